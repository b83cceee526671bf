package com.torneren.network;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AAWebViewClient extends WebViewClient {           

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {             
        if (Uri.parse(url).getHost().equals("www.google.com")) {
            return false;
        }           
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));             
        return true;         
    }     
}
