/*
 * Sends blocking HTTP requests with OkHttp, routing each through the HostRedirect interceptor. get
 * and getResponse build the same query URL and client; get returns the body text and getResponse
 * the open Response. postJson sends a JSON body. Each call builds a new client, and each returns
 * null on a non-2xx status or an IOException.
 */
package com.garsario.data.config;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import material.com.base.net.HostRedirect;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
	
	private static String tag = "b";


	private static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
	public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

	/**
	 * @param params 如果参数map为null或者其size==0,则直接发送url字符串
	 *               否则，将在原url后面附加上params
	 */

	public static String get(String url, Map<String, String> params) {
		String reqUrl;
		if (params != null && params.size() > 0) {
			StringBuilder builder = new StringBuilder(url);
			if (url.indexOf('?') < 0) {
				builder.append("?");
			} else {
				builder.append("&");
			}
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.append(entry.getKey())
						.append("=")
						.append(entry.getValue())
						.append("&");
			}
			// Drops the trailing '&' left by the loop.
			reqUrl = builder.substring(0, builder.length() - 1);
		} else {
			reqUrl = url;
		}

		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS)
				.readTimeout(100, TimeUnit.SECONDS)
				.addInterceptor(HostRedirect.INSTANCE)
				.build();
		Request request = new Request.Builder().url(reqUrl).build();
		Call call = client.newCall(request);
		Response response;
		try {
			// execute blocks the calling thread until the response arrives or a timeout expires.
			response = call.execute();
			if (response.isSuccessful()) {
				return response.body().string();
			}
			response.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}


	public static Response getResponse(String url, Map<String, String> params) {
		String reqUrl;
		if (params != null && params.size() > 0) {
			StringBuilder builder = new StringBuilder(url);
			if (url.indexOf('?') < 0) {
				builder.append("?");
			} else {
				builder.append("&");
			}
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.append(entry.getKey())
						.append("=")
						.append(entry.getValue())
						.append("&");
			}
			reqUrl = builder.substring(0, builder.length() - 1);
		} else {
			reqUrl = url;
		}

		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS)
				.readTimeout(100, TimeUnit.SECONDS)
				.addInterceptor(HostRedirect.INSTANCE)
				.build();
		Request request = new Request.Builder().url(reqUrl).build();
		Call call = client.newCall(request);
		Response response;
		try {
			response = call.execute();
			if (response.isSuccessful()) {
				// The caller receives the open Response and must close it to release the
				// connection; non-2xx responses are closed here.
				return response;
			}
			response.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}




	public static String postJson(String url, String json) {
		RequestBody body = RequestBody.create(jsonMediaType, json);
		Request request = new Request.Builder()
				.post(body)
				.url(url)
				.build();
		// This client sets no timeouts, so OkHttp's defaults apply instead of the 60/60/100
		// seconds used by get.
		OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HostRedirect.INSTANCE).build();
		Call call = client.newCall(request);
		Response response;
		try {
			response = call.execute();
			if (response.isSuccessful()) {
				return response.body().string();
			}
			response.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}



}
