/*
 * Connects the game to the NaNo platform SDK and to NewGGManagerAlias. initialize registers one
 * listener for the SDK's init, login, logout, account-switch, pay and permission events. It also
 * forwards the MainActivity lifecycle, activity-result, new-intent, permission, configuration and
 * back-press events registered there. Login works only after init reports success; the resulting
 * user id reaches the game as message 1001, and a logout sends 1002. Role, server and VIP data
 * cached in the fields by userCreateChar, userEnterGame, charVipLevelChange and setEffectPoint
 * feed later submitExtraData reports and uploads. recharge records each generated order number
 * with its amount so a later _DoneOrder point can report the charge.
 */
package com.lanrinex.slg3d.sp.MNM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.platform.NaNoExitListener;
import com.lanrinex.nanobox.platform.NaNoInitListener;
import com.lanrinex.nanobox.platform.NaNoPlatform;
import com.lanrinex.nanobox.verify.LoginResult;
import com.lanrinex.slg3d.LanguageTips;
import com.lanrinex.slg3d.MainActivity;
import com.lanrinex.slg3d.sp.core.ServiceProvider;
import com.vxy.newgg.NewGGManagerAlias;

import java.net.URLEncoder;
import java.util.HashMap;

public class MNMServiceProvider extends ServiceProvider {
    public String tag = "MNMServiceProvider";
    /**
     * Set only by an init result of code 1; login() does nothing while it is false.
     */
    public   boolean   mbInit = false;
    /**
     * Empty means no platform user is known; login() and sendLogin branch on that, and onLogout
     * resets it to empty.
     */
    public   String    mUserId = "";
    public int mServerId = 0;
    public String mCharId = "";
    public int mVipLvl = 0;
    public int mCharLvl = 1;
    public String mCharName="";
    /**
     * Creation time read from the role id by userCreateChar or userEnterGame; stays 0 until one of
     * them runs.
     */
    public long mRoleCreateTime = 0;
    public int mRoleLevelChangeTime = 0;

    /**
     * Last value from a _ServerTime effect point, 0 until one arrives or when it arrives empty;
     * passed to the level-up and register uploads.
     */
    public int mServerTime = 0;

    /**
     * Turned on by userEnterGame and never turned off here; until then charLevelUp reports
     * nothing.
     */
    private boolean mbEnter = false;

    /**
     * Maps order numbers generated in recharge to their amount as a decimal string, read back by
     * the _DoneOrder effect point.
     */
    private HashMap<String, String> mOrderMap = new HashMap<String, String>();

    /**
     * The game message is skipped for an empty user id, but the upload runs anyway, with whatever
     * mCharId holds at that moment.
     */
    private void sendLogin(){
        if (!mUserId.isEmpty())
            ServiceProvider.sendGameMessage(this, 1001, mUserId);
        NewGGManagerAlias.getInstance().uploadLogin(MainActivity.singleton,
                mUserId,
                mCharId,
                0);
        Log.d("MNMServiceProvider", "sendLogin");
    }

    public MNMServiceProvider(){
        super();
    }

    @Override
    public void charLevelUp(String sId, String sName, int nLevel){
        // Level-ups before any role has entered the game are dropped, and the cached level and
        // name stay unchanged.
        if (!mbEnter) return;
        mCharLvl = nLevel;
        mCharName = sName;

        UserExtraData data = new UserExtraData();
        // 4: level up
        data.setDataType(4);
        data.setMoneyNum(0);
        Log.d("TYPE_LEVEL_UP", "setMoneyNum:" + 0);
        data.setRoleCreateTime(mRoleCreateTime);
        Log.d("TYPE_LEVEL_UP","setRoleCreateTime:"+mRoleCreateTime);
        data.setRoleID(mCharId);
        Log.d("TYPE_LEVEL_UP","setRoleID:"+mCharId);
        data.setRoleName(mCharName);
        Log.d("TYPE_LEVEL_UP","setRoleName:"+mCharName);
        data.setRoleLevel(String.valueOf(mCharLvl));
        Log.d("TYPE_LEVEL_UP","setRoleLevel:"+mCharLvl);
        // Level-up time is in seconds since the epoch; the log line reads the clock again, so it
        // can show a later second.
        data.setRoleLevelUpTime(System.currentTimeMillis()/1000);
        Log.d("TYPE_LEVEL_UP","setRoleLevelUpTime:"+System.currentTimeMillis()/1000);
        data.setServerID(mServerId);
        Log.d("TYPE_LEVEL_UP","setServerID:"+mServerId);
        // m_ServerName is a base-class field; in this class only userCreateChar sets it.
        data.setServerName(m_ServerName);
        Log.d("TYPE_LEVEL_UP","setServerName:"+m_ServerName);
        data.setVip(mVipLvl);
        Log.d("TYPE_LEVEL_UP","setVip:"+mVipLvl);

        // Both reports name the cached mCharId; the sId argument is not used.
        NaNoPlatform.getInstance().submitExtraData(data);
        Log.d("TYPE_LEVEL_UP","nServerTime:"+mServerTime);
        NewGGManagerAlias.getInstance().uploadRoleUpgrade(MainActivity.singleton,
                mUserId,
                mCharId,
                String.valueOf(mCharLvl),
                String.valueOf(mServerId),
                mServerTime);
    }

    @Override
    public void charVipLevelChange(int prevVip, int nVip, int curVip){
        // Only the new level is kept; it goes out with the next level-up, enter-game, exit or
        // recharge report, and userCreateChar resets it to 0.
        mVipLvl = nVip;
    }

    @Override
    public void initialize(String portName, Activity mainActivity) {
        // The base call comes first; mActivity, used by every callback below, is inherited from
        // the base class.
        super.initialize(portName, mainActivity);
        Log.d("MNMServiceProvider", "Enter initialize");

        // One listener receives the asynchronous platform events; its callbacks update mbInit and
        // mUserId, which login() reads.
        NaNoPlatform.getInstance().init(mActivity, new NaNoInitListener() {
            @Override
            public void onInitResult(int code, String msg) {
                Log.d("NaNoSDK", "init result code:" + code+";msg:"+msg);
                switch (code) {
                    // Code 1 is the only path that enables login().
                    case 1:
                        Toast.makeText(mActivity, "初始化成功", Toast.LENGTH_SHORT).show();
                        mbInit = true;

                        // When a device id is available, it is handed to MainActivity as the
                        // "extrainfo" parameter; the permission callback and recharge repeat this.
                        String deviceId = SgzUtil.getImei(MainActivity.singleton);
                        if (deviceId != null && !deviceId.isEmpty()) {
                            MainActivity.applicationSetParam("extrainfo", deviceId);
                            Log.d("MNMServiceProvider", "initialize:getDeviceId=" + deviceId);
                        }
                        break;
                    // On code 2 mbInit stays false, so later login() calls return at once; any
                    // other code only logs.
                    case 2:
                        Toast.makeText(mActivity, "初始化失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onLogout() {
                // Clearing the id makes the next login() open the platform login instead of
                // resending the cached one.
                mUserId = "";
                sendLogout();
            }

            @Override
            public void onLoginResult(int code, LoginResult result) {
                // Only code 4 counts as a successful login; its user id is cached and reported
                // through sendLogin.
                if (code == 4) {
                    mUserId = result.getUserId();
                    sendLogin();
                }
            }

            @Override
            public void onPayResult(int code, String msg) {
                Log.d("NaNoSDK", "pay result code:" + code+";msg:"+msg);
                // Results only show a toast, and codes other than 10, 11, 33 and 34 only log;
                // charges are reported through the _DoneOrder effect point, not here.
                switch(code){
                    case 33:
                        Toast.makeText(mActivity, "支付取消", Toast.LENGTH_SHORT).show();
                        break;
                    case 11:
                        Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 10:
                        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 34:
                        Toast.makeText(mActivity, "未知错误", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onSwitchAccount(LoginResult result) {
                // The game gets the logout first, then the new id is cached with no login message;
                // the next login() call sees a non-empty id and sends it.
                sendLogout();
                mUserId = result.getUserId();
            }

            @Override
            public void onRequestPermissionSuccess(int requestCode, String msg) {
                Log.d("MNMServiceProvider","requestCode "+requestCode);
                // Request code 9999 repeats the device id lookup once that permission is granted.
                if (requestCode == 9999) {
                    String deviceId = SgzUtil.getImei(MainActivity.singleton);
                    if (deviceId != null && !deviceId.isEmpty()) {
                        MainActivity.applicationSetParam("extrainfo", deviceId);
                        Log.d("MNMServiceProvider","getDeviceId "+deviceId);
                    }
                }
            }
        });

        // Back press hands exit to the platform first; the confirmation dialog appears only when
        // it calls onGameExit.
        MainActivity.singleton.registerOnBackPressedHandler(new Runnable() {
            public void run() {
                NaNoPlatform.getInstance().exitSDK(new NaNoExitListener() {

                    @Override
                    public void onGameExit() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle(LanguageTips.getLanguageTips(15));
                        builder.setMessage(LanguageTips.getLanguageTips(16));
                        builder.setCancelable(true);
                        builder.setPositiveButton(LanguageTips.getLanguageTips(8), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // Confirming finishes the activity and then ends the whole
                                // process.
                                mActivity.finish();
                                System.exit(0);
                            }
                        });
                        // A null listener makes the neutral button simply close the dialog.
                        builder.setNeutralButton(LanguageTips.getLanguageTips(17), null);
                        builder.show();
                    }
                });
            }
        });

        // This and each hook below forward their event unchanged to NaNoSDK; pause and resume also
        // go to JPush.
        MainActivity.singleton.registerActivityResultHandler(new MainActivity.ActivityResultHandler() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                NaNoSDK.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        });

        MainActivity.singleton.registerStartHandler(new Runnable() {
            @Override
            public void run() {
                NaNoSDK.getInstance().onStart();
            }
        });

        MainActivity.singleton.registerPauseHandler(new Runnable() {
            @Override
            public void run() {
                NaNoSDK.getInstance().onPause();
                JPushInterface.onPause(mActivity);
            }
        });

        MainActivity.singleton.registerResumeHandler(new Runnable() {
            @Override
            public void run() {
                NaNoSDK.getInstance().onResume();
                JPushInterface.onResume(mActivity);
            }
        });

        MainActivity.singleton.registerNewIntentHandler(new MainActivity.NewIntentHandler() {
            @Override
            public void onNewIntent(Intent intent) {
                NaNoSDK.getInstance().onNewIntent(intent);
            }
        });

        MainActivity.singleton.registerStopHandler(new Runnable() {
            @Override
            public void run() {
                NaNoSDK.getInstance().onStop();
            }
        });

        MainActivity.singleton.registerDestoryandler(new Runnable() {
            @Override
            public void run() {
                NaNoSDK.getInstance().onDestroy();
            }
        });

        MainActivity.singleton.registerRestartHandler(new Runnable() {
            @Override
            public void run() {
                NaNoSDK.getInstance().onRestart();
            }
        });

        MainActivity.singleton.registerConfigChangeHandler(new MainActivity.ConfigChangeHandler(){

            @Override
            public void onConfigChange(Configuration newConfig) {
                NaNoSDK.getInstance().onConfigurationChanged(newConfig);
            }

        });

        MainActivity.singleton.registerRequestPermissionsHandlers(new MainActivity.RequestPermissionsResultHandler(){

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                NaNoSDK.getInstance().onRequestPermissionResult(requestCode,permissions,grantResults);
            }

        });


    }

    @Override
    public void requestPermission(int id){
    }

    @Override
    public void login() {
        // Calls before a successful init are ignored, not queued.
        if (!mbInit) return;
        // With no cached user the platform login opens and its result arrives in onLoginResult;
        // otherwise the cached login is reported again.
        if (mUserId.isEmpty()) {
            Log.d("MNMServiceProvider", "login");
            NaNoPlatform.getInstance().login(mActivity);
        }else{
            sendLogin();
        }
    }

    @Override
    public void logout() {
        // Only asks the platform to log out; mUserId is cleared when onLogout fires.
        NaNoPlatform.getInstance().logout();
    }

    @Override
    public void recharge(int nServerId, int nMoney, int nPayId, String sRoleId, String sRoleName, String sOrderId, String sProductId, String sPrice, int nCurrencyType){
        Log.d("recharge", "extData : " +sOrderId+ ", money : "+nMoney);
        // A missing device id becomes "0" in the order data, so the slash-separated fields keep
        // their positions.
        String deviceId = SgzUtil.getImei(MainActivity.singleton);
        if (deviceId != null && !deviceId.isEmpty()) {
            MainActivity.applicationSetParam("extrainfo", deviceId);
            Log.d("MNMServiceProvider","getDeviceId "+deviceId);
        }else{
            deviceId = "0";
        }
        String extInfo = "";
        try {
            // Order data is serverId/roleName/userId/payId/sbid/currencyType/deviceId/orderId with
            // the role name URL-encoded as UTF-8; server 3, role "A B", user "u1", pay id 6,
            // currency 0, no device id and order "o9" give 3/A+B/u1/6/<sbid>/0/0/o9.
            extInfo = new StringBuilder().append(nServerId).append("/").append(URLEncoder.encode(sRoleName,"UTF-8")).append("/").
                    append(mUserId).append("/").append(nPayId).append("/").
                    append(MainActivity.singleton.mSbid).append("/").append(nCurrencyType).append("/").append(deviceId).append("/").append(sOrderId).
                    toString();
        }catch(Exception e){
            // If encoding throws, the role name field is left empty but its slashes stay, so the
            // other fields keep their places.
            extInfo = new StringBuilder().append(nServerId).append("/").append("").append("/").
                    append(mUserId).append("/").append(nPayId).append("/").
                    append(MainActivity.singleton.mSbid).append("/").append(nCurrencyType).append("/").append(deviceId).append("/").append(sOrderId).
                    toString();
        }
        Log.d("MNMrecharge", "extInfo : " +extInfo);
        PayParams payParams = new PayParams();
        payParams.setBuyNum(1);
        payParams.setCoinNum(0);
        payParams.setExtData(extInfo);
        // The price is nMoney as given, while the text fields show nMoney times 10: an nMoney of 6
        // gives "60元宝" and "购买60元宝".
        payParams.setPrice(nMoney);
        payParams.setProductId(String.valueOf(nPayId));
        payParams.setProductName("元宝");
        payParams.setProductDesc(nMoney * 10 + "元宝");
        payParams.setRoleId(sRoleId);
        payParams.setRoleName(sRoleName);
        payParams.setRoleLevel(mCharLvl);
        payParams.setServerId(String.valueOf(nServerId));
        payParams.setServerName(m_ServerName);
        payParams.setVip(this.mVipLvl);

        // The platform order number is generated here and differs from sOrderId, which travels
        // only inside the order data.
        String orderNo = genUUID();
        payParams.setOrderNo(orderNo);
        payParams.setOrderName("购买"+nMoney * 10 + "元宝");

        NaNoPlatform.getInstance().pay(mActivity, payParams);

        // Stored after pay() returns; a later _DoneOrder naming this number reports nMoney as the
        // amount.
        mOrderMap.put(orderNo, "" + nMoney);
        Log.d("nano recharge", "orderNo:" + orderNo);
    }

    public void sendLogout(){
        // Message 1002 with an empty payload tells the game the user is gone; mUserId is not
        // changed here.
        ServiceProvider.sendGameMessage(this, 1002, "");
    }

    @Override
    public void registe(String login, String password){
        Log.d("TYPE_REGISTER","uploadRegister");
        Log.d("TYPE_REGISTER","nServerTime:"+mServerTime);
        // The login and password arguments are not used; the upload sends the cached user id and
        // the last server time.
        NewGGManagerAlias.getInstance().uploadRegister(MainActivity.singleton,
                mUserId,
                mServerTime);
    }
    @Override
    public void setEffectPoint(String sPointId, HashMap<String, String> sDataMap){
        Log.d("nano setEffectPoint","pointId:"+sPointId);
        // Example: sOrder "abc/12345/30" with abc not in mOrderMap uploads 30 at time 12345;
        // "abc/12345" uploads nothing; a number generated by recharge takes its amount from the
        // map and ignores any third field.
        if (sPointId.equals("_DoneOrder")){
            // format: orderId/serverTime[/money]
            String[] sTimeInfo = sDataMap.get("sOrder").split("/");
            String sOrderId = sTimeInfo[0];
            int nServerTime = 0;
            // An empty time field leaves the time at 0; a non-numeric one throws
            // NumberFormatException.
            if (sTimeInfo[1] != null && !sTimeInfo[1].isEmpty())
                nServerTime = Integer.parseInt(sTimeInfo[1]);


            // An order number not generated by recharge can be reported only when the point
            // carries its own amount.
            if (!mOrderMap.containsKey(sOrderId)) {
                if (sTimeInfo.length > 2) {
                    int nMoney = 0;
                    if (sTimeInfo[2] != null && !sTimeInfo[2].isEmpty())
                        nMoney = Integer.parseInt(sTimeInfo[2]);

                    NewGGManagerAlias.getInstance().uploadCharge(MainActivity.singleton,
                            mUserId,
                            mCharId,
                            sOrderId,
                            nMoney,
                            nServerTime);
                }
                return;
            }
            String price = mOrderMap.get(sOrderId);
            int nMoney = 0;
            if (price != null && !price.isEmpty())
                nMoney = Integer.parseInt(price);

            Log.d("nano _DoneOrder", "sOrderId:"+sOrderId+" price:"+nMoney+" time:"+nServerTime);
            NewGGManagerAlias.getInstance().uploadCharge(MainActivity.singleton,
                    mUserId,
                    mCharId,
                    sOrderId,
                    nMoney,
                    nServerTime);

        }else if (sPointId.equals("_ServerTime")){
            String sTime = sDataMap.get("ServerTime");
            // Reset first, so a missing or empty ServerTime value gives 0 rather than the previous
            // time.
            mServerTime = 0;
            if (sTime != null && !sTime.isEmpty())
                mServerTime = Integer.parseInt(sTime);
            Log.d("_ServerTime", "nano _ServerTime:" + mServerTime);
        }else if (sPointId.equals("_SelectServer")){
            // format: serverId/serverName
            String[] sServerInfo = sDataMap.get("sServer").split("/");
            // Example: "12/North" gives id 12 and name North; the choice is only submitted as type
            // 1, and mServerId and m_ServerName are not updated here.
            String serverName = sServerInfo[1];
            int serverId = 0;
            if (sServerInfo[0] != null && !sServerInfo[0].isEmpty())
                serverId = Integer.parseInt(sServerInfo[0]);
            UserExtraData data = new UserExtraData();
            // 1: select server
            data.setDataType(1);
            data.setServerID(serverId);
            data.setServerName(serverName);
            NaNoPlatform.getInstance().submitExtraData(data);
        }
    }

    @Override
    public void showUserCenter(){
        NaNoPlatform.getInstance().showAccountCenter();
    }
    @Override
    public void showGameBBS(){
    }

    @Override
    public void uninitialize(){
        // The exit report uses whatever is cached; if no role was ever set, the id and name are
        // empty and the level is 1.
        UserExtraData data = new UserExtraData();
        // 5: exit
        data.setDataType(5);
        data.setMoneyNum(0);
        data.setRoleCreateTime(mRoleCreateTime);
        data.setRoleID(mCharId);
        data.setRoleName(mCharName);
        data.setRoleLevel(String.valueOf(mCharLvl));
        data.setServerID(mServerId);
        data.setServerName(m_ServerName);
        data.setVip(mVipLvl);

        NaNoPlatform.getInstance().submitExtraData(data);
    }

    @Override
    public void userCreateChar(int nServerId, String sName, String sId, int nLevel, String sServerName){
        mServerId = nServerId;
        mCharId = sId;
        // A new role starts at VIP 0, replacing any level kept from a previous role.
        mVipLvl = 0;
        mCharLvl = nLevel;
        mCharName = sName;
        m_ServerName = sServerName;

        // creation time is taken from the upper 32 bits of the role id
        long lct = Long.parseLong(sId);
        Log.d("userCreateChar","lct : " +lct);
        // Example: id 6871947673600000001 is hex 5f5e100000000001, whose first 8 digits 5f5e1000
        // give 1600000000; toHexString drops leading zeros, so the top 32 bits are taken only when
        // the hex form has all 16 digits.
        String hex = Long.toHexString(lct);
        Log.d("userCreateChar","hex : " +hex);
        String hct = hex.substring(0,8);
        Log.d("userCreateChar","hct : " +hct);

        mRoleCreateTime = Long.parseLong(hct,16);
        Log.d("userCreateChar","mRoleCreateTime : " +mRoleCreateTime );


        UserExtraData data = new UserExtraData();
        // 2: create role
        data.setDataType(2);
        data.setMoneyNum(0);
        Log.d("TYPE_CREATE_ROLE","setMoneyNum:"+0);
        data.setRoleCreateTime(mRoleCreateTime);
        Log.d("TYPE_CREATE_ROLE","setRoleCreateTime:"+mRoleCreateTime);
        data.setRoleID(mCharId);
        Log.d("TYPE_CREATE_ROLE","setRoleID:"+mCharId);
        data.setRoleName(mCharName);
        Log.d("TYPE_CREATE_ROLE","setRoleName:"+mCharName);
        data.setRoleLevel(String.valueOf(mCharLvl));
        Log.d("TYPE_CREATE_ROLE","setRoleLevel:"+mCharLvl);
        // Both the create-role and enter-game reports put the current second into the level-up
        // time field.
        long ct = System.currentTimeMillis()/1000;
        data.setRoleLevelUpTime(ct);
        Log.d("TYPE_CREATE_ROLE","setRoleLevelUpTime:"+ct);
        data.setServerID(mServerId);
        Log.d("TYPE_CREATE_ROLE","setServerID:"+mServerId);
        data.setServerName(m_ServerName);
        Log.d("TYPE_CREATE_ROLE","setServerName:"+m_ServerName);
        data.setVip(mVipLvl);
        Log.d("TYPE_CREATE_ROLE","setVip:"+mVipLvl);

        NaNoPlatform.getInstance().submitExtraData(data);


        // The cast keeps the value only while it is at most 2147483647; this upload sends the
        // creation time, not mServerTime.
        int nCreateRoleTime = (int)mRoleCreateTime;
        Log.d("TYPE_CREATE_ROLE", "nServerTime:" + nCreateRoleTime);
        NewGGManagerAlias.getInstance().uploadRoleCreate(MainActivity.singleton,
                mUserId,
                mCharId,
                mCharName,
                Integer.toString(mServerId),
                nCreateRoleTime);
    }

    @Override
    public void userEnterGame(int nServerId, String sName, String sId, int nLevel){
        // From here on, charLevelUp sends its reports.
        mbEnter = true;
        // Compared before mCharId is overwritten, because the check needs the previous role.
        boolean sameRole = sId.equals(mCharId);
        mServerId = nServerId;
        mCharId = sId;
        mCharLvl = nLevel;
        // mVipLvl and m_ServerName are not set here; they keep values from userCreateChar,
        // charVipLevelChange or the base class.
        mCharName = sName;

        // Derived while still 0 or when the role differs, so a time set by userCreateChar or an
        // earlier entry of the same role is kept. The parsing has the same limits as in
        // userCreateChar.
        if (mRoleCreateTime == 0 || !sameRole){
            long lct = Long.parseLong(sId);
            Log.d("userCreateChar","lct : " +lct);
            String hex = Long.toHexString(lct);
            Log.d("userCreateChar","hex : " +hex);
            String hct = hex.substring(0,8);
            Log.d("userCreateChar","hct : " +hct);

            mRoleCreateTime = Long.parseLong(hct,16);
            Log.d("userCreateChar","mRoleCreateTime : " +mRoleCreateTime );
        }

        UserExtraData data = new UserExtraData();
        // 3: enter game
        data.setDataType(3);
        data.setMoneyNum(0);
        Log.d("TYPE_ENTER_GAME","setMoneyNum:"+0);
        data.setRoleCreateTime(mRoleCreateTime);
        Log.d("TYPE_ENTER_GAME","setRoleCreateTime:"+mRoleCreateTime);
        data.setRoleID(mCharId);
        Log.d("TYPE_ENTER_GAME","roleId:"+mCharId);
        data.setRoleName(mCharName);
        Log.d("TYPE_ENTER_GAME","setRoleName:"+mCharName);
        data.setRoleLevel(String.valueOf(mCharLvl));
        Log.d("TYPE_ENTER_GAME","setRoleLevel:"+mCharLvl);
        long ct = System.currentTimeMillis()/1000;
        data.setRoleLevelUpTime(ct);
        Log.d("TYPE_ENTER_GAME","setRoleLevelUpTime:"+ct);
        data.setServerID(mServerId);
        Log.d("TYPE_ENTER_GAME","setServerID:"+mServerId);
        data.setServerName(m_ServerName);
        Log.d("TYPE_ENTER_GAME","setServerName:"+m_ServerName);
        data.setVip(mVipLvl);
        Log.d("TYPE_ENTER_GAME","setVip:"+mVipLvl);

        // Unlike userCreateChar, entering the game sends nothing to NewGGManagerAlias.
        NaNoPlatform.getInstance().submitExtraData(data);

    }
}
