package com.lanrinex.slg3d.sp.MNM;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class SgzUtil {
    /**
     * The phone's IMEI (its device id before Android O), or null when it can't be read, e.g.
     * without the READ_PHONE_STATE permission.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return telMgr.getImei();
            }
            return telMgr.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }
}
