package com.dravilix.encoder.dns;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dravilix.encoder.utils.Log;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks up the host of a push url before streaming starts, off the calling thread, and hands back
 * the url with the host replaced by its address. Results arrive on the main thread.
 */
public class DnsResolver {
	/**
	 * Passed to onFailed when the url names no host.
	 */
	public static final int ERR_NO_HOST = -1;

	/**
	 * One thread, so lookups run one at a time in the order resolve was called, and their results
	 * are posted in that order.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Callbacks run on the main looper, whichever thread called resolve.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private DnsCallback callback;

	public interface DnsCallback {
		void onSuccess(String url);

		void onFailed(int code);

		void onError(Exception e);
	}

	public DnsResolver(DnsCallback callback) {
		this.callback = callback;
	}

	public void resolve(final String url) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// A url without a scheme or authority, such as push.example/live, gives no host
				// and ends in ERR_NO_HOST.
				String host = Uri.parse(url).getHost();
				if (host == null || host.length() == 0) {
					postFailed(ERR_NO_HOST);
					return;
				}
				try {
					// Blocks on the network. An unknown host throws and is reported through
					// onError, not onFailed.
					String address = InetAddress.getByName(host).getHostAddress();
					Log.d("YfDns", "resolved " + host + " to " + address);
					postSuccess(replaceHost(url, host, address));
				} catch (Exception e) {
					postError(e);
				}
			}
		});
	}

	/**
	 * Replaces the first occurrence of the host after the scheme, so the port, path and query
	 * stay as they were: rtmp://push.example:1935/live/s becomes rtmp://10.0.0.5:1935/live/s.
	 */
	static String replaceHost(String url, String host, String address) {
		// The search starts after "//", so text before the authority that matches the host is
		// never replaced.
		int start = url.indexOf(host, url.indexOf("//") + 2);
		// An IPv6 address has colons and must be bracketed, or its last group would read as the
		// port: ::1 becomes [::1]:1935.
		if (address.indexOf(':') >= 0) {
			address = "[" + address + "]";
		}
		return url.substring(0, start) + address + url.substring(start + host.length());
	}

	private void postSuccess(final String url) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(url);
				}
			}
		});
	}

	private void postFailed(final int code) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onFailed(code);
				}
			}
		});
	}

	private void postError(final Exception e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onError(e);
				}
			}
		});
	}
}
