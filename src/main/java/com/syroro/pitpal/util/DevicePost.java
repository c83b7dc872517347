package com.syroro.pitpal.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DevicePost {

	public static final String ROOT_NODE = "nutcstatus";
	
	public static final String COOK_TEMP = "COOK_TEMP";
	public static final String FOOD1_TEMP = "FOOD1_TEMP";
	public static final String FOOD2_TEMP = "FOOD2_TEMP";
	public static final String FOOD3_TEMP = "FOOD3_TEMP";
	public static final String OUTPUT_PERCENT = "OUTPUT_PERCENT";

	/**
	 * Sends temp as the COOK_SET form field, only for the BBQ Guru Wifi controller, and returns
	 * true. Protocol and IO errors are thrown to the caller; the response is never read.
	 */
	public boolean postTemp(String temp, HashMap<String, String> configMap) throws Exception {
		
		if(TextUtils.equals(configMap.get("temp_control"), "BBQ Guru Wifi")){
			String username = configMap.get("user");
			String password = configMap.get("pass");

			HttpParams httpParameters = new BasicHttpParams();
			// 30 s each to connect and to wait for data.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost("http://" + configMap.get("ip_address"));

			// Supply user id and password
			if (!TextUtils.isEmpty(username) || !TextUtils.isEmpty(password) 
					&& !TextUtils.equals(configMap.get("temp_control"), "Stoker Wifi")) {
				// && binds tighter than ||, and inside this branch the controller is never Stoker
				// Wifi, so the header is sent whenever user or pass is non-empty.
				String authString = username + ":" + password;
				httppost.addHeader("Authorization", "Basic " + Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP));
			}

			try {
				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("COOK_SET", temp));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute HTTP Post Request
				httpclient.execute(httppost);
			} catch (ClientProtocolException e) {
				throw e;
			} catch (IOException e) {
				throw e;
			} finally {
				// Releases the connection, which still holds the unread response.
				httpclient.getConnectionManager().shutdown();
			}
		
		}else if(TextUtils.equals(configMap.get("temp_control"), "Stoker Wifi")){
			// posting to a Stoker controller is not supported
		}
		
		return true;
	}
}
