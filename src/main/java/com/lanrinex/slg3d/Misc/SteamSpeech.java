/*
 * GameMisc creates one instance and forwards start, stop and cancel requests from native code to
 * it. The remaining helpers prepare and interpret speech data: one loads a whole audio file into
 * memory, one cuts a byte buffer into fixed-size chunks, and one turns a dictation JSON result
 * into plain text.
 */
package com.lanrinex.slg3d.Misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SteamSpeech {
	
	public void Init()
	{
	}
	
	public void StartListen( byte[] _audioData )
	{
	}
	
	public void StopListen()
	{
	}
	
	public void CancelListen()
	{
	
	}
	
	//解析听写出来的string
	public static String parseIatResult( String json ) 
	{
		// If parsing fails or a key is missing, the exception is printed and the text gathered so
		// far is returned. Empty or malformed input therefore gives an empty string.
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Only the first candidate of each word entry is used, so the result is the top
				// choice for every position in "ws", joined in order.
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}


	
	public static byte[] readPCMFile(String filepath){
    	byte[] audiodata = null;
    	FileInputStream fistream = null;
    	try {
			File file = new File(filepath);
			fistream = new FileInputStream(file);
			// The buffer is sized by available(), and reads go on until it is full or the file
			// ends. Returns null if opening fails.
			audiodata = new byte[fistream.available()];
			int len = 0, n;
			while (len < audiodata.length && (n = fistream.read(audiodata, len, audiodata.length - len)) > 0)
				len += n;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fistream != null)
			{
				try {
					fistream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// If an exception is thrown after the buffer is allocated, the buffer is still returned,
		// possibly only partly filled.
		return audiodata;
	} 
	
	/**
	 * 拆分数组
	 * @param buffer 源数组
	 * @param amount 拷贝的数据量
	 * @param size 分块大小
	 * @return 拆分后的分块列表
	 */
	public ArrayList<byte[]> splitBuffer(byte[] buffer, int amount, int size) {
		ArrayList<byte[]> result = new ArrayList<byte[]>();
		// Invalid arguments give an empty list rather than an exception. Only the first amount
		// bytes of buffer are split.
		if(size<=0||amount<=0||buffer==null||buffer.length<amount) return result;
	
		int it = 0;
	
		// Each chunk is size bytes except the last, which holds the remainder. For example, amount
		// 10 and size 4 gives chunks of 4, 4 and 2 bytes.
		while(it<amount){
			byte[] temp;
			int max = amount-it;
			if(size<max) {
				temp = new byte[size];
				System.arraycopy(buffer, it, temp, 0, size);
				result.add(temp);
				it+=size;
			}else{
				temp = new byte[max];
				System.arraycopy(buffer, it, temp, 0, max);
				result.add(temp);
				it+=max;
			}
		}
		return result;
	}
}
