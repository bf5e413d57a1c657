/*
 * Finds and installs the read-only disk file that the app package may carry. Callers first ask for
 * a location, then pass that location to installReadOnlyDisk. The location is a path inside the
 * package, a writable path on external storage or in the app's files directory, an empty string,
 * or null. Installation checks a CRC side file next to the target, and if the copy is stale it
 * extracts the file on a background thread while a progress dialog shows. The result is then
 * reported through the InitTerm callback.
 */
package com.lanrinex.slg3d;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.util.Log;

import com.lanrinex.sg2d.android.SG2DAppIniter;
import com.lanrinex.sg2d.android.SG2DUnityNative;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RespackManager
{
	private static final String TAG = "RespackManager";
	private static final String PackageDiskFileName = "assets/localRes/common.sfd";
	private Context mContext = null;
	public RespackManager( Context ctx )
	{
		mContext = ctx;
	}
	
//获取程序自己的Cache目录
	public File getCacheDir()
	{
		return mContext.getCacheDir();
	}

//获取程序自己的Data
	public File getDataDir()
	{
		return mContext.getFilesDir();
	}

	public String getReadOnlyDiskInstallLocation()
	{
		return this.getReadOnlyDiskInstallLocationWithOptions( false );
	}	//返回可用来指定RD的文件路径，如果目标包中包含此文件，则路径的算法如下：
    		//1.如果包中对应文件是压缩的，则从SD中取如果取不到，尝试程序Data目录，如果取不到返回null；如果有，则返回可用剩余空间比RD文件大的那一个。
    		//2.如果包中对应文件未压缩，则直接返回./assets/localRes/common.sfd
    		//如果包中不包含此文件，则从固定路径查找，找不到返回空字符串
	public String getReadOnlyDiskInstallLocationWithOptions( boolean ignorePackageInner )
	{
		//得到可能的安装位置
		String LocalFileName = "";
		PackageManager PM = mContext.getPackageManager();
		try {
			ApplicationInfo appInfo = PM.getApplicationInfo( mContext.getPackageName(), PackageManager.GET_META_DATA );
			// This suffix is appended directly to each candidate directory path below. For
			// example, package a.b maps to <dir>/lanrinex/a.b/common.sfd.
			LocalFileName = "/lanrinex/" + appInfo.packageName + "/common.sfd";
		} catch (NameNotFoundException e3) {
			Log.d( TAG, "getReadOnlyDiskLocation:" + e3.getMessage() );
			LocalFileName = "lanrinex/slg3d/common.sfd";
		}
		// External storage is tried before the files directory. When external storage is not
		// mounted, getSDCardDir returns null and that slot is skipped.
		File[] paths = new File[]{ this.getSDCardDir(), this.getDataDir() };
		//得到包中信息
		SG2DUnityNative.ZipLocalFileInfo localFileInfo = new SG2DUnityNative.ZipLocalFileInfo();
		// When the entry exists, this fills localFileInfo with its compression type, uncompressed
		// size and CRC32. These are read below.
		if ( !SG2DUnityNative.getZipLocalFileInfo( mContext.getPackageResourcePath(), PackageDiskFileName, localFileInfo ) )
		{
			Log.d(TAG, "包中未包含只读磁盘，将从固定路径查找");
			//程序包中不包含该文件
			for ( int x=0; x<paths.length; x++ )
    		{
				File p = paths[ x ];
				if ( p == null )
					continue;
				File tmpDisk = new File( p.getPath() + LocalFileName );
				if ( tmpDisk.exists() )
				{
					Log.d(TAG, "找到RD文件于：" + tmpDisk.getPath());
					return tmpDisk.getPath();
				}
    		}	//检索完了
			return "";
		}
		// Passing true for ignorePackageInner forces an extracted copy even when the entry is
		// stored uncompressed. The leading '.' of the returned path is what tells
		// installReadOnlyDisk to skip extraction.
		if ( !ignorePackageInner && localFileInfo.compressType == 0 )
		{
			//RD文件就在程序包里
			return "./assets/localRes/common.sfd";
		}
		// A packaged entry with no positive size is treated as unusable and raised as an Error
		// rather than returned.
		if ( localFileInfo.uncompressedSize <= 0 )
			throw new Error( LanguageTips.getLanguageTips(23) );
		for ( int x=0; x<paths.length; x++ )
		{
			File p = paths[ x ];
			if ( p == null )
				continue;
			File tmpDisk = new File( p.getPath() + LocalFileName );
			long CurFileSize = 0;
			if ( tmpDisk.exists() )
			{
				CurFileSize = tmpDisk.length();
			}
			// The older file is overwritten, so its space counts as free.
			long AvalableSize = p.getFreeSpace() + CurFileSize;
			// For example, with 50 MB free, an existing 30 MB copy and a 70 MB entry, the
			// available space is 80 MB, which is at least 70 MB, so this path is chosen.
			if ( AvalableSize >= localFileInfo.uncompressedSize )
			{
				//得到了合适的空间
				Log.d(TAG, "即将生成RD文件于：" + tmpDisk.getPath());
				return tmpDisk.getPath();
			}
		}	//循环搜寻目标路径
		// Null means that no candidate directory has room. An empty string means that no existing
		// file was found when the package has none.
		return null;
	}
	
	public File getSDCardDir()
	{ 
		String sdStatus = Environment.getExternalStorageState(); 
		if(sdStatus.equals(Environment.MEDIA_MOUNTED)) 
		{ //检测sd是否可用  
			return Environment.getExternalStorageDirectory(); //获取跟目录  
		} 
		return null; 
	}
	public void installReadOnlyDisk( final String targetPath, final SG2DAppIniter.InitTerm term )
	{
		// An empty path or one starting with '.' needs no extraction. In that case term completes
		// synchronously on the caller's thread.
		if ( targetPath.isEmpty() || targetPath.charAt( 0 ) == '.' )
		{
			//RD文件在程序包内或无需安装
			if ( term != null )
				term.complete();
			return;
		}
		//需要安装
		final String archivePath = mContext.getPackageResourcePath();
		final SG2DUnityNative.ZipLocalFileInfo zfInfo = new SG2DUnityNative.ZipLocalFileInfo();
		if ( !SG2DUnityNative.getZipLocalFileInfo( archivePath, PackageDiskFileName, zfInfo ) )
		{
			//包中不包含RD？
			Log.d(TAG, "包中不包含只读磁盘");
			File diskFile = new File( targetPath );
			if ( diskFile.exists() )
			{
				Log.d(TAG, "存在外部只读RD于：" + targetPath);
				if ( term != null )
					term.complete();
				return;
			}
			// This failure is thrown to the caller, not reported through term.
			throw new Error( LanguageTips.getLanguageTips(19) );
		}
		File crcFile = new File( targetPath + ".crc" );
		File curDisk = new File( targetPath );
		boolean needinstall = true;
		// Extraction is skipped only when the size matches and the side file's int equals the
		// entry's CRC32. Any read failure leaves needinstall true, which forces reinstallation.
		if ( curDisk.exists() && crcFile.exists() && curDisk.length() == zfInfo.uncompressedSize )
		{
			//需要比较一下CRC
			try {
				DataInputStream din = new DataInputStream( new FileInputStream( crcFile.getPath() ) );
				try {
					int crc = din.readInt();
					if ( crc == zfInfo.crc32 )
						needinstall = false;
				} catch (IOException e2) {
					e2.printStackTrace();
				} finally {
					try {
						din.close();
					} catch (IOException e3) {
						e3.printStackTrace();
					}
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		if ( !needinstall )
		{
			//不需要安装
			if ( term != null )
				term.complete();
			return;
		}
		// The dialog is shown on the calling thread and passed to the native extraction. It is
		// dismissed on both the success path and the Error path of the worker.
		final SG2DUnityNative.JNIProgressDialog dialog = new SG2DUnityNative.JNIProgressDialog( mContext, 0 );
		dialog.setTitle( LanguageTips.getLanguageTips(20) );
		dialog.setMessage( LanguageTips.getLanguageTips(21) );
		dialog.show();
		// The method returns right after starting this thread. term.complete or term.reportError
		// is later called from the worker thread, not from the caller's thread.
		Thread thd = new Thread(){
			public void run(){
				try {
					if ( !SG2DUnityNative.uncompressZipFile( archivePath, PackageDiskFileName, targetPath, dialog ) )
						throw new Error( LanguageTips.getLanguageTips(22) );
					try {
						// The CRC is written only after extraction succeeds, so a later call can
						// skip extraction through the size and CRC check.
						DataOutputStream dout = new DataOutputStream( new FileOutputStream( crcFile.getPath() ) );
						try {
							dout.writeInt( zfInfo.crc32 );
							dout.flush();
							dout.close();
						} catch (IOException e3) {
							e3.printStackTrace();
						}
					} catch (FileNotFoundException e2) {
						e2.printStackTrace();
					}
					dialog.dismiss();
					if ( term != null )
						term.complete();
				}catch(Error e1)
				{
					dialog.dismiss();
					if ( term != null )
						term.reportError( "InstallRes", e1.getMessage() );
				}
			}
		};
		thd.start();
		return;
	}
}
