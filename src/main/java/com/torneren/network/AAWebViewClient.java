package com.torneren.network;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AAWebViewClient extends WebViewClient {           

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {             
        // The host must match exactly, so google.com or m.google.com also go out through the
        // intent.
        if ("www.google.com".equals(Uri.parse(url).getHost())) {
            return false;
        }           
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));             
        // If no app can open the URL, the exception is dropped. The method still returns true, so
        // the page simply stays put.
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        return true;         
    }     
}
