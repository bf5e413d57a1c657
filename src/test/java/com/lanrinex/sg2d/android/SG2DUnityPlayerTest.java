/*
 * Robolectric tests for the game view and its helpers. Each test launches the game and then feeds
 * touch, key, gamepad, mouse, overlay text, IME, keyboard-region and resize input to the player.
 * It compares what the fake Engine records against exact strings of the form "method handle args".
 * The tests expect the native calls to be held back until TestGame.frame runs, so they step a
 * frame before reading Engine.calls. Two further tests cover the job queue with UIThreadSynter and
 * the order and stopping of the initializer chain.
 */
package com.lanrinex.sg2d.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lanrinex.slg3d.MainActivity;
import com.lanrinex.slg3d.TestGame;
import com.lanrinex.slg3d.UIThreadSynter;

import fzsgclient.Engine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SG2DUnityPlayerTest {
    private MainActivity activity;
    private SG2DUnityPlayer player;
    private long app;

    /**
     * The initializer chain must already have set a nonzero handle on both the activity and the
     * player. The reset clears launch-time calls, so each test sees only its own.
     */
    @Before
    public void launch() {
        activity = TestGame.launch();
        player = TestGame.player(activity);
        app = activity.cApplication;
        assertNotEquals(0, app);
        assertEquals(app, player.cApplication);
        Engine.reset();
    }

    /** Hands the event to the view as Android does, lets a frame pass, and gives what the engine got. */
    private List<String> touch(MotionEvent event) {
        // Clearing first makes the result hold only this event's calls.
        Engine.reset();
        player.dispatchTouchEvent(event);
        TestGame.frame();
        return Engine.calls("windowTouch");
    }

    /**
     * Pointer 0 sits at (x, 0) and pointer 1 stays at (50, 60), so only pointer 0 changes between
     * calls.
     */
    private static MotionEvent twoPointers(int action, float x) {
        MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        props[1].id = 1;
        props[0].id = 0;
        coords[0].x = x;
        coords[1].x = 50;
        coords[1].y = 60;
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void touchesReachTheEngineWithUnchangedMovesDroppedButNotCancels() {
        // Expected layout: phase, touch count, then per touch the id plus one and the truncated x
        // and y; a down is phase 1, so (12.7, 40.2) becomes [1, 12, 40].
        assertEquals(Arrays.asList("windowTouch " + app + " 1 1 [1, 12, 40]"),
                touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12.7f, 40.2f, 0)));
        // After truncation (12.2, 40.9) is still (12, 40), so the move is dropped.
        assertEquals(Collections.emptyList(), touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 12.2f, 40.9f, 0)));
        // A second pointer's down reports only that pointer: id 1 becomes 2 at (50, 60).
        assertEquals(Arrays.asList("windowTouch " + app + " 1 1 [2, 50, 60]"),
                touch(twoPointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 12)));
        // A move sends both touches with phase 2; a cancel sends both with phase 4, even at (20,
        // 0), where the move before had left pointer 0.
        assertEquals(Arrays.asList("windowTouch " + app + " 2 2 [1, 20, 0, 2, 50, 60]"), touch(twoPointers(MotionEvent.ACTION_MOVE, 20)));
        assertEquals(Arrays.asList("windowTouch " + app + " 4 2 [1, 20, 0, 2, 50, 60]"), touch(twoPointers(MotionEvent.ACTION_CANCEL, 20)));
        assertEquals(Arrays.asList("windowTouch " + app + " 4 2 [1, 30, 0, 2, 50, 60]"), touch(twoPointers(MotionEvent.ACTION_CANCEL, 30)));
        // A pointer-up is phase 3 and carries only the lifted pointer.
        assertEquals(Arrays.asList("windowTouch " + app + " 3 1 [2, 50, 60]"),
                touch(twoPointers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30)));
        assertEquals(Arrays.asList("windowTouch " + app + " 3 1 [1, 30, 0]"), touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 0, 0)));
        // the next down of the same pointer counts as new
        assertEquals(1, touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 0, 0)).size());

        // While mTouching is set, which the overlay also sets, a new down is expected to reach the
        // engine with no call.
        player.mTouching = true;
        assertEquals(Collections.emptyList(), touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }

    /**
     * A fake input device; its descriptor names it in joystick calls.
     */
    private static final InputDevice PAD = ShadowInputDevice.makeInputDeviceNamed("pad");

    /** An event from the PAD device. */
    private static <T extends InputEvent> T fromPad(T event) {
        shadowOf(event).setDevice(PAD);
        return event;
    }

    /**
     * Every key uses scan code 30, which appears as the fourth number of the expected
     * windowKeyEvent calls.
     */
    private static KeyEvent key(int action, int code, int meta, int source) {
        return fromPad(new KeyEvent(0, 0, action, code, 0, meta, 0, 30, 0, source));
    }

    @Test
    public void keysAndGamepadButtonsReachTheEngine() {
        player.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON, InputDevice.SOURCE_KEYBOARD));
        player.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, KeyEvent.META_ALT_ON, InputDevice.SOURCE_KEYBOARD));
        assertTrue(player.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, InputDevice.SOURCE_GAMEPAD)));
        assertTrue(player.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 0, InputDevice.SOURCE_GAMEPAD)));
        // Nothing is recorded before the frame, because the key events wait for it.
        assertTrue(Engine.calls.isEmpty());
        TestGame.frame();
        String id = PAD.getDescriptor();
        // Keyboard keys give action 1 for down and 2 for up, keycode 29, scan code 30, and
        // modifier 3 for Ctrl+Shift or 4 for Alt. The gamepad button gives joystick type 2 for
        // down and 3 for up, with keycode 96 and no axes.
        assertEquals(Arrays.asList("windowKeyEvent " + app + " 1 29 30 3", "windowKeyEvent " + app + " 2 29 30 4",
                "windowJoystickEvent " + app + " " + id + " 2 0.0 0.0 96", "windowJoystickEvent " + app + " " + id + " 3 0.0 0.0 96"),
                Engine.calls);

        // back from the gamepad closes the text overlay instead
        SG2DUnityPlayer.UseAndroidEdit = true;
        Engine.reset();
        player.showKeyboard(true, 0, 0, 100, 20, "", false, 0, 0);
        assertTrue(player.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, InputDevice.SOURCE_GAMEPAD)));
        TestGame.frame();
        // Showing the overlay records windowInitEditText, and the gamepad's back release only
        // closes it, with no key call.
        assertEquals(Arrays.asList("windowInitEditText " + app, "windowCloseKeyBoard " + app), Engine.calls);
    }

    @Test
    public void joystickHoverAndScrollReachTheEngine() {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, 0.5f);
        coords.setAxisValue(MotionEvent.AXIS_Y, -0.25f);
        player.onGenericMotionEvent(fromPad(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] { new MotionEvent.PointerProperties() },
                new MotionEvent.PointerCoords[] { coords }, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0)));
        MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 5, 6, 0);
        hover.setSource(InputDevice.SOURCE_MOUSE);
        player.onGenericMotionEvent(hover);
        // The scroll event reuses coords, which still hold 0.5 and -0.25, yet its expected
        // position is 0, 0.
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, -1);
        player.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[] { new MotionEvent.PointerProperties() },
                new MotionEvent.PointerCoords[] { coords }, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0));
        TestGame.frame();
        // The joystick move is type 1 with both axes, the mouse hover is pointer type 1 at (5, 6),
        // and the scroll is pointer type 2 with -1.
        assertEquals(Arrays.asList("windowJoystickEvent " + app + " " + PAD.getDescriptor() + " 1 0.5 -0.25 0",
                "windowPointer " + app + " 1 5.0 6.0 0.0", "windowPointer " + app + " 2 0.0 0.0 -1.0"), Engine.calls);
    }

    /**
     * The overlay is expected to be the last child of the content view; null means it is closed.
     */
    private EditText overlay() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof EditText ? (EditText) last : null;
    }

    /**
     * Opens the overlay on text, closes it with close, checks it was removed, and returns the
     * calls recorded after a frame.
     */
    private List<String> typed(String text, Runnable close) {
        Engine.reset();
        player.showKeyboard(true, 0, 0, 100, 20, text, false, 0, 0);
        assertNotNull(overlay());
        close.run();
        assertNull(overlay());
        TestGame.frame();
        return Engine.calls;
    }

    @Test
    public void overlayEditorSendsItsFirstLineThenCloses() {
        SG2DUnityPlayer.UseAndroidEdit = true;
        String init = "windowInitEditText " + app, close = "windowCloseKeyBoard " + app;
        // Hiding sends only the first line, so "hello\nworld" gives "hello".
        assertEquals(Arrays.asList(init, "windowInputText " + app + " hello", close),
                typed("hello\nworld", () -> player.showKeyboard(false, 0, 0, 0, 0, null, false, 0, 0)));
        // Back on empty text closes without windowInputText.
        assertEquals(Arrays.asList(init, close), typed("", () -> activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertEquals(Arrays.asList(init, "windowInputText " + app + " abc", close),
                typed("abc", () -> overlay().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))));
        assertEquals(Arrays.asList(init, "windowInputText " + app + " go", close),
                typed("go", () -> overlay().onEditorAction(EditorInfo.IME_ACTION_GO)));
        // Appending "y\n" to "x" makes the newline close the overlay, and the result sends "xy".
        assertEquals(Arrays.asList(init, "windowInputText " + app + " xy", close), typed("x", () -> overlay().append("y\n")));

        player.showKeyboard(true, 0, 0, 100, 20, "", false, 0, 0);
        assertTrue(player.mTouching);
        // The first call closes the open overlay and clears mTouching; the second finds nothing to
        // close.
        assertTrue(player.checkHideKeyBoard());
        assertFalse(player.checkHideKeyBoard());
        assertFalse(player.mTouching);
    }

    /**
     * The seventh argument true routes input to the IME, whose settings land in info.
     */
    private EditorInfo editorFor(int keyboardType, int returnType) {
        player.showKeyboard(true, 0, 0, 100, 20, "", true, keyboardType, returnType);
        EditorInfo info = new EditorInfo();
        assertNotNull(player.onCreateInputConnection(info));
        return info;
    }

    @Test
    public void imeGetsTheInputTypeAndActionOfTheKeyboardAndReturnTypes() {
        int[] inputTypes = { InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_PHONE,
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, InputType.TYPE_CLASS_TEXT };
        int[] actions = { EditorInfo.IME_ACTION_UNSPECIFIED, EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_NEXT,
                EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_UNSPECIFIED };
        // Keyboard and return types 0 to 7 map by index into inputTypes and actions; type 7 falls
        // back to plain text and no action.
        for (int type = 0; type < 8; type++) {
            EditorInfo info = editorFor(type, type);
            assertEquals("keyboard " + type, inputTypes[type], info.inputType);
            assertEquals("return " + type, actions[type], info.actionId);
            // Only keyboard type 6, the password type, adds FORCE_ASCII; every type carries
            // NO_EXTRACT_UI.
            int ascii = type == 6 ? EditorInfo.IME_FLAG_FORCE_ASCII : 0;
            assertEquals(EditorInfo.IME_FLAG_NO_EXTRACT_UI | ascii, info.imeOptions);
        }
    }

    @Test
    public void keyboardAdjusterShiftsTheViewOrReportsTheRegion() {
        int height = player.getHeight(), width = player.getWidth();
        assertTrue(height > 300);
        // The display ends 300 px above the view's bottom, which leaves a 300 px band that the
        // test treats as covered by the keyboard.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height - 300);
        player.showKeyboard(true, 0, height - 100, 50, 40, "", true, 0, 0);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The box spans from height - 100 down to height - 60, which is 240 px below the visible
        // bottom at height - 300, so the view is expected to move up by 240. The idle lets delayed
        // main-looper work run first.
        assertEquals(-240, (int) player.getY());
        player.showKeyboard(true, 0, 10, 50, 40, "", true, 0, 0);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // A box at y 10 is already visible, so the view returns to 0.
        assertEquals(0, (int) player.getY());

        player.showKeyboard(true, 0, 10, 50, 40, "", false, 0, 0);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // With the seventh argument false, the view is not shifted; instead the covered band is
        // reported as x 0, y height - 300, the full width and height 300.
        assertEquals(Arrays.asList("windowKeyboardRegionChange " + app + " 0 " + (height - 300) + " " + width + " 300"),
                Engine.calls("windowKeyboardRegionChange"));
    }

    /** Does the window system's part: the game surface changed to 1920x1080. */
    private void surfaceChanged() {
        // Calls every registered callback as the window system would, so the player's resize path
        // runs.
        SurfaceHolder holder = shadowOf(player.getGlView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(player.getGlView()).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceChanged(holder, 0, 1920, 1080);
    }

    @Test
    public void surfaceResizeSendsTheDesignOrSurfaceSize() {
        float density = activity.getResources().getDisplayMetrics().density;
        surfaceChanged();
        // With only the width set, the surface size is still sent as the design size; both fields
        // must be nonzero. The fields stay set after this test.
        SG2DActivity.UNITY_SCREEN_W = 1280;
        surfaceChanged();
        SG2DActivity.UNITY_SCREEN_H = 720;
        surfaceChanged();
        assertEquals(Arrays.asList("windowResize " + app + " 1920 1080 1920 1080 " + density,
                "windowResize " + app + " 1920 1080 1920 1080 " + density, "windowResize " + app + " 1280 720 1920 1080 " + density),
                Engine.calls);
    }

    @Test
    public void queuedJobsRunInOrderOnceAFrameAndSynterWaitsForTheUiThread() throws Exception {
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        Thread other = new Thread(() -> {
            // The jobs are queued off the UI thread, and job 2 queues job 3 while it runs.
            player.queueGLThreadEvent(() -> ran.add("1"));
            player.queueGLThreadEvent(() -> { ran.add("2"); player.queueGLThreadEvent(() -> ran.add("3")); });
        });
        other.start();
        other.join();
        assertTrue(ran.isEmpty());
        // Two frames are stepped so job 3 has run whether it joins the current frame or the next;
        // order is kept either way.
        TestGame.frame();
        TestGame.frame();
        assertEquals("[1, 2, 3]", ran.toString());

        final Thread ui = Thread.currentThread();
        Thread worker = new Thread(() -> {
            // The job runs on the test's main thread, and "returned" follows "ui" because run
            // waits for the job.
            new UIThreadSynter(activity).run(() -> ran.add(Thread.currentThread() == ui ? "ui" : "other"));
            ran.add("returned");
        });
        worker.start();
        TestGame.waitFor(() -> !worker.isAlive());
        assertEquals("[1, 2, 3, ui, returned]", ran.toString());
    }

    @Test
    public void initializerChainRunsInOrderAndStopsOnAnError() {
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        SG2DAppIniter initer = new SG2DAppIniter(activity);
        initer.addInitializer(new SG2DAppIniter.InitTerm() {
            // Term 1 completes from another thread; complete posts the next step to the UI thread.
            @Override public void run() { ran.add("1"); new Thread(this::complete).start(); }
        });
        initer.addInitializer(new SG2DAppIniter.InitTerm() {
            // The Error is caught by the chain and reported, and term 3 never runs because term 2
            // never calls complete.
            @Override public void run() { ran.add("2"); throw new Error("disk broken"); }
        });
        initer.addInitializer(new SG2DAppIniter.InitTerm() {
            @Override public void run() { ran.add("3"); }
        });
        initer.start();
        // The report arrives through runOnUiThread, so the test waits until MainActivity's error
        // dialog shows.
        TestGame.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("[1, 2]", ran.toString());
        assertEquals("disk broken", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
