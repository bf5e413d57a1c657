// Stand-in for JPush's notification (JPush is not available here).
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;

    @Override
    public String toString() {
        return notificationTitle + ": " + notificationContent;
    }
}
