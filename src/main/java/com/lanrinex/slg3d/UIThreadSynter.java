/*
 * Runs a Runnable on the activity's UI thread and blocks the calling thread until it finishes,
 * polling a volatile flag every 10 ms.
 */
package com.lanrinex.slg3d;

import android.app.Activity;
import android.os.SystemClock;

public class UIThreadSynter
{
	private Activity mActivity;
	private class SyncRunSignal
	{
		public volatile boolean isSet = false;
	};
	public UIThreadSynter( Activity act )
	{
		mActivity = act;
	}
	public void run( final Runnable runable )
	{
		final SyncRunSignal signal = new SyncRunSignal();
		this.mActivity.runOnUiThread(  new Runnable() {
			@Override
			public void run() {
				//使用UI线程运行
				try
				{
					runable.run();
				}finally
				{
					signal.isSet = true;
				}// end of try
			}
		});     	
		// The flag is set in a finally block, so a task that throws still releases this wait.
		while( !signal.isSet )
			SystemClock.sleep( 10 );
	}
}
