package com.torneren.network;

import android.content.Context;

/**
 * The object a web page reaches as "Android" through AAWebViewActivity's WebView.
 */
public class WebAppInterface {
	Context mContext;

	public WebAppInterface(Context c) {
		mContext = c;
	}
}
