package com.lanrinex.slg3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import fzsgclient.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void start() throws Exception {
        MainActivity.singleton = null;
        Engine.reset();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("RESPATH " + a.getPackageResourcePath());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("CALLS " + Engine.calls);
    }
}
