// Stand-in for the native engine's (fzsgClient) GameMisc native: see Engine.
package fzsgclient;

import com.lanrinex.slg3d.Misc.GameMisc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameMisc.class)
public class ShadowGameMisc {
    @Implementation
    protected static void SendMessage2CPP(int type, String info) {
        Engine.record("SendMessage2CPP " + type + " " + info);
    }
}
