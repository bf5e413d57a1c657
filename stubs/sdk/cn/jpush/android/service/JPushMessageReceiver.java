// Stand-in for JPush's callback receiver (JPush and its servers are not available here): the
// callbacks do nothing unless the app overrides them; no broadcast is decoded.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    /**
     * This stub drops every broadcast, so no Intent ever reaches the callbacks below; JPush's own
     * receiver decodes its broadcasts and calls them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {}
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {}
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {}
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {}
    public void onRegister(Context context, String registrationId) {}
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {}
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {}
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {}
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {}
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {}
}
