/*
 * Fills the screen with one JavaScript-enabled WebView whose pages stay inside the app.
 */
package com.pelratia.paopao;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Game screen, landscape by the manifest. Shows the game at the "data" extra's address, or the
 * built-in game from the assets when there is none.
 */
public class HengpingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hengping);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, following a link would leave this WebView for an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        String data = getIntent().getStringExtra("data");
        // isEmpty covers both a missing extra (null) and an empty string, so either one falls back
        // to the asset game.
        webView.loadUrl(TextUtils.isEmpty(data) ? "file:///android_asset/game.html" : data);
    }
}
