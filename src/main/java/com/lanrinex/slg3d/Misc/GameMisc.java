package com.lanrinex.slg3d.Misc;

import android.util.Log;

public class GameMisc {
	private static final String TAG = "SteamSpeech";
	
	public static final int C2J_SPEECH_START = 101; //开始录音
	public static final int C2J_SPEECH_STOP = 102; //停止录音
	public static final int C2J_SPEECH_CANCEL = 103; //取消录音
	
	public static final int J2C_SPEECH_COMPLETE = 201; //语音转文字完成
	public static final int J2C_SPEECH_ERROR = 202; //语音识别出错
	public static final int J2C_LOCATION = 203; //定位
	
	private static SteamSpeech m_SS; //语音文字转换模块
	
	/**
	 * Repeated calls do nothing once the speech module exists.
	 */
	public static void Init()
	{
		if(m_SS != null)
			return;
		
		m_SS = new SteamSpeech();
		m_SS.Init();
	}
	
	//c++向java通知事件。（c++调这里）
	public static void SpeechOperation(int _operation)
	{
		Log.d(TAG, "操作类型是" + _operation);
		
		// Native code may call in before Init(), so the module is created on first use, as in the
		// byte[] overload.
		if(m_SS == null)
		{
			//c++触发进来时检测初始化
			Init();
		}
		
		// C2J_SPEECH_START is not handled here. Starting goes through the byte[] overload, and
		// unknown codes are ignored.
		switch (_operation)
		{
		case C2J_SPEECH_STOP:
			Log.d(TAG, "m_SS.StopListen");
			m_SS.StopListen();
			break;
			
		case C2J_SPEECH_CANCEL:
			Log.d(TAG, "m_SS.CancelListen");
			m_SS.CancelListen();
			break;
		default:
			break;
		}
	}
	
	//c++向java通知事件。（c++调这里）
	public static void SpeechOperation( byte[] _audioData )
	{
		if(m_SS == null)
			Init();
		Log.d(TAG, "m_SS.StartListen");
		m_SS.StartListen(_audioData);
	}
	
	public static void Location()
	{
	
	}
	
	public static void StartVibrate(int vibratetime)
	{
		
	}
	
	public static native void SendMessage2CPP(int type, String info);
}
