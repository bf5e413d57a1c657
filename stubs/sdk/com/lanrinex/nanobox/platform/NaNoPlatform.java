// Stand-in for the NaNo platform (account and billing service, not available here). Init
// succeeds (code 1), login signs in a new user (code 4), logout and exit answer at once, and
// billing answers unpaid (code 11). It keeps what it is handed: the listener, the extra data and
// the payments.
package com.lanrinex.nanobox.platform;

import android.app.Activity;

import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.LoginResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NaNoPlatform {
    private static final NaNoPlatform INSTANCE = new NaNoPlatform();
    public NaNoInitListener listener;
    public final List<UserExtraData> extraData = new ArrayList<UserExtraData>();
    public final List<PayParams> payments = new ArrayList<PayParams>();
    public int accountCenterShown = 0;

    public static NaNoPlatform getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, NaNoInitListener initListener) {
        listener = initListener;
        listener.onInitResult(1, "init success");
    }

    public void login(Activity activity) {
        listener.onLoginResult(4, new LoginResult(UUID.randomUUID().toString().replace("-", "")));
    }

    public void logout() {
        listener.onLogout();
    }

    public void pay(Activity activity, PayParams params) {
        payments.add(params);
        listener.onPayResult(11, "unpaid");
    }

    public void submitExtraData(UserExtraData data) {
        extraData.add(data);
    }

    public void showAccountCenter() {
        accountCenterShown++;
    }

    public void exitSDK(NaNoExitListener exitListener) {
        exitListener.onGameExit();
    }
}
