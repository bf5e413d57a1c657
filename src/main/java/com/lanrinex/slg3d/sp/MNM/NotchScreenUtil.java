package com.lanrinex.slg3d.sp.MNM;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowManager;

/**
 * Display cutout ("notch") helpers, from the display's cutout (Android Q and later).
 */
public class NotchScreenUtil {
    private static DisplayCutout getCutout(Display display) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return display.getCutout();
        }
        return null;
    }

    public static boolean isNotchScreen(Window window) {
        return getCutout(window.getWindowManager().getDefaultDisplay()) != null;
    }

    /**
     * Lets the content reach into the cutout on the short edges.
     */
    public static void setNotchScreen(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /**
     * The cutout's depth in px: the largest of its safe insets, whichever edge it is on; 0 without
     * a cutout.
     */
    public static int getNotchHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayCutout cutout = getCutout(wm.getDefaultDisplay());
        if (cutout == null) {
            return 0;
        }
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }
}
