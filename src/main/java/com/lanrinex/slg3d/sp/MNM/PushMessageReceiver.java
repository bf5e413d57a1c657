/*
 * Receives JPush callbacks and mostly just logs them. Opening a notification starts PushActivity
 * in a new task, carrying the notification's title and content under JPush's extra-key names.
 * Custom messages are passed on to processCustomMessage, and the tag, alias, mobile-number and
 * settings results go to the base receiver.
 */
package com.lanrinex.slg3d.sp.MNM;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class PushMessageReceiver extends JPushMessageReceiver{
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] "+ customMessage);
        processCustomMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageArrived] "+ notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageDismiss] "+ notificationMessage);
    }

    @Override
    public void onRegister(Context context, String s) {
        Log.e(TAG, "[onRegister] "+ s);
     }
    public void onConnected(Context context, boolean b) {
        Log.e(TAG, "[onConnected] "+ b);

    }
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] "+ cmdMessage);

    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageOpened] "+ notificationMessage);

        //打开自定义的Activity
        try {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // Title and content are stored in a Bundle under the JPush extra-key names before the
            // intent is sent.
            Intent i = new Intent(context, PushActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", notificationMessage.notificationTitle);
            bundle.putString("cn.jpush.android.ALERT", notificationMessage.notificationContent);
            i.putExtras(bundle);
            // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP brings
            // back a running PushActivity and closes the activities above it.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Any Throwable here, for example when PushActivity cannot be started, is caught below
            // and dropped without a log line.
            context.startActivity(i);

        } catch (Throwable throwable) {

        }
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        // This and the next three result callbacks only defer to the base receiver.
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean b, int i) {
        super.onNotificationSettingsCheck(context, b, i);
        // The log labels the flag as whether notifications are on and the integer as the source of
        // the check.
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:"+b+",source:"+i);

    }

    private void processCustomMessage(Context context, CustomMessage customMessage) {
    }
}
