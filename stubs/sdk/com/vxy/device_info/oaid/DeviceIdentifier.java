// Stand-in for the OAID library (its vendor services are not available here): the device's own
// Android id takes the place of the advertising id, null or "" when the device has none.
package com.vxy.device_info.oaid;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdentifier {
    public static String getOAID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
