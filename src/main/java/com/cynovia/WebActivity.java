/*
 * Shows a single full-window WebView with no title bar, loading the URL held in the static sUrl.
 * SetUrl must run before the activity is created, because onCreate reads sUrl only once.
 */
package com.cynovia;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebActivity extends Activity {

    public static String sUrl = "http://slashdot.org/";
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, which comes later in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mWebView = new WebView(this);

        WebSettings web = mWebView.getSettings();
        web.setJavaScriptEnabled(true);
        web.setPluginState(WebSettings.PluginState.ON_DEMAND);
	
        mWebView.loadUrl(sUrl);

        setContentView(mWebView);
    }

    public static void SetUrl(String _url){
        sUrl = _url;
    }

}
