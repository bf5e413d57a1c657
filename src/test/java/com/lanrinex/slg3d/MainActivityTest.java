/*
 * Robolectric tests for the game's main activity. They cover back-key handling in each of its
 * cases, handler registries for activity callbacks that keep running when one handler throws, the
 * error dialog, and the MAC address fallbacks. Native calls are checked through the fake Engine's
 * record. Most tests begin with TestGame.launch, which returns an activity whose native
 * application has started.
 */
package com.lanrinex.slg3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.Button;

import fzsgclient.Engine;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Checks the latest dialog: shown, with the given title, message and positive text. The other
     * button's text must match, or that button must be hidden when other is null.
     */
    private static void assertDialog(String title, String message, String positive, int otherButton, String other) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertEquals(positive, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Button button = dialog.getButton(otherButton);
        assertEquals(other, button.getVisibility() == Button.VISIBLE ? button.getText().toString() : null);
    }

    @Test
    public void backKeyFollowsCustomActionEngineExitAndHandlers() {
        MainActivity activity = TestGame.launch();
        List<String> ran = new ArrayList<String>();
        // A custom back action runs alone and does not ask the engine to exit.
        activity.setCustomBackPress(() -> ran.add("custom"));
        activity.onBackPressed();
        assertEquals("[custom]", ran.toString());
        assertTrue(Engine.calls("applicationDoCustomExit").isEmpty());
        activity.closeCustomBackPress();

        // When the engine handles the exit itself, no dialog is left showing.
        Engine.customExit = true;
        activity.onBackPressed();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Engine.customExit = false;

        // the MNM provider's handler: the SDK's exit flow, then its confirm dialog
        activity.onBackPressed();
        // Engine was not reset, so the count is 2: one call from the customExit case and one from
        // this press.
        assertEquals(2, Engine.calls("applicationDoCustomExit").size());
        assertDialog("退出游戏", "确定要退出游戏吗？", "确定", DialogInterface.BUTTON_NEUTRAL, "取消");
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // a later instance: the provider it makes registers on the singleton, so it has no handler
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second instance's chain runs its own applicationCreate, which makes the second
        // recorded call.
        TestGame.waitFor(() -> Engine.calls("applicationCreate").size() == 2);
        second.onBackPressed();
        // Unlike the first instance, the cancel text is on the negative button, and answering
        // nothing leaves the activity running.
        assertDialog("退出游戏", "确定要退出游戏吗？", "确定", DialogInterface.BUTTON_NEGATIVE, "取消");
        assertFalse(second.isFinishing());
    }

    @Test
    public void backBeforeTheApplicationRunsIsPlainActivityBack() {
        // With the singleton cleared and only create run, the test expects applicationCreate not
        // to have been called yet.
        MainActivity.singleton = null;
        Engine.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(Engine.calls("applicationCreate").isEmpty());
        // Without an application the press neither asks the engine to exit nor shows a dialog.
        activity.onBackPressed();
        assertTrue(Engine.calls("applicationDoCustomExit").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void callbacksReachHandlersInOrderDespiteAFailingOne() {
        MainActivity activity = TestGame.launch();
        List<String> ran = new ArrayList<String>();
        // Pre handlers run before the ordinary ones; a handler that throws does not stop the
        // handler after it.
        activity.registerPreActivityResultHandler((req, res, data) -> ran.add("pre " + req));
        activity.registerActivityResultHandler((req, res, data) -> { throw new IllegalStateException(); });
        activity.registerActivityResultHandler((req, res, data) -> ran.add("post " + req));
        activity.registerPreNewIntentHandler(intent -> ran.add("preIntent"));
        activity.registerNewIntentHandler(intent -> ran.add("intent"));
        activity.registerPauseHandler(() -> { throw new IllegalStateException(); });
        activity.registerPauseHandler(() -> ran.add("pause"));
        activity.registerRequestPermissionsHandlers((req, perms, grants) -> ran.add("permission " + req));
        activity.registerWindowFocusChanged(focus -> ran.add("focus " + focus));

        activity.onActivityResult(7, 0, null);
        activity.onNewIntent(new Intent());
        activity.onPause();
        activity.onRequestPermissionsResult(9, new String[0], new int[0]);
        activity.onWindowFocusChanged(false);
        assertEquals("[pre 7, post 7, preIntent, intent, pause, permission 9, focus false]", ran.toString());
        // Registered handlers make checkRegistBackPressed report true.
        assertTrue(activity.checkRegistBackPressed());
    }

    @Test
    public void reportErrorShowsTheErrorDialog() {
        MainActivity activity = TestGame.launch();
        activity.reportError("InstallRes", "broken");
        // The error dialog has only the OK button; its negative button is hidden.
        assertDialog("InstallRes", "broken", "确定", DialogInterface.BUTTON_NEGATIVE, null);
    }

    @Test
    public void macAddressFallsBackToTheNetworkFiles() throws Exception {
        MainActivity activity = TestGame.launch();
        WifiManager wifi = activity.getSystemService(WifiManager.class);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
        assertEquals("aa:bb:cc:dd:ee:ff", MainActivity.getMacAddress(activity));
        shadowOf(wifi.getConnectionInfo()).setMacAddress(null);
        // A null wifi address gives "020000000000", with no file lookup.
        assertEquals("020000000000", MainActivity.getMacAddress(activity));

        // The expected fallback is computed from the host's own files: wlan0 trimmed when not
        // empty, else eth0 upper-cased and cut to 17 characters, else empty.
        File wlan0 = new File("/sys/class/net/wlan0/address"), eth0 = new File("/sys/class/net/eth0/address");
        String expected = "";
        if (wlan0.exists() && !new String(Files.readAllBytes(wlan0.toPath())).trim().isEmpty())
            expected = new String(Files.readAllBytes(wlan0.toPath())).trim();
        else if (eth0.exists())
            expected = new String(Files.readAllBytes(eth0.toPath())).toUpperCase().substring(0, 17);
        // Both an empty address and "02:00:00:00:00:00" are treated as unusable and take the file
        // fallback.
        for (String unusable : new String[] { "", "02:00:00:00:00:00" }) {
            shadowOf(wifi.getConnectionInfo()).setMacAddress(unusable);
            assertEquals(expected, MainActivity.getMacAddress(activity));
        }
    }
}
