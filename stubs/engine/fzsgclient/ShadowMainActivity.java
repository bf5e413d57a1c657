// Stand-in for the native engine's (fzsgClient) MainActivity natives: see Engine.
package fzsgclient;

import com.lanrinex.slg3d.MainActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {
    @Implementation
    protected static void applicationSetParam(String key, String val) {
        Engine.params.put(key, val);
        Engine.record("applicationSetParam " + key + "=" + val);
    }

    @Implementation
    protected static boolean applicationDoCustomExit(String scene) {
        Engine.record("applicationDoCustomExit " + scene);
        return Engine.customExit;
    }
}
