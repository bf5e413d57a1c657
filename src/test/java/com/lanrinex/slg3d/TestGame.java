package com.lanrinex.slg3d;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.platform.NaNoPlatform;
import com.lanrinex.sg2d.android.SG2DActivity;
import com.lanrinex.sg2d.android.SG2DUnityPlayer;
import com.vxy.newgg.NewGGManagerAlias;

import fzsgclient.Engine;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Launches the game as Android does, with the stand-ins' records and the static state reset. */
public class TestGame {
    public static MainActivity launch() {
        MainActivity.singleton = null;
        Engine.reset();
        SG2DUnityPlayer.UseAndroidEdit = false;
        SG2DActivity.UNITY_SCREEN_W = SG2DActivity.UNITY_SCREEN_H = 0;
        NaNoSDK.getInstance().calls.clear();
        NaNoPlatform.getInstance().extraData.clear();
        NaNoPlatform.getInstance().payments.clear();
        NewGGManagerAlias.getInstance().reports.clear();
        JPushInterface.calls.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !Engine.calls("applicationCreate").isEmpty());
        return activity;
    }

    /**
     * Runs the UI thread's due work until done holds (at most 10 s), then once more, so that what
     * a worker posted just before done held has run too.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets one frame of the Unity stand-in pass. */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    public static SG2DUnityPlayer player(Activity activity) {
        return (SG2DUnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
