package com.lanrinex.sg2d.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * Base activity of an SG2D game: it shows the game view and runs the initializer chain, whose own
 * term starts the native application.
 */
public class SG2DActivity extends Activity
{
	private static final String TAG = "SG2DActivity";
	/**
	 * Design size handed to the engine on resize; 0 means the surface size is used.
	 */
	public static int UNITY_SCREEN_W = 0;
	public static int UNITY_SCREEN_H = 0;

	/**
	 * Handle of the native application, 0 until SG2D's init term has started it.
	 */
	protected long cApplication = 0;
	protected SG2DUnityPlayer mUnityPlayer;

	private int mEngineMode;
	private boolean mEngineOption1;
	private boolean mEngineOption2;

	/**
	 * screenOrientation and fullScreen set up the window; the other options are the engine's and
	 * go to the native application when it starts. The initializer chain starts once the caller's
	 * onCreate has returned, so the terms may use what the subclass creates after this call.
	 */
	protected void onCreate(Bundle savedInstanceState, int screenOrientation, boolean fullScreen,
			int engineMode, boolean engineOption1, boolean engineOption2)
	{
		setRequestedOrientation(screenOrientation);
		if (fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		mEngineMode = engineMode;
		mEngineOption1 = engineOption1;
		mEngineOption2 = engineOption2;

		mUnityPlayer = new SG2DUnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.onInit();
		mUnityPlayer.requestFocus();

		final SG2DAppIniter initer = new SG2DAppIniter(this);
		setupInitializer(initer);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				initer.start();
			}
		});
	}

	/**
	 * Adds the term that starts the native application. Subclasses add theirs around this call.
	 */
	protected void setupInitializer(SG2DAppIniter initer)
	{
		initer.addInitializer(new SG2DAppIniter.InitTerm() {
			@Override
			public void run() {
				cApplication = SG2DUnityNative.applicationCreate(mEngineMode, mEngineOption1, mEngineOption2);
				mUnityPlayer.cApplication = cApplication;
				this.complete();
			}
		});
	}

	public void reportError(String title, String message)
	{
		Log.e(TAG, title + ": " + message);
	}

	/**
	 * Back while the text overlay is open only closes the overlay.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& mUnityPlayer != null && mUnityPlayer.checkHideKeyBoard()) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
