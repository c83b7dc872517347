/*
 * Shows a device's web page in an embedded WebView and sends an HTTP Basic Authorization header
 * built from the stored user and pass settings. onCreate reads the settings, builds authMap and
 * deviceUri, and loads the page. The inner client reuses both fields, so later navigation to the
 * same host and port keeps the header while other links load without it. onStart and onStop report
 * the activity's visible span to the analytics tracker.
 */
package com.syroro.pitpal;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syroro.pitpal.db.DatabaseHandler;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;

public class DeviceScreen extends Activity
{
	/**
	 * Header map built once in onCreate and reused by the inner client for every navigation to the
	 * device; stays null if onCreate fails before building it.
	 */
	HashMap<String, String> authMap = null;
	private Uri deviceUri = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.device_site);
		
		DatabaseHandler db = new DatabaseHandler(DeviceScreen.this);

		HashMap<String, String> configMap = db.loadConfigSettings();
		
		String username = configMap.get("user");
		String password = configMap.get("pass");
		String deviceSite = (String) getIntent().getSerializableExtra("site_key");
		
		try
		{
			final WebView myWebView = (WebView) findViewById(R.id.device_webview);
			authMap = new HashMap<String, String>();
	    	String usernamePassword = username + ":" + password;
	    	// For example, user "a" and pass "b" give "a:b", sent as "Basic YTpi"; NO_WRAP keeps
	    	// the value on one line, since a line break inside a header value would split the
	    	// header.
	    	String authorization = "Basic " + Base64.encodeToString(usernamePassword.getBytes("UTF-8"), Base64.NO_WRAP);
	    	authMap.put("Authorization", authorization);
	    	deviceUri = Uri.parse("http://" + deviceSite);
	    	myWebView.loadUrl("http://" + deviceSite, authMap);
	    	myWebView.getSettings().setJavaScriptEnabled(true);
	    	myWebView.getSettings().setDomStorageEnabled(true);
	    	// Without this client, links would open outside the WebView; installing it routes each
	    	// link through shouldOverrideUrlLoading.
	    	myWebView.setWebViewClient(new MyWebViewClient());
		}
		catch(Exception e)
		{
			// Any failure in building the header or loading is only logged, leaving the screen
			// without a loaded page.
			e.printStackTrace();
		}
	}
	
    @Override
	public void onStart() 
    {
	   EasyTracker.getInstance().activityStart(this);
	   super.onStart();
	}
	
	@Override
	public void onStop() 
	{
	  EasyTracker.getInstance().activityStop(this);
	  super.onStop();
	}
	
	private class MyWebViewClient extends WebViewClient 
	{
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    {
	    	// Returning true after loading the URL here means the WebView does not load it again,
	    	// so this header choice decides the only load.
	    	if (isDeviceUrl(url))
	    	{
	    		view.loadUrl(url, authMap);
	    	}
	    	else
	    	{
	    		view.loadUrl(url);
	    	}
	        return true;
	    }
	    
	    private boolean isDeviceUrl(String url)
	    {
	    	if (deviceUri == null || url == null)
	    		return false;
	    	Uri uri = Uri.parse(url);
	    	String host = uri.getHost();
	    	return host != null && host.equalsIgnoreCase(deviceUri.getHost()) && uri.getPort() == deviceUri.getPort();
	    }
	}
}
