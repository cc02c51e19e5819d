/*
 * Resolves a stream URL to an edge address. resolve parses the URL on a pooled thread, and
 * fetchDns sends the URL's host and path as query parameters to a lookup service over HTTP. The
 * first IP in the JSON reply then replaces the host in a new URL of the same scheme. Each outcome
 * goes through postResult to ResolveHandler, which passes it to the ResolveCallback on the thread
 * whose Looper the handler bound to when the resolver was built. protocolPrefix is set during
 * parsing and read when the final URL is built, so parsing has to come before the reply is
 * handled.
 */
package com.dravilix.player.widget;

import android.os.Handler;
import android.os.Message;

import com.dravilix.player.utils.HttpUtil;
import com.dravilix.player.utils.Log;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CdnDnsResolver {
	/**
	 * Cached pool, so each resolve call parses and starts its request on a reused or new thread
	 * rather than on the caller's thread.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
    private ResolveCallback listener;
    /**
     * Built with Handler's no-argument constructor when the resolver is constructed, so
     * construction needs a thread with a Looper, and results are delivered on that thread.
     */
    private ResolveHandler handler = new ResolveHandler();
    /**
     * Static, so every instance shares it: splitScheme overwrites it with the scheme of the last
     * URL parsed, and onSuccess puts it in front of the final URL.
     */
    private static String protocolPrefix = "rtmp://";
	
	public interface ResolveCallback {
		public void onSuccess(String resolvedUrl);
		
        public void onFailure(int code);
        
        public void onException(Exception e);
	}
	
	/**
	 * Written from the lookup reply. host and ips hold the reply as received, ip holds the first
	 * entry of ips, and finalUrl holds the URL last posted as a success.
	 */
	String host;
	String ip;
	JSONArray ips;
	String finalUrl;
	
	public CdnDnsResolver(ResolveCallback listener) {
		setListener(listener);
	}
	
	public void setListener(ResolveCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns at once and the outcome arrives later through the listener. The lookup starts with
	 * bkFetch false, so a failed request is reported directly with no second attempt.
	 */
	public void resolve(final String url) {
		executor.execute(new Runnable() {
			public void run() {
				HashMap<String, String> params = parseParams(url);
				final String bkCdnUrl = "http://dns.cdn.example/d/10086";
				fetchDns(params, bkCdnUrl, false, bkCdnUrl);
			}
		});
	}
	
	// When bkFetch is set and the lookup at bkUrl fails, the lookup is retried once at primaryUrl.
	private void fetchDns(final HashMap<String, String> params, final String bkUrl, final boolean bkFetch, final String primaryUrl) {
		String httpCdnUrl = bkFetch ? bkUrl : primaryUrl;
		// With bkFetch false, primaryUrl is the address queried, and the host and path from params
		// are appended to it as a query string.
		httpCdnUrl = appendParams(httpCdnUrl, params);
		HttpUtil.getAsync(httpCdnUrl, new HttpUtil.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				Log.d("Yf_DNS", "http get success:" + result);
				// Cleared first so that an IP from an earlier reply is not reused when this reply
				// is malformed or its ips array is empty. A JSONException also leaves it null,
				// which leads to the -201 failure.
				ip = null;
				try {
					JSONObject obj = new JSONObject(result);
					host = obj.getString("host");
					ips = obj.getJSONArray("ips");
					if (ips != null && ips.length() > 0) {
						ip = ips.getString(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (ip != null) {
					finalUrl = protocolPrefix + ip + "/" + params.get("host")
							+ "/" + params.get("key_path_with_params");
					Log.d("Yf_DNS", "finalUrl:" + finalUrl);
					postResult(RESULT_SUCCESS, 0, 0, finalUrl);
				} else {
					if (bkFetch) {
						// The retry passes bkFetch false, so it cannot retry again and reports its
						// own result to the listener.
						fetchDns(params, null, false, primaryUrl);
					} else {
						postResult(RESULT_FAILURE, -201, 0, null);
					}
				}
			}
			
			@Override
			public void onError(int errorCode) {
				Log.d("Yf_DNS", "http get failed:" + errorCode);
				// The HTTP error code is passed on as the failure code the listener receives.
				if (!bkFetch) {
					postResult(RESULT_FAILURE, errorCode, 0, null);
				} else {
					fetchDns(params, null, false, primaryUrl);
				}
			}
			
			@Override
			public void onFailure(Exception e) {
				Log.d("Yf_DNS", "http get error:" + e);
				if (!bkFetch) {
					postResult(RESULT_EXCEPTION, 0, 0, e);
				} else {
					fetchDns(params, null, false, primaryUrl);
				}
			}
		});
	}
	
	private class ResolveHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
        	
        	// The listener is read only at delivery time, so one set or cleared after posting
        	// still decides whether the result is seen.
        	if (listener == null) {
        		return;
        	}
        	
            switch (msg.what) {
                case RESULT_SUCCESS :
                	if (listener != null) {
                		listener.onSuccess((String) msg.obj);
                	}
                    break;
                case RESULT_FAILURE :
                	if (listener != null) {
                		listener.onFailure(msg.arg1);
                	}
                    break;
                case RESULT_EXCEPTION :
                	if (listener != null) {
                		listener.onException((Exception) msg.obj);
                	}
                    break;
                default:
                    break;
            }
        }
    }
	
	/**
	 * Packs a result into a Message: what is one of the RESULT_ codes, arg1 is the failure code,
	 * and obj is the URL string or the Exception.
	 */
	public void postResult(int type, int arg1, int arg2, Object obj) {
        Message msg;
    	if(handler != null){
    		msg = handler.obtainMessage(type, arg1, arg2, obj);
    		handler.sendMessage(msg);
    	}
    }
    
    /**
     * handleMessage casts obj according to these values, so the obj passed to postResult must
     * match its type.
     */
    private static final int RESULT_SUCCESS   = 0;
    private static final int RESULT_FAILURE   = 1;
    private static final int RESULT_EXCEPTION = 2;
    
	private String[] splitScheme(String url) {
		String[] bodyUrl = null;
		String[] params1 = url.split("http://");
		if (params1.length > 1 && params1[1]!=null) {
			Log.d("Yf_DNS", "body ur:" + params1[1]);
			protocolPrefix = "http://";
			bodyUrl = params1[1].split("/");
		} else {
			String[] params2 = url.split("rtmp://");
			if (params2.length > 1 && params2[1]!=null) {
				Log.d("Yf_DNS", "body ur:" + params2[1]);
				protocolPrefix = "rtmp://";
				bodyUrl = params2[1].split("/");
			}
		}
		return bodyUrl;
	}
	
	public HashMap<String, String> parseParams(String url) {
		String[] params = splitScheme(url);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		if (params != null) {
			for (int i = 0; i < params.length; i ++) {
				Log.d("Yf_DNS", "Params:" + i + "," + params[i]);
				if (i == 0) {
					paramMap.put("host", params[0]);
				} else if (i == 1) {
					StringBuilder sb = new StringBuilder();
					sb.append(params[1]);
					for (int j = 2; j < params.length; j ++) {
						sb.append("/").append(params[j]);
					}
					String keyParams = sb.toString();
					paramMap.put("key_path_with_params", keyParams);
					if (keyParams.contains("?")) {
						paramMap.put("path", keyParams.split("\\?")[0]);
					} else {
						paramMap.put("path", keyParams);
					}
					break;
				}
			}
		}
		return paramMap;
	}
	
	/**
	 * Adds every entry except key_path_with_params as key=value, the first after ? and the rest
	 * after &. The order follows HashMap iteration, so host and path can come out in either order.
	 * An empty or null map returns the URL unchanged.
	 */
	private String appendParams(String url, HashMap<String, String> params) {
		String originalUrl = url;
		if (params != null) {
			StringBuffer sb = null;
			Set<String> keys = params.keySet();
			for (String key: keys) {
				if (!"key_path_with_params".equals(key)) {
					String value = params.get(key);
					if (sb == null) {
						sb = new StringBuffer();
						sb.append("?");
					} else {
						sb.append("&");
					}
					sb.append(key)
						.append("=")
						.append(value);
				}
			}
			if (sb != null) {
				String paramsStr = sb.toString();
				originalUrl = originalUrl + paramsStr;
			}
		}
		return originalUrl;
	}
}
