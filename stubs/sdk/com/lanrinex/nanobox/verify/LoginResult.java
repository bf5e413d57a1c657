// Stand-in for the NaNo SDK's login result (the SDK is not available here).
package com.lanrinex.nanobox.verify;

public class LoginResult {
    private final String userId;

    public LoginResult(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
