// Stand-in for the NaNo account and payment SDK (not available here): it keeps the activity
// callbacks it is handed, in order, in calls.
package com.lanrinex.nanobox;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NaNoSDK {
    private static final NaNoSDK INSTANCE = new NaNoSDK();
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static NaNoSDK getInstance() {
        return INSTANCE;
    }

    public String getPlatformMark() {
        return "NaNo";
    }

    /** The running application. */
    public Application getApplication() {
        return ActivityThread.currentApplication();
    }

    public void onCreate(Bundle savedInstanceState) { calls.add("onCreate"); }
    public void onStart() { calls.add("onStart"); }
    public void onRestart() { calls.add("onRestart"); }
    public void onResume() { calls.add("onResume"); }
    public void onPause() { calls.add("onPause"); }
    public void onStop() { calls.add("onStop"); }
    public void onDestroy() { calls.add("onDestroy"); }
    public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult " + requestCode + " " + resultCode); }
    public void onConfigurationChanged(Configuration newConfig) { calls.add("onConfigurationChanged"); }
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("onRequestPermissionResult " + requestCode); }
}
