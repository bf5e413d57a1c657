/*
 * This is the game's main Android activity. It loads the native client library and pushes settings
 * into native code as string key/value pairs through applicationSetParam: manifest meta-data,
 * device identifiers and notch height. It queues extraction of the read-only resource disk ahead
 * of the superclass initializers. It also serves as a hub where other components register
 * callbacks that the lifecycle overrides run in registration order, each inside its own try/catch
 * so that one failing handler does not stop the rest. Every handler list except the create list is
 * built in onCreate, so those registrations must come after it.
 */
package com.lanrinex.slg3d;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.sg2d.android.SG2DActivity;
import com.lanrinex.sg2d.android.SG2DAppIniter;
import com.lanrinex.slg3d.sp.MNM.MNMServiceProvider;
import com.lanrinex.slg3d.sp.MNM.NotchScreenUtil;
import com.lanrinex.slg3d.sp.MNM.SgzUtil;
import com.lanrinex.slg3d.sp.core.ServiceProvider;
import com.tencent.bugly.crashreport.CrashReport;
import com.vxy.device_info.oaid.DeviceIdentifier;
import com.vxy.newgg.NewGGInitListener;
import com.vxy.newgg.NewGGManagerAlias;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class MainActivity extends SG2DActivity 
{
	private static final String TAG = "MainActivity";
	/**
	 * Set by the first onCreate only and never cleared in this class, so a later instance does not
	 * replace it.
	 */
	public static MainActivity singleton;
	public boolean updateEnabled = true;
	/**
	 * Starts true, is set true in onResume and is set false in onPause and onDestroy.
	 */
	public static boolean sIsForeground = true;

	public interface SaveInstanceStateHandler {
	    public void onSaveInstanceState(Bundle savedInstanceState);
	}
	/**
	 * Built in onCreate, like the other handler vectors below except the create list, so
	 * registering before onCreate would hit a null vector.
	 */
	private Vector<SaveInstanceStateHandler> mSaveInstanceHandlers;

	public interface WindowFocusChangedHandler {
	    public void onWindowFocusChanged(boolean hasFocus);
	}
	private Vector<WindowFocusChangedHandler> mWindowFocusChangedHandlers;

	public interface NewIntentHandler {
	    public void onNewIntent(Intent intent);
	}
	private Vector<NewIntentHandler> mNewIntentHandlers;
	/**
	 * Handlers here run before super.onNewIntent, while those in mNewIntentHandlers run after it.
	 */
	private Vector<NewIntentHandler> mPreNewIntentHandlers;

	public interface ActivityResultHandler {
	    public void onResult(int requestCode, int resultCode, Intent data);
	}
	private Vector<ActivityResultHandler> mActivityResultHandlers;
	/**
	 * Run before super.onActivityResult, while mActivityResultHandlers run after it.
	 */
	private Vector<ActivityResultHandler> mPreActivityResultHandlers;

	public interface ActivityCreateHandler {
	    public void onResult(Bundle savedInstanceState);
	}
	/**
	 * Built at construction rather than in onCreate, so handlers can be added before onCreate,
	 * which runs each of them once.
	 */
	private Vector<ActivityCreateHandler> mActivityCreateHandlers = new Vector<ActivityCreateHandler>();

	public interface RequestPermissionsResultHandler {
	    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
	}
	private Vector<RequestPermissionsResultHandler> mRequestPermissionsHandlers;

	public interface ConfigChangeHandler {
		public void onConfigChange(Configuration newConfig);
	}
	private Vector<ConfigChangeHandler> mConfigChangeHandlers;

	public enum HandlerType {
		typeCreate,
		typePause,
		typeResume,
		typeStart,
		typeStop,
		typeDestory,
		typeNewIntent,
		typeFocusChanged,
		typeOnBackPressed,
		typeRestart,
	}
	/**
	 * Each type's vector is created on its first registration, so a missing key means no handler
	 * of that type was ever registered.
	 */
	private Map<HandlerType, Vector<Runnable>> mRunnableHandlers;

	/**
	 * Created in onCreate before prepareAppParams, which, like prepareReadOnlyDisk, reads the
	 * install location from it.
	 */
	private RespackManager mRespackManager;
	/** The platform service provider that the game calls. */
	public ServiceProvider mServiceProvider;

	static { System.loadLibrary("fzsgClient"); }
	/**
	 * The static block above loads the native library when the class is initialized, so these
	 * calls work before any instance exists; values read from meta-data may be null and are passed
	 * on as they are.
	 */
	public static native void applicationSetParam(String key, String val);
	/**
	 * doBackPressed always passes a null scene and treats a true result as the back press being
	 * handled.
	 */
	public static native boolean applicationDoCustomExit(String scene);

	/**
	 * Reads this package's manifest meta-data and forwards it to native. It needs mRespackManager
	 * to be set, and it also fills mSbid and mLanguage for the Java side. If the package lookup
	 * fails, it shows a dialog that exits the process.
	 */
	private void prepareAppParams() 
	{
		String readOnlyDiskLoc = mRespackManager.getReadOnlyDiskInstallLocation();

		PackageManager packageManager = this.getPackageManager();

		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
				this.getPackageName(), PackageManager.GET_META_DATA
			);

			applicationSetParam("readOnlyDisk", readOnlyDiskLoc);
			// Bundle.getString returns null for an absent key, so a missing entry reaches native
			// as null.
			applicationSetParam("language", applicationInfo.metaData.getString("language"));
			applicationSetParam("resourceURL", applicationInfo.metaData.getString("resourceURL"));
			applicationSetParam("serverListFile", applicationInfo.metaData.getString("serverListFile"));

			String nano = applicationInfo.metaData.getString("nano");
			String spid = applicationInfo.metaData.getString("spid");
			// When meta-data "nano" is exactly "yes", the platform mark from NaNoSDK replaces the
			// manifest spid.
			if (nano != null && nano.equals("yes")) {
				spid = NaNoSDK.getInstance().getPlatformMark();
			}
			applicationSetParam("spid", spid);
			// mSbid defaults to spid and is overridden only by a non-null "sbid" entry, while
			// native receives the raw "sbid" value; for example, spid "a" with no sbid gives mSbid
			// "a" and sends null for "sbid".
			mSbid = spid;
			String sbid = applicationInfo.metaData.getString("sbid");
			if (sbid != null) {
				mSbid = sbid;
			}
			applicationSetParam("sbid", sbid);

			applicationSetParam("spLogo", applicationInfo.metaData.getString("spLogo"));
			applicationSetParam("ShowConfirmPanel", applicationInfo.metaData.getString("ShowConfirmPanel"));
			applicationSetParam("TimeSnapCRC", applicationInfo.metaData.getString("TimeSnapCRC"));
			applicationSetParam("hideCopyRight", applicationInfo.metaData.getString("hideCopyRight"));
			applicationSetParam("loadingLogoName", applicationInfo.metaData.getString("loadingLogoName"));
			applicationSetParam("hideloadingJpg", applicationInfo.metaData.getString("hideloadingJpg"));

			// onCreate hands this value to LanguageTips after this method returns.
			mLanguage = applicationInfo.metaData.getString("language");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			this.showErrorAndDown("ERROR BI", e.getMessage());
		}
	}

	public String mSbid;
	public String mLanguage;

	/**
	 * A null install location throws an Error carrying a localized tip, which stops
	 * initialization. Otherwise the calling init term is passed to installReadOnlyDisk.
	 */
	private void prepareReadOnlyDisk(SG2DAppIniter.InitTerm initer) 
	{
		String readOnlyDisk = mRespackManager.getReadOnlyDiskInstallLocation();
		if (readOnlyDisk == null) {
			throw new Error(LanguageTips.getLanguageTips(18));
		}
		mRespackManager.installReadOnlyDisk(readOnlyDisk, initer);
	}

	/**
	 * The extraction term is added before super.setupInitializer, so it is queued ahead of every
	 * term the superclass adds. The final term is queued after all of them.
	 */
	@Override
	protected void setupInitializer(SG2DAppIniter initer) 
	{
		initer.addInitializer(new SG2DAppIniter.InitTerm() {
			@Override
			public void run() {
				// 释放 respack 包
				MainActivity.this.prepareReadOnlyDisk(this);
			}
		});
		super.setupInitializer(initer);
		initer.addInitializer(new SG2DAppIniter.InitTerm() {
			@Override
			public void run() {
				// The last term does no work and completes at once.
				this.complete();
			}
		});
	}

	/**
	 * The dialog's only button calls System.exit(0), ending the whole process rather than just
	 * this activity.
	 */
	private void showErrorAndDown(String title, String errorMessage)
	{
		new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(errorMessage)
			.setPositiveButton(LanguageTips.getLanguageTips(8),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						System.exit(0);
					}
				})
			.show();
	}

	public void reportError(final String title, final String message)
	{
		this.showErrorAndDown(title, message);
	}

	/**
	 * While setCustomBackPress is active, its runnable replaces the default handling; if it was
	 * given null, back presses do nothing.
	 */
	@Override
	public void onBackPressed() {
		if (!mbBackPressed) {
			doBackPressed();
		} else {
			if (mbBackPressed && mCustomBackPressed != null) {
				mCustomBackPressed.run();
			}
		}
	}

	/**
	 * When cApplication is 0, the platform default applies. Otherwise native gets the first
	 * chance. If native declines, registered back handlers run instead of the dialog, and with
	 * none registered a confirm dialog is shown whose positive button finishes the activity and
	 * whose negative button only closes it.
	 */
	public void doBackPressed() {
		if(cApplication != 0) {
			if(!applicationDoCustomExit(null)) {
				// 先执行注册处理
				if(mRunnableHandlers.containsKey(HandlerType.typeOnBackPressed)) {
						for(int i = 0; i < mRunnableHandlers.get(HandlerType.typeOnBackPressed).size(); i++) {
								try{
										mRunnableHandlers.get(HandlerType.typeOnBackPressed).get(i).run();
								} catch (Exception e) {
										e.printStackTrace();
								}
						}
						// Returns even if every handler threw, so registering any back handler
						// always suppresses the confirm dialog.
						return;
				}
				new AlertDialog.Builder(this)
					.setTitle(LanguageTips.getLanguageTips(15))
					.setMessage(LanguageTips.getLanguageTips(16))
					.setPositiveButton(LanguageTips.getLanguageTips(8), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
						}
					})
					.setNegativeButton(LanguageTips.getLanguageTips(17), null)
					.show();
			}
		} else {
				super.onBackPressed();
		}
	}

	public boolean mbBackPressed = false;
	public Runnable mCustomBackPressed;

	/**
	 * Once any back handler is registered this stays true, since nothing here removes entries from
	 * mRunnableHandlers.
	 */
	public boolean checkRegistBackPressed()
	{
		return mRunnableHandlers.containsKey(HandlerType.typeOnBackPressed);
	}

	/**
	 * The runnable is read at back-press time, so it must stay valid until closeCustomBackPress is
	 * called.
	 */
	public void setCustomBackPress(Runnable run) {
		mbBackPressed = true;
		mCustomBackPressed = run;
	}

	public void closeCustomBackPress() {
		mbBackPressed = false;
		mCustomBackPressed = null;
	}

	///////////////////////////////////////////////////////////////////////////
	// Android Activity Methods
	///////////////////////////////////////////////////////////////////////////

	@Override
	public void onAttachedToWindow() {
		// On notch screens, the notch height is sent to native as a decimal string once the window
		// is attached.
		super.onAttachedToWindow();
		if (NotchScreenUtil.isNotchScreen(getWindow())) {
			NotchScreenUtil.setNotchScreen(getWindow());
			applicationSetParam("notchHeight", Integer.toString(NotchScreenUtil.getNotchHeight(this)));
		}
	}

	/**
	 * Order matters here. mRespackManager must exist before prepareAppParams, the handler vectors
	 * must exist before any registration, mLanguage must be read before LanguageTips.setLanguage,
	 * and the create handlers run before the SDKs are initialized.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "MainActivity");
		// Keeps the screen on while this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState, 0, true, 1, false, false);

		mRespackManager = new RespackManager(this);

		// Any register call other than registerActivityCreateHandler made before these lines would
		// find a null vector.
		mRunnableHandlers = new HashMap<HandlerType, Vector<Runnable>>();
		mActivityResultHandlers = new Vector<ActivityResultHandler>();
		mSaveInstanceHandlers = new Vector<SaveInstanceStateHandler>();
		mNewIntentHandlers = new Vector<NewIntentHandler>();
		mWindowFocusChangedHandlers = new Vector<WindowFocusChangedHandler>();
		mPreNewIntentHandlers = new Vector<NewIntentHandler>();
		mPreActivityResultHandlers = new Vector<ActivityResultHandler>();
		mConfigChangeHandlers = new Vector<ConfigChangeHandler>();
		mRequestPermissionsHandlers = new Vector<RequestPermissionsResultHandler>();

		if (singleton == null) {
			singleton = this;
		}

		String macAddress = getMacAddress(this);
		applicationSetParam("macaddress", macAddress);

		prepareAppParams();

		// mLanguage stays null if the package lookup in prepareAppParams failed.
		LanguageTips.setLanguage(mLanguage);
		
		// Handlers registered on this instance before its onCreate are run here.
		for (int i = 0; i < mActivityCreateHandlers.size(); i++) {
				try {
						// The same saved-state bundle given to onCreate is passed to each create
						// handler.
						mActivityCreateHandlers.get(i).onResult(savedInstanceState);
				} catch (Exception e) {
						e.printStackTrace();
				}
		}

		// The NaNoSDK application object is used by the push and crash report initializations that
		// follow.
		NaNoSDK.getInstance().onCreate(savedInstanceState);
		NewGGManagerAlias.getInstance().init(this,"zidou",false, new NewGGInitListener() {
				@Override
				public void onGetOaid(String oaid) {
						Log.d("MyProxy", "onGetOaid " + oaid);
				}
		});
		JPushInterface.init(NaNoSDK.getInstance().getApplication());
		CrashReport.initCrashReport(NaNoSDK.getInstance().getApplication(), "YOUR_BUGLY_APP_ID", false);
		try {
				// OAID and IMEI both go under "extrainfo". The IMEI call comes second, so when
				// both are available native receives the IMEI after the OAID for the same key.
				String oaid = DeviceIdentifier.getOAID(this);
				if (oaid != null && !oaid.isEmpty()) {
						applicationSetParam("extrainfo", oaid);
						Log.d(TAG,"MainActivity::initialize:oaid=" + oaid);
				}
		} catch(Exception e) {
				e.printStackTrace();
		}

		try {
				String imei = SgzUtil.getImei(this);
				if (imei != null && !imei.isEmpty()) {
						applicationSetParam("extrainfo", imei);
						Log.d(TAG,"MainActivity::initialize:imei=" + imei);
				}
		} catch (Exception e) {
				e.printStackTrace();
		}

		// The service provider is built last, after every native parameter above has been set.
		mServiceProvider = new MNMServiceProvider();
		mServiceProvider.initialize("MNM", this);
	}

	/**
	 * Destroy handlers run after super.onDestroy, and then System.exit(0) ends the process, so
	 * nothing else runs after this method.
	 */
	@Override
	public void onDestroy() {
			super.onDestroy();
			sIsForeground = false;
			//执行注册处理
			if (mRunnableHandlers.containsKey(HandlerType.typeDestory)) {
					for (int i = 0; i < mRunnableHandlers.get(HandlerType.typeDestory).size(); i++) {
							try {
									mRunnableHandlers.get(HandlerType.typeDestory).get(i).run();
							} catch (Exception e) {
									e.printStackTrace();
							}
					}
			}
			System.exit(0);
	}

	/**
	 * Pre handlers see the result before the superclass does; the others see it after.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (int i = 0; i < mPreActivityResultHandlers.size(); i++) {
			try {
				mPreActivityResultHandlers.get(i).onResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

		for (int i = 0; i < mActivityResultHandlers.size(); i++) {
				try {
						mActivityResultHandlers.get(i).onResult(requestCode, resultCode, data);
				} catch (Exception e) {
						e.printStackTrace();
				}
		}
	}

	/**
	 * Pre handlers run before super.onNewIntent; the others run after it.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		for (int i = 0; i < mPreNewIntentHandlers.size(); i++) {
			try {
				mPreNewIntentHandlers.get(i).onNewIntent(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onNewIntent(intent);

		for (int i = 0; i < mNewIntentHandlers.size(); i++) {
			try {
				mNewIntentHandlers.get(i).onNewIntent(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handlers write into the bundle after the default state has been saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
		for (int i = 0; i < mSaveInstanceHandlers.size(); i++) {
			try {
				mSaveInstanceHandlers.get(i).onSaveInstanceState(savedInstanceState);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Start handlers run after super.onStart, in registration order.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		//执行注册处理
		if (mRunnableHandlers.containsKey(HandlerType.typeStart)) {
				for (int i = 0; i < mRunnableHandlers.get(HandlerType.typeStart).size(); i++) {
						try {
								mRunnableHandlers.get(HandlerType.typeStart).get(i).run();
						} catch (Exception e) {
								e.printStackTrace();
						}
				}
		}
	}

	/**
	 * The foreground flag is cleared before the pause handlers run.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		sIsForeground = false;
		if(mRunnableHandlers.containsKey(HandlerType.typePause)) {
				for (int i = 0; i < mRunnableHandlers.get(HandlerType.typePause).size(); i++) {
						try {
								mRunnableHandlers.get(HandlerType.typePause).get(i).run();
						} catch (Exception e) {
								e.printStackTrace();
						}
				}
		}
	}

	@Override
	public void onRestart() {
			super.onRestart();
			if (mRunnableHandlers.containsKey(HandlerType.typeRestart)) {
					for (int i = 0; i < mRunnableHandlers.get(HandlerType.typeRestart).size(); i++) {
							try {
									mRunnableHandlers.get(HandlerType.typeRestart).get(i).run();
							} catch (Exception e) {
									e.printStackTrace();
							}
					}
			}
	}

	/**
	 * Stop handlers run after super.onStop, in registration order.
	 */
	public void onStop()
	{
		super.onStop();
		if (mRunnableHandlers.containsKey(HandlerType.typeStop)) {
				for (int i = 0; i < mRunnableHandlers.get(HandlerType.typeStop).size(); i++) {
						try {
								mRunnableHandlers.get(HandlerType.typeStop).get(i).run();
						} catch (Exception e) {
								e.printStackTrace();
						}
				}
		}
	}

	/**
	 * The foreground flag is set before the resume handlers run.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		sIsForeground = true;
		if (mRunnableHandlers.containsKey(HandlerType.typeResume)) {
				for (int i = 0; i < mRunnableHandlers.get(HandlerType.typeResume).size(); i++) {
						try {
								mRunnableHandlers.get(HandlerType.typeResume).get(i).run();
						} catch (Exception e) {
								e.printStackTrace();
						}
				}
		}
	}

	/**
	 * Does not call super, so only registered handlers receive permission results.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		for (int i = 0; i < mRequestPermissionsHandlers.size(); i++) {
			try {
				mRequestPermissionsHandlers.get(i).onRequestPermissionResult(requestCode, permissions, grantResults);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		for (int i = 0; i < mWindowFocusChangedHandlers.size(); i++) {
			try {
				mWindowFocusChangedHandlers.get(i).onWindowFocusChanged(hasFocus);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handlers see the new configuration before super.onConfigurationChanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		for (int i = 0; i < mConfigChangeHandlers.size(); i++) {
			try {
				mConfigChangeHandlers.get(i).onConfigChange(newConfig);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	///////////////////////////////////////////////////////////////////////////
	// 注册相关回调函数

	public void registerResumeHandler(Runnable run) 
	{
	    // The first registration creates the vector and later ones append. Handlers run in the
	    // order they were added, and the same runnable added twice runs twice.
	    if(mRunnableHandlers.containsKey(HandlerType.typeResume)) {
	        mRunnableHandlers.get(HandlerType.typeResume).add(run);
	    } else {
	        Vector<Runnable> runvec = new Vector<Runnable>();
	        runvec.add(run);
	        mRunnableHandlers.put(HandlerType.typeResume, runvec);
	    }
	}

	public void registerPauseHandler(Runnable run) 
	{
	    // Same create-or-append pattern as registerResumeHandler, keyed by typePause.
	    if(mRunnableHandlers.containsKey(HandlerType.typePause)) {
	        mRunnableHandlers.get(HandlerType.typePause).add(run);
	    } else {
	        Vector<Runnable> runvec = new Vector<Runnable>();
	        runvec.add(run);
	        mRunnableHandlers.put(HandlerType.typePause, runvec);
	    }
	}

	public void registerStartHandler(Runnable run) 
	{
	    if(mRunnableHandlers.containsKey(HandlerType.typeStart)) {
	        mRunnableHandlers.get(HandlerType.typeStart).add(run);
	    } else {
	        Vector<Runnable> runvec = new Vector<Runnable>();
	        runvec.add(run);
	        mRunnableHandlers.put(HandlerType.typeStart, runvec);
	    }
	}

	public void registerStopHandler(Runnable run) {
			// Same create-or-append pattern, keyed by typeStop.
			if(mRunnableHandlers.containsKey(HandlerType.typeStop)) {
					mRunnableHandlers.get(HandlerType.typeStop).add(run);
			} else {
					Vector<Runnable> runvec = new Vector<Runnable>();
					runvec.add(run);
					mRunnableHandlers.put(HandlerType.typeStop, runvec);
			}
	}

	public void registerDestoryandler(Runnable run) {
			//增加注册处理
			if(mRunnableHandlers.containsKey(HandlerType.typeDestory)) {
					mRunnableHandlers.get(HandlerType.typeDestory).add(run);
			} else {
					Vector<Runnable> runvec = new Vector<Runnable>();
					runvec.add(run);
					mRunnableHandlers.put(HandlerType.typeDestory, runvec);
			}
	}

	public void registerOnBackPressedHandler(Runnable run) {
			//增加注册处理
			if(mRunnableHandlers.containsKey(HandlerType.typeOnBackPressed)) {
					mRunnableHandlers.get(HandlerType.typeOnBackPressed).add(run);
			} else {
					Vector<Runnable> runvec = new Vector<Runnable>();
					runvec.add(run);
					mRunnableHandlers.put(HandlerType.typeOnBackPressed, runvec);
			}
	}

	public void registerRestartHandler(Runnable run) {
			//增加注册处理
			if(mRunnableHandlers.containsKey(HandlerType.typeRestart)) {
					mRunnableHandlers.get(HandlerType.typeRestart).add(run);
			} else {
					Vector<Runnable> runvec = new Vector<Runnable>();
					runvec.add(run);
					mRunnableHandlers.put(HandlerType.typeRestart, runvec);
			}
	}

	public void registerSaveInstanceStateHandler(SaveInstanceStateHandler handler) {
		mSaveInstanceHandlers.add(handler);
	}

	public void registerNewIntentHandler(NewIntentHandler handler) {
		mNewIntentHandlers.add(handler);
	}

	public void registerPreNewIntentHandler(NewIntentHandler handler) {
		mPreNewIntentHandlers.add(handler);
	}

	public void registerWindowFocusChanged(WindowFocusChangedHandler handler) {
		mWindowFocusChangedHandlers.add(handler);
	}

	public void registerActivityResultHandler(ActivityResultHandler handler) {
		mActivityResultHandlers.add(handler);
	}

	public void registerPreActivityResultHandler(ActivityResultHandler handler) {
		mPreActivityResultHandlers.add(handler);
	}

	public void registerActivityCreateHandler(ActivityCreateHandler handler) {
		// This is the only registration that is valid before onCreate, because its vector is built
		// at construction.
		mActivityCreateHandlers.add(handler);
	}

	public void registerConfigChangeHandler(ConfigChangeHandler handler){
		mConfigChangeHandlers.add(handler);
	}

	public void registerRequestPermissionsHandlers(RequestPermissionsResultHandler handler) {
		mRequestPermissionsHandlers.add(handler);
	}

	/**
	 * Runs a shell cat of the wlan0 address and keeps the first line, trimmed. The loop reads only
	 * once because it breaks on a non-null line and stops on null. If the result is null or empty,
	 * it reads the eth0 address file instead. It returns an empty string when both fail.
	 */
	static String getMac() {
			String macSerial = "";
			try {
					Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
					InputStreamReader ir = new InputStreamReader(pp.getInputStream());
					LineNumberReader input = new LineNumberReader(ir);
					for ( ; null != macSerial; ) {
							macSerial = input.readLine();
							if (macSerial != null) {
									macSerial = macSerial.trim();
									break;
							}
					}
					input.close();
					pp.destroy();
			} catch (Exception ex) {
					ex.printStackTrace();
			}
			if (macSerial == null || "".equals(macSerial)) {
					macSerial = "";
			} else {
					return macSerial;
			}

			try {
					// Uppercases the file text and keeps its first 17 characters; shorter text
					// makes substring throw, which is caught, leaving an empty string.
					macSerial = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
			} catch (Exception ex) {
					ex.printStackTrace();
			}
			return macSerial;
	}

	/**
	 * The reader is closed only when reading succeeds.
	 */
	static String loadFileAsString(String fileName) throws Exception {
			FileReader reader = new FileReader(fileName);
			String text = loadReaderAsString(reader);
			reader.close();
			return text;
	}

	/**
	 * Reads 4096-char chunks until read returns -1; for example, 5000 chars arrive as 4096, then
	 * 904, then -1 ends the loop.
	 */
	static String loadReaderAsString(Reader reader) throws Exception {
			StringBuilder builder = new StringBuilder();
			char[] buffer = new char[4096];
			int readLength = reader.read(buffer);
			for (;readLength >= 0; ) {
					builder.append(buffer, 0, readLength);
					readLength = reader.read(buffer);
			}
			return builder.toString();
	}

	/**
	 * Asks WifiManager first. A null result is replaced by a fixed string. An empty result, or one
	 * equal to the fixed colon form checked below, falls back to getMac, as does an exception,
	 * which leaves mac empty.
	 */
	static String getMacAddress(Context context) {
			String mac = "";
			try {
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					mac = wifiManager.getConnectionInfo().getMacAddress();
			} catch (Exception e) {
					e.printStackTrace();
			}
			if (mac == null) {
					mac = "020000000000";
			} else if (mac.equals("") || mac.equals("02:00:00:00:00:00")){
					mac = getMac();
			}
			return mac;
	}
}
