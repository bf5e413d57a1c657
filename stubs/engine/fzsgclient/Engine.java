// Stand-in for the native engine, library fzsgClient (the engine can't be had here): the shadows
// beside this file take its natives and keep every call, in order, in calls (also printed), and
// the application params in params.
package fzsgclient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Engine {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static final Map<String, String> params = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** What the game's custom exit answers to the back key. */
    public static volatile boolean customExit = false;
    private static long lastApplication = 0;

    static void record(String call) {
        calls.add(call);
        System.out.println("[fzsgClient] " + call);
    }

    static synchronized long newApplication() {
        return ++lastApplication;
    }

    /** The calls recorded since the last reset whose text starts with prefix. */
    public static List<String> calls(String prefix) {
        List<String> found = new ArrayList<String>();
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith(prefix))
                    found.add(call);
            }
        }
        return found;
    }

    public static void reset() {
        calls.clear();
        params.clear();
        customExit = false;
    }
}
