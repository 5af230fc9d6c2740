/*
 * Hosts a system WebView built in code, with a close bar above it for agreement pages. start packs
 * the URL and the agreement flag into the intent, and onCreate reads them back to choose the
 * script bridge before loading the page. Back steps through the page's history before leaving the
 * activity, and onDestroy releases the WebView.
 */
package cn.evtelix.core.nat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.evtelix.gamesdk.fuse.nat.FuseJavaScriptImpl;

/**
 * The SDK's web page on the system WebView (no X5 kernel). An agreement or privacy page gets a
 * close button and FuseJavaScriptImpl as its script bridge; the pay page gets
 * EvtelixJavaScriptImpl, whose callbacks report the payment and close the page. The bridge is
 * named "evtelix" in the page's script.
 */
public class EvtelixWebWithOutX5Activity extends Activity {

    public static final String JS_BRIDGE_NAME = "evtelix";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_AGREEMENT = "agreement";

    private WebView mWebView;

    public static void start(Context context, String url, boolean isAgreement) {
        Intent intent = new Intent(context, EvtelixWebWithOutX5Activity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_AGREEMENT, isAgreement);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // hence the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, so an intent without it gets the pay bridge and no close
        // button.
        boolean isAgreement = getIntent().getBooleanExtra(EXTRA_AGREEMENT, false);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (isAgreement) {
            Button close = new Button(this);
            close.setText("关闭");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            layout.addView(close);
        }
        mWebView = new WebView(this);
        // JavaScript must be on for either bridge to be callable from the page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to a browser app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(isAgreement ? new FuseJavaScriptImpl(this) : new EvtelixJavaScriptImpl(this),
                JS_BRIDGE_NAME);
        // Height 0 with weight 1 makes the WebView fill whatever space the close button leaves.
        layout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before the activity goes away so that the WebView's resources and its bridge
        // reference are released.
        mWebView.destroy();
        super.onDestroy();
    }
}
