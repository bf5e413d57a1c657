/*
 * Exercises MNMServiceProvider as built by a launched MainActivity. It feeds the provider calls
 * from the game and callbacks through the listener that NaNoPlatform holds. It then checks what
 * reaches serviceProviderMessage, the NewGGManagerAlias reports, the SDK's extra data and
 * payments, toasts and JPush. Each test starts from a fresh launch with Engine and the reports
 * cleared, so only the test's own effects are counted.
 */
package com.lanrinex.slg3d.sp.MNM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.platform.NaNoPlatform;
import com.lanrinex.nanobox.verify.LoginResult;
import com.lanrinex.slg3d.MainActivity;
import com.lanrinex.slg3d.TestGame;
import com.vxy.newgg.NewGGManagerAlias;

import fzsgclient.Engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MNMServiceProviderTest {
    /**
     * Too large for an int; the checks below expect it back unchanged in every entry and report.
     */
    private static final String ROLE = "6871947673600000001";
    private final NaNoPlatform nano = NaNoPlatform.getInstance();
    private final List<String> reports = NewGGManagerAlias.getInstance().reports;
    private MainActivity activity;
    private MNMServiceProvider provider;

    @Before
    public void launch() {
        activity = TestGame.launch();
        provider = (MNMServiceProvider) activity.mServiceProvider;
        // The launch itself logs engine calls and reports, so both are cleared after it.
        Engine.reset();
        reports.clear();
    }

    private static HashMap<String, String> data(String key, String value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        return map;
    }

    @Test
    public void accountChangesReachTheGameAndNewGG() {
        // A provider not built by the activity adds nothing to the engine calls or reports
        // expected below.
        new MNMServiceProvider().login();
        provider.login();
        String user = provider.mUserId;
        assertFalse(user.isEmpty());
        // The second login sends and reports the same user again; the login result with code 5
        // adds nothing.
        provider.login();
        nano.listener.onLoginResult(5, new LoginResult("other"));
        provider.logout();
        assertEquals("", provider.mUserId);
        // Switching account takes the new user id, yet it sends 1002 with empty content, like
        // logout, and no NewGG login.
        nano.listener.onSwitchAccount(new LoginResult("u2"));
        assertEquals("u2", provider.mUserId);
        // 1001 with the user id follows each login, and 1002 with empty content follows the logout
        // and the switch.
        assertEquals(Arrays.asList("serviceProviderMessage MNM 1001 " + user, "serviceProviderMessage MNM 1001 " + user,
                "serviceProviderMessage MNM 1002 ", "serviceProviderMessage MNM 1002 "), Engine.calls);
        // Each login report is "login", the user, an empty field and 0, which gives the double
        // space.
        assertEquals(Arrays.asList("login " + user + "  0", "login " + user + "  0"), reports);
    }

    @Test
    public void initAndPermissionPushTheDeviceIdAndPayResultsShowToasts() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei("356938035643809");
        // Only two of these three callbacks push the IMEI as extrainfo, so the count is 2, not 3.
        nano.listener.onInitResult(1, "");
        nano.listener.onRequestPermissionSuccess(1, "");
        nano.listener.onRequestPermissionSuccess(9999, "");
        assertEquals(2, Engine.calls("applicationSetParam extrainfo=356938035643809").size());
        // Code 10 shows the success toast, 11 failure and 33 cancelled, while 34 shows the
        // unknown-error text.
        int[] codes = { 10, 11, 33, 34 };
        String[] toasts = { "支付成功", "支付失败", "支付取消", "未知错误" };
        for (int i = 0; i < codes.length; i++) {
            nano.listener.onPayResult(codes[i], "");
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void rechargePaysAndItsOrderIsReportedWithTheKeptAmount() {
        provider.login();
        String user = provider.mUserId;
        // A price of 6 buys 60 元宝, ten per unit, which gives productDesc "60元宝" and orderName
        // "购买60元宝".
        provider.recharge(3, 6, 101, "r1", "Ab C/", "g1", "p9", "9", 1);
        PayParams pay = nano.payments.get(0);
        // extData joins with slashes the server, the role name URL-encoded (space to +, / to %2F),
        // the user id, the product id, MNM, 1, 0 and g1; encoding stops the name's own / from
        // looking like a separator.
        assertEquals("3/Ab+C%2F/" + user + "/101/MNM/1/0/g1", pay.extData);
        assertEquals(Arrays.asList(6, 1, "101", "60元宝", "购买60元宝", "r1", "Ab C/", "3"),
                Arrays.asList(pay.price, pay.roleLevel, pay.productId, pay.productDesc, pay.orderName, pay.roleId, pay.roleName, pay.serverId));
        // 32 lowercase hex digits, the length of an MD5 hex digest.
        assertTrue(pay.orderNo.matches("[0-9a-f]{32}"));
        // The pay result that reached the listener here is a failure, hence the failure toast.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // _DoneOrder splits sOrder as order/time/amount. The order just placed reports its kept
        // amount 6 rather than 99. The foreign order x1 reports its own 30 with time 100. x2,
        // which lacks an amount, is not reported.
        provider.setEffectPoint("_DoneOrder", data("sOrder", pay.orderNo + "/1700000000/99"));
        provider.setEffectPoint("_DoneOrder", data("sOrder", "x1/100/30"));
        provider.setEffectPoint("_DoneOrder", data("sOrder", "x2/100"));
        // Index 0 is the login report from the start of the test.
        assertEquals(Arrays.asList("charge " + user + "  " + pay.orderNo + " 6 1700000000", "charge " + user + "  x1 30 100"),
                reports.subList(1, reports.size()));
    }

    @Test
    public void serverTimeAndServerSelection() {
        // The number in ServerTime is parsed; an empty value or a missing key sets the time to 0,
        // even over the 9 set by hand.
        provider.setEffectPoint("_ServerTime", data("ServerTime", "55"));
        assertEquals(55, provider.mServerTime);
        provider.setEffectPoint("_ServerTime", data("ServerTime", ""));
        assertEquals(0, provider.mServerTime);
        provider.mServerTime = 9;
        provider.setEffectPoint("_ServerTime", new HashMap<String, String>());
        assertEquals(0, provider.mServerTime);
        // "5/Sv" is split into server id 5 and name Sv for an extra-data entry of type 1, yet
        // mServerId stays 0.
        provider.setEffectPoint("_SelectServer", data("sServer", "5/Sv"));
        UserExtraData selected = nano.extraData.get(0);
        assertEquals(Arrays.asList(1, 5, "Sv"), Arrays.asList(selected.dataType, selected.serverID, selected.serverName));
        assertEquals(0, provider.mServerId);
    }

    @Test
    public void roleReportsGoToTheSdkAndNewGG() {
        // Before any role is created, a level-up sends nothing to the SDK or to NewGG.
        provider.charLevelUp(ROLE, "N", 2);
        assertTrue(nano.extraData.isEmpty() && reports.isEmpty());
        // The created role's create time is 1600000000 and is carried into every later entry and
        // report.
        provider.userCreateChar(2, "N", ROLE, 1, "S2");
        assertEquals(1600000000L, nano.extraData.get(0).roleCreateTime);
        provider.userEnterGame(2, "N", ROLE, 1);
        provider.charVipLevelChange(0, 5, 7);
        provider.setEffectPoint("_ServerTime", data("ServerTime", "77"));
        provider.charLevelUp(ROLE, "N", 3);
        provider.registe("name", "secret");
        provider.uninitialize();
        provider.showUserCenter();
        List<String> sent = new ArrayList<String>();
        for (UserExtraData d : nano.extraData)
            sent.add(d.dataType + " " + d.roleID + " " + d.roleLevel + " " + d.serverID + " " + d.serverName + " " + d.vip + " " + d.roleCreateTime);
        // Create, enter and level-up send types 2, 3 and 4. The vip change sends nothing itself
        // but shows as vip 5 from then on. One of the three calls after the level-up adds type 5.
        assertEquals(Arrays.asList("2 " + ROLE + " 1 2 S2 0 1600000000", "3 " + ROLE + " 1 2 S2 0 1600000000",
                "4 " + ROLE + " 3 2 S2 5 1600000000", "5 " + ROLE + " 3 2 S2 5 1600000000"), sent);
        // The level-up report carries the server time 77 set just before it; the register report
        // carries only that time, not the name or password.
        assertEquals(Arrays.asList("roleCreate  " + ROLE + " N 2 1600000000", "roleUpgrade  " + ROLE + " 3 2 77", "register  77"), reports);
        // showUserCenter opens the account center exactly once.
        assertEquals(1, nano.accountCenterShown);
    }

    @Test
    public void lifecycleHandlersReachTheSdkAndJPush() {
        // The launch logged its own lifecycle calls, so these are cleared to list only the calls
        // below.
        NaNoSDK.getInstance().calls.clear();
        JPushInterface.calls.clear();
        activity.onPause();
        activity.onResume();
        activity.onStop();
        activity.onRestart();
        activity.onStart();
        activity.onConfigurationChanged(new Configuration());
        // Request and result codes pass through to the SDK unchanged; the permission arrays are
        // empty here.
        activity.onRequestPermissionsResult(3, new String[0], new int[0]);
        shadowOf(activity).callOnActivityResult(1, 2, null);
        assertEquals(Arrays.asList("onPause", "onResume", "onStop", "onRestart", "onStart", "onConfigurationChanged",
                "onRequestPermissionResult 3", "onActivityResult 1 2"),
                NaNoSDK.getInstance().calls);
        // JPush hears only pause and resume.
        assertEquals(Arrays.asList("onPause", "onResume"), JPushInterface.calls);
    }

    @Test
    public void openedNotificationShowsItsTitleAndText() {
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = "Title";
        message.notificationContent = "Body";
        // The notification is opened from the application context, so starting PushActivity needs
        // NEW_TASK; CLEAR_TOP is set as well.
        new PushMessageReceiver().onNotifyMessageOpened(activity.getApplication(), message);
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        // PushActivity's first content view is a TextView showing the title and content joined by
        // a newline.
        PushActivity push = Robolectric.buildActivity(PushActivity.class, started).setup().get();
        TextView view = (TextView) ((ViewGroup) push.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Title\nBody", view.getText().toString());
    }
}
