package com.garsario.data.config;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls block until the response arrives, so don't call them from the main thread. Each call
 * builds its own client.
 */
public class HttpUtil {
	
	private static String tag = "b";


	private static final MediaType formMediaType = MediaType.b("application/x-www-form-urlencoded; charset=utf-8");
	public static final MediaType jsonMediaType = MediaType.b("application/json; charset=utf-8");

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
				.a(60, TimeUnit.SECONDS)
				.c(60, TimeUnit.SECONDS)
				.b(100, TimeUnit.SECONDS)
				.build();
		Request request = new Request.Builder().a(reqUrl).build();
		Call call = client.newCall(request);
		Response response;
		try {
			response = call.execute();
			// Returns null both on an unsuccessful status and on IOException, so callers cannot
			// tell the two apart.
			if (response.d()) {
				return response.body().string();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}


	/**
	 * Returns the open Response; the caller must close its body.
	 */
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
				.a(60, TimeUnit.SECONDS)
				.c(60, TimeUnit.SECONDS)
				.b(100, TimeUnit.SECONDS)
				.build();
		Request request = new Request.Builder().a(reqUrl).build();
		Call call = client.newCall(request);
		Response response;
		try {
			response = call.execute();
			if (response.d()) {
				return response;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}




	public static String postJson(String url, String json) {
		RequestBody body = RequestBody.create(jsonMediaType, json);
		Request request = new Request.Builder()
				.a(body)
				.a(url)
				.build();
		// Uses the client's default timeouts, not the longer ones set in get.
		OkHttpClient client = new OkHttpClient.Builder().build();
		Call call = client.newCall(request);
		Response response;
		try {
			response = call.execute();
			if (response.d()) {
				return response.body().string();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}



}
