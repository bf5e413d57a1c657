// Stand-in for JPush (its push servers and native core are not available here): it keeps the calls
// it is handed, in order, in calls.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JPushInterface {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context) {
        calls.add("init " + context.getPackageName());
    }

    public static void onResume(Context context) {
        calls.add("onResume");
    }

    public static void onPause(Context context) {
        calls.add("onPause");
    }
}
