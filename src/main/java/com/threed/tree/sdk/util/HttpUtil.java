/*
 * Sends HTTP requests through the Apache client, taking parameters as a flat key, value, key,
 * value array. GET puts the pairs into the query string with a 5000 ms timeout, and POST
 * form-encodes them in UTF-8 with a 50000 ms timeout. postAsync runs a POST on a new RequestThread
 * and discards the response.
 */
package com.threed.tree.sdk.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * apache http client wrapper.
 */
public final class HttpUtil {
	private static HttpParams createParams(int t) {
		final HttpParams httpParameters = new BasicHttpParams();
		// The same value in milliseconds limits both connecting and waiting for data.
		HttpConnectionParams.setConnectionTimeout(httpParameters, t);
		HttpConnectionParams.setSoTimeout(httpParameters, t);
		return httpParameters;
	}

	/**
	 * httpPost on a background thread.
	 */
	public static void postAsync(final String u, final String... data) {
		new RequestThread(u, data).start();
	}

	/**
	 * 
	 * @param u
	 *            url
	 * @param data
	 *            eg: param1,value,param2,value
	 * @return response
	 * @throws IOException
	 */
	protected static HttpResponse httpGet(final String u, final String... data)
			throws IOException {
		final StringBuilder hack = new StringBuilder(u);
		{
			if (data.length > 0) {
				hack.append('?');
				// An odd-length data array throws ArrayIndexOutOfBoundsException at data[i + 1].
				// Pairs are appended as given, and the trailing '&' is removed, so
				// ("a","1","b","2") gives u?a=1&b=2.
				for (short i = 0; i < data.length; i = (short) (i + 2)) {
					hack.append(data[i]).append('=').append(data[i + 1])
							.append('&');
				}
				hack.deleteCharAt(hack.length() - 1);
			}
		}
		final HttpGet h = new HttpGet(hack.toString());
		return new DefaultHttpClient(createParams(5000)).execute(h);
	}

	/**
	 * 
	 * @param u
	 *            url
	 * @param data
	 *            eg: param1,value,param2,value
	 * @return response
	 * @throws IOException
	 */
	protected static HttpResponse httpPost(final String u, final String... data)
			throws IOException {
		final HttpPost h = new HttpPost(u);
		final List<NameValuePair> nvps = new ArrayList();
		for (short i = 0; i < data.length; i = (short) (i + 2)) {
			nvps.add(new BasicNameValuePair(data[i], data[i + 1]));
		}
		h.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
		// Each call builds a new DefaultHttpClient.
		return new DefaultHttpClient(createParams(50000)).execute(h);
	}
}
