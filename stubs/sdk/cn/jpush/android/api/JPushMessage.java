// Stand-in for a JPush message type (JPush is not available here).
package cn.jpush.android.api;

public class JPushMessage {
}
