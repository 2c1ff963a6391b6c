/*
 * Watches payment page URLs, finishing with a result code on a reported status and passing intent
 * links to other apps.
 */
package com.gartator.lib.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.branefen.lib.WebViewActivity;

public class SdkUserPayActivity extends WebViewActivity {

    @Override
    protected void onShouldOverrideUrlLoading(WebView view, String url) {
        super.onShouldOverrideUrlLoading(view, url);
        // Checked before status=0, so a URL holding both, or one holding status=10, returns 3.
        if (url.contains("status=1")) {
            setResult(3);
            finish();
        } else if (url.contains("status=0")) {
            setResult(1);
            finish();
        } else if (url.startsWith("intent://platformapi")) {
            //交给外部应用打开
            try {
                // The link names the app by its scheme and package, not by a component.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Clearing component and selector leaves the system to resolve the target from the
                // URI's data and package.
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
