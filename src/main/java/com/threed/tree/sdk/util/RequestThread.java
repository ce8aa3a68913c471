/*
 * A background thread that sends one request through HttpUtil. The one constructor sets usePost to
 * true and callback to null, so run always posts.
 */
package com.threed.tree.sdk.util;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

final class RequestThread extends Thread {
	final String url;
	final String[] params;
	final Callback callback;
	final boolean usePost;

	/**
	 * HTTP Threading Utility.
	 * 
	 * @param u
	 *            URL
	 */
	RequestThread(final String u, final String[] data) {
		super();
		this.usePost = true;
		this.url = u;
		this.params = data;
		this.callback = null;
	}

	@Override
	public final void run() {
		try {
			final HttpResponse response;
			if (usePost) {
				response = HttpUtil.httpPost(url, params);
			} else {
				response = HttpUtil.httpGet(url, params);
			}
			// The status code is examined only when a callback is set, and exceptions are printed
			// and go no further.
			if (callback != null)
				if (response.getStatusLine().getStatusCode() == 200)
					EntityUtils.toByteArray(response.getEntity());
				else {
					final String error = url + response.getStatusLine().getStatusCode();
				}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				final String error = url + " " + e.getMessage();
			}
		}
	}
}
