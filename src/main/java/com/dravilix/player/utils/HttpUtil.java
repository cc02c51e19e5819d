/*
 * Sends and fetches HTTP data for the player. post passes a UTF-8 body through the native
 * FFmpegApi call into a buffer sized by paddedLength, sends that buffer as a POST, and reports
 * only whether the server answered 200. getAsync performs a GET and hands the outcome to an
 * HttpCallback. Both read response bodies through readStream, which picks the charset from the
 * body text.
 */
package com.dravilix.player.utils;

import com.dravilix.player.ffmpeg.FFmpegApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	
	/**
	 * getAsync calls onSuccess with the body on 200, onError with any other status, and onFailure
	 * for any exception, including one thrown by onSuccess or onError itself.
	 */
	public static interface HttpCallback {
		void onSuccess(String result);
		void onFailure(Exception e);
		void onError(int resultCode);
	}
	
	private static byte[] xorKey = { 0, 0, 0, 0 };
	private static int[] keyTable = { 0, 0, 0, 0 };
	
	public static boolean post(String url, String data) throws Exception {
		boolean success = false;
		
		byte[] buffer = data.getBytes("utf-8");
		byte[] result = new byte[paddedLength(buffer.length)];
		FFmpegApi.yf_exEncrypt(buffer, buffer.length, result);
		
		String decryptData = new String(result);
		Log.d("Yf_HttpUtil", "finalData:" + decryptData);
		
		URL uri = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
		
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(5000);
		// 设置为true表示要发送数据
		conn.setDoOutput(true);
		// 设置为提交json格式的数据
		conn.setRequestProperty("Content-Type", "application/json");
		// 设置接收服务端返回json格式的数据
		conn.setRequestProperty("Accept", "application/json");
		// Content-Length is the size of the padded output buffer, not the size of the UTF-8 input.
		conn.setRequestProperty("Content-Length", String.valueOf(result.length));
		
		OutputStream out = conn.getOutputStream();
		out.write(result);
		
		out.flush();
		out.close();

		// Any status other than 200 leaves success false; connection and I/O errors are not caught
		// and reach the caller.
		if (conn.getResponseCode() == 200) {
			success = true;
			String response = readStream(conn.getInputStream());
			Log.d("Yf_HttpUtil", "response:" + response);
		}

		return success;
	}
	
	// Size of the encrypted output: input plus a third, rounded up to a multiple of 4
	private static int paddedLength(int length) {
		// For 10 bytes: triples 3, remainder 1 so b64base 1, strlen 14, pad 2, result 16; zero
		// bytes give 0.
		int triples = length / 3;
		int triplesOver = length % 3;
		int b64base = (triplesOver != 0) ? 1 : 0;
		int strlen = length + triples + b64base;
		int pad = strlen % 4;
		if (pad != 0) {
			strlen += (4 - pad);
		}
		return strlen;
	}
	
	/**
	 * Blocks the calling thread for up to the 3-second connect and read timeouts and returns only
	 * after the callback has run.
	 */
	public static void getAsync(String path, HttpCallback callback) {
		Log.d("Yf_HttpUtil", "http path:" + path);
		HttpURLConnection connection = null;
		try {
			URL url = new URL(path);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);

			int resultCode = connection.getResponseCode();
			if (resultCode == 200) {
				InputStream is = connection.getInputStream();
				String result = readStream(is);
				callback.onSuccess(result);
			} else {
				callback.onError(resultCode);
			}

		} catch (Exception e) {
			callback.onFailure(e);
			e.printStackTrace();
		}
	}

	public static String readStream(InputStream is) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			is.close();
			// The raw bytes are decoded with the platform charset only to look for a gb2312
			// declaration; anything else is decoded as UTF-8, and an IOException yields null.
			if (new String(baos.toByteArray()).contains("charset=gb2312")) {
				result = new String(baos.toByteArray(),"gb2312");
			}else{
				result = new String(baos.toByteArray(),"utf-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
