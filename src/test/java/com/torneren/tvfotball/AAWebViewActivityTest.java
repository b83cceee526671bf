package com.torneren.tvfotball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torneren.network.AAWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AAWebViewActivityTest {

	@Test
	public void showsTitleLoadsPageKeepsItsHostAndGoesBack() {
		AAWebViewActivity.TITLE = "Info";
		AAWebViewActivity.URL = "http://appinfo.example/app/info/";
		AAWebViewActivity activity = Robolectric.setupActivity(AAWebViewActivity.class);
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(webView);

		assertEquals("Info", activity.getTitle().toString());
		assertEquals("http://appinfo.example/app/info/", shadow.getLastLoadedUrl());

		assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://appinfo.example/app/more/"));
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://elsewhere.example/page"));
		Intent outside = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://elsewhere.example/page", outside.getDataString());

		shadow.pushEntryToHistory("http://appinfo.example/app/info/");
		shadow.pushEntryToHistory("http://appinfo.example/app/more/");
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("http://appinfo.example/app/info/", webView.getUrl());
	}

	@Test
	public void theNetworkClientKeepsGoogleAndOpensOtherLinksOutside() {
		AAWebViewActivity activity = Robolectric.setupActivity(AAWebViewActivity.class);
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		WebViewClient client = new AAWebViewClient();

		assertFalse(client.shouldOverrideUrlLoading(webView, "http://www.google.com/search"));
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://elsewhere.example/page"));
		assertEquals("http://elsewhere.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:team@example.com"));
		assertEquals("mailto:team@example.com", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
