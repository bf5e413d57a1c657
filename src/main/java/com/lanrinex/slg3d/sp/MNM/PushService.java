/*
 * Declares a JPush JCommonService subclass in this package, adding no behavior.
 */
package com.lanrinex.slg3d.sp.MNM;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
