// Stand-in for the NaNo SDK's listener type (the SDK is not available here).
package com.lanrinex.nanobox.platform;

import com.lanrinex.nanobox.verify.LoginResult;

public interface NaNoInitListener {
    void onInitResult(int code, String msg);
    void onLogout();
    void onLoginResult(int code, LoginResult result);
    void onPayResult(int code, String msg);
    void onSwitchAccount(LoginResult result);
    void onRequestPermissionSuccess(int requestCode, String msg);
}
