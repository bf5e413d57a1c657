// Stand-in for the NaNo SDK's listener type (the SDK is not available here).
package com.lanrinex.nanobox.platform;

public interface NaNoExitListener {
    void onGameExit();
}
