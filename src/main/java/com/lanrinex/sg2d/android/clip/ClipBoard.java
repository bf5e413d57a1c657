/*
 * Keeps one lazily created instance that holds the system clipboard manager set on it;
 * getSingleton is synchronized, so concurrent first calls still create only one.
 */
package com.lanrinex.sg2d.android.clip;

import android.content.ClipboardManager;

/**
 * Holds the system clipboard for the engine.
 */
public class ClipBoard
{
	private static ClipBoard sSingleton;
	private ClipboardManager mClipBoardMgr;

	public static synchronized ClipBoard getSingleton()
	{
		if (sSingleton == null)
			sSingleton = new ClipBoard();
		return sSingleton;
	}

	public void setClipBoardMgr(ClipboardManager clipBoardMgr)
	{
		mClipBoardMgr = clipBoardMgr;
	}
}
