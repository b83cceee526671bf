package com.torneren.tvfotball;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torneren.network.WebAppInterface;

/**
 * Shows the page at URL in a full-screen WebView. onCreate enables JavaScript, exposes
 * WebAppInterface to the page as "Android", sets zoom and wide-viewport options, and then loads
 * the page. The private client keeps links on URL's host inside the view and sends others to an
 * external app. The Back key walks the page history before leaving the activity.
 */
public class AAWebViewActivity extends Activity {
	/**
	 * This field is static and is read both in onCreate and on every link click. Setting it before
	 * launch changes the start page and which host stays inside the view.
	 */
	public static String URL = "http://matchsite.example/";
	public static String TITLE = "TV-Fotball";
	private WebView     __webView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    setContentView(R.layout.fragment_main);
	    
	    setTitle(TITLE);
	    getActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
	    getActionBar().setDisplayHomeAsUpEnabled(true);
		__webView = (WebView)findViewById(R.id.webView);
		
		// Page scripts can call the methods that WebAppInterface exposes through the name Android.
		__webView.addJavascriptInterface(new WebAppInterface(this), "Android");
	    // The initial scale is given in percent.
	    __webView.setInitialScale(2);
	    WebSettings settings = __webView.getSettings();
	    settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setNeedInitialFocus(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		__webView.getSettings().setLoadWithOverviewMode(true);
		__webView.getSettings().setUseWideViewPort(true);
		
		// This is the nested AAWebViewClient below, which checks hosts against URL.
		__webView.setWebViewClient(new AAWebViewClient());
		__webView.loadUrl(URL);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed only while there is history to go back through.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && __webView.canGoBack()) {
	    	__webView.goBack();
	        return true;
	    }
	    // If it wasn't the Back key or there's no web page history, bubble up to the default
	    // system behavior (probably exit the activity)
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
	private class AAWebViewClient extends WebViewClient {
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)  {
	        // With URL host matchsite.example, matchsite.example/x stays inside, while
	        // sub.matchsite.example goes out. A link without a host, such as mailto:, has a null
	        // host and also goes out.
	        if (Uri.parse(URL).getHost().equals(Uri.parse(url).getHost()))  
	        {
	            return false;
	        }
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        try {
	            // If no app can handle the link, the exception is dropped. Returning true still
	            // blocks the WebView from loading it.
	            startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	        }
	        return true;
	    }
	}
}
