package com.weibo.saturn.account.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.w.video.R;
import com.weibo.saturn.framework.base.BaseLayoutActivity;

/**
 * Web page (route webpage): loads the "url" extra in a WebView, with the "title" extra as title
 * when given.
 */
public class AgreementWebviewActivity extends BaseLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_webview);
        String title = getIntent().getStringExtra("title");
        // Without a title extra, the page keeps its default title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        WebView webView = (WebView) findViewById(R.id.agreement_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url extra, the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
