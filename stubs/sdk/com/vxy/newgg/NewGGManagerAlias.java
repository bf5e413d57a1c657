// Stand-in for NewGG reporting (the reporting SDK and its server are not available here): it keeps
// each report it is handed, in order, in reports. Init answers with the device's OAID.
package com.vxy.newgg;

import android.app.Activity;
import android.content.Context;

import com.vxy.device_info.oaid.DeviceIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewGGManagerAlias {
    private static final NewGGManagerAlias INSTANCE = new NewGGManagerAlias();
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static NewGGManagerAlias getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String channel, boolean debug, NewGGInitListener listener) {
        reports.add("init " + channel);
        listener.onGetOaid(DeviceIdentifier.getOAID(context));
    }

    public void uploadLogin(Activity activity, String userId, String roleId, int time) {
        reports.add("login " + userId + " " + roleId + " " + time);
    }

    public void uploadRegister(Activity activity, String userId, int time) {
        reports.add("register " + userId + " " + time);
    }

    public void uploadRoleCreate(Activity activity, String userId, String roleId, String roleName, String serverId, int time) {
        reports.add("roleCreate " + userId + " " + roleId + " " + roleName + " " + serverId + " " + time);
    }

    public void uploadRoleUpgrade(Activity activity, String userId, String roleId, String level, String serverId, int time) {
        reports.add("roleUpgrade " + userId + " " + roleId + " " + level + " " + serverId + " " + time);
    }

    public void uploadCharge(Activity activity, String userId, String roleId, String orderId, int money, int time) {
        reports.add("charge " + userId + " " + roleId + " " + orderId + " " + money + " " + time);
    }
}
