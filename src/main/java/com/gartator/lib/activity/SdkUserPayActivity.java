package com.gartator.lib.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.branefen.lib.WebViewActivity;

public class SdkUserPayActivity extends WebViewActivity {

    @Override
    protected void onShouldOverrideUrlLoading(WebView view, String url) {
        super.onShouldOverrideUrlLoading(view, url);
        if (url.contains("status=1")) {
            setResult(3);
            finish();
        } else if (url.contains("status=0")) {
            setResult(1);
            finish();
        } else if (url.startsWith("intent://platformapi")) {
            //交给外部应用打开
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
