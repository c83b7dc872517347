package com.syroro.pitpal.util;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Small HTTP client for the metric requests: collect parameters with AddParam, send them with
 * Execute, then read the body with getResponse.
 */
public class RestClient {

	public enum RequestMethod {
		GET
	}

	private final String url;
	private final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	/**
	 * Parameters are sent in the order added; a null value is sent as an empty one.
	 */
	public void AddParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Sends the request and keeps the body. Any failure (bad URL, no network) is
	 * thrown, and the response then stays null.
	 */
	public void Execute(RequestMethod method) throws Exception {
		switch (method) {
			case GET:
				StringBuilder query = new StringBuilder();
				for (NameValuePair param : params) {
					query.append(query.length() == 0 ? "" : "&");
					query.append(URLEncoder.encode(param.getName(), "UTF-8"));
					query.append('=');
					query.append(param.getValue() == null ? "" : URLEncoder.encode(param.getValue(), "UTF-8"));
				}
				String fullUrl = url;
				if (query.length() > 0) {
					fullUrl += (url.indexOf('?') < 0 ? "?" : "&") + query;
				}
				executeRequest(new HttpGet(fullUrl));
				break;
		}
	}

	private void executeRequest(HttpGet request) throws Exception {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = client.execute(request);
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				response = EntityUtils.toString(entity, "UTF-8");
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * The body of the last response, or null when none came.
	 */
	public String getResponse() {
		return response;
	}
}
