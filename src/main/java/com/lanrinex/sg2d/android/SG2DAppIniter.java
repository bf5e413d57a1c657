package com.lanrinex.sg2d.android;

import java.util.ArrayList;

/**
 * Runs the initializer terms in the order they were added, each after the one before it has
 * completed. A term that throws an Error or reports one stops the chain, and the activity reports
 * it on the UI thread.
 */
public class SG2DAppIniter
{
	private final SG2DActivity mActivity;
	private final ArrayList<InitTerm> mTerms = new ArrayList<InitTerm>();
	private int mNext = 0;

	public SG2DAppIniter(SG2DActivity activity)
	{
		mActivity = activity;
	}

	public void addInitializer(InitTerm term)
	{
		term.mIniter = this;
		mTerms.add(term);
	}

	void start()
	{
		runNext();
	}

	private void runNext()
	{
		if (mNext >= mTerms.size())
			return;
		InitTerm term = mTerms.get(mNext++);
		try {
			term.run();
		} catch (Error e) {
			term.reportError("Init", e.getMessage());
		}
	}

	public abstract static class InitTerm
	{
		private SG2DAppIniter mIniter;

		public abstract void run();

		/**
		 * May be called from any thread; the next term runs on the UI thread.
		 */
		public void complete()
		{
			mIniter.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mIniter.runNext();
				}
			});
		}

		public void reportError(final String title, final String message)
		{
			mIniter.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mIniter.mActivity.reportError(title, message);
				}
			});
		}
	}
}
