package com.lanrinex.sg2d.android;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The native engine's (fzsgClient) JNI surface. The library is loaded by the activity.
 */
public class SG2DUnityNative
{
	/**
	 * Local header of a zip entry: compressType 0 is stored, anything else compressed.
	 */
	public static class ZipLocalFileInfo
	{
		public int compressType;
		public long uncompressedSize;
		public int crc32;
	}

	/**
	 * Horizontal progress dialog that the native extraction reports its progress on.
	 */
	public static class JNIProgressDialog extends ProgressDialog
	{
		public JNIProgressDialog(Context context, int theme)
		{
			super(context, theme);
			setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			setCancelable(false);
		}
	}

	public static native long applicationCreate(int engineMode, boolean engineOption1, boolean engineOption2);
	public static native void serviceProviderMessage(String portName, int msgId, String content);

	public static native void windowCloseKeyBoard(long app);
	public static native void windowInitEditText(long app);
	public static native void windowInputText(long app, String text);
	public static native void windowResize(long app, int designWidth, int designHeight, int width, int height, float density);
	public static native void windowTouch(long app, int phase, int count, int[] touch);
	public static native void windowKeyEvent(long app, int action, int keyCode, int scanCode, int modifier);
	public static native void windowJoystickEvent(long app, String deviceId, int type, float x, float y, int keyCode);
	public static native void windowPointer(long app, int type, float x, float y, float scroll);
	public static native void windowKeyboardRegionChange(long app, int x, int y, int width, int height);

	/**
	 * Fills out with the entry's local header; false when the archive has no such entry.
	 */
	public static native boolean getZipLocalFileInfo(String archivePath, String entryName, ZipLocalFileInfo out);
	public static native boolean uncompressZipFile(String archivePath, String entryName, String targetPath, JNIProgressDialog dialog);
}
