package com.lanrinex.slg3d.sp.core;

import android.app.Activity;

import com.lanrinex.sg2d.android.SG2DUnityNative;

import java.util.HashMap;
import java.util.UUID;

/**
 * A platform service provider: the game calls these methods, and the provider answers with game
 * messages. The methods do nothing unless a platform's provider overrides them.
 */
public class ServiceProvider
{
	protected Activity mActivity;
	protected String mPortName = "";
	public String m_ServerName = "";

	public ServiceProvider()
	{
	}

	public void initialize(String portName, Activity activity)
	{
		mPortName = portName;
		mActivity = activity;
	}

	/**
	 * Hands a message to the game's native side, from the provider's port.
	 */
	public static void sendGameMessage(ServiceProvider provider, int msgId, String content)
	{
		SG2DUnityNative.serviceProviderMessage(provider.mPortName, msgId, content);
	}

	/**
	 * A new order number: 32 hex digits.
	 */
	public String genUUID()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}

	public void uninitialize() {}
	public void requestPermission(int id) {}
	public void login() {}
	public void logout() {}
	public void registe(String login, String password) {}
	public void recharge(int nServerId, int nMoney, int nPayId, String sRoleId, String sRoleName, String sOrderId, String sProductId, String sPrice, int nCurrencyType) {}
	public void setEffectPoint(String sPointId, HashMap<String, String> sDataMap) {}
	public void showUserCenter() {}
	public void showGameBBS() {}
	public void userCreateChar(int nServerId, String sName, String sId, int nLevel, String sServerName) {}
	public void userEnterGame(int nServerId, String sName, String sId, int nLevel) {}
	public void charLevelUp(String sId, String sName, int nLevel) {}
	public void charVipLevelChange(int prevVip, int nVip, int curVip) {}
}
