package com.miriren.softsky.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;

/**
 * A web page under the app's action bar: loads the "url" extra in a WebView, with a thin progress
 * line on top. Links stay in the view, other schemes (tel:, market:, mqqwpa:...) and downloads are
 * handed to the system. Back goes back in the page history first. Subclasses set the title (and
 * menus) in onInitActionBar, calling super.
 */
public class BaseWebActivity extends ActionBarFragmentActitity {

    public static final String EXTRA_URL = "url";

    protected WebView mWebView;
    private ProgressBar mProgress;
    private View mGameBar;
    private BaseFragmentActivity.ActionBar mBar;
    protected String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        setContentView(R.layout.activity_base_web);
        mProgress = (ProgressBar) findViewById(R.id.base_web_progress);
        mGameBar = findViewById(R.id.base_web_game_bar);
        mWebView = (WebView) findViewById(R.id.base_web_view);
        initWebView(mWebView);
        if (TextUtils.isEmpty(mUrl)) {
            makeToastShort("网页地址为空");
        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        super.onInitActionBar(actionbar);
        mBar = actionbar;
    }

    /**
     * The action bar, once setContentView has run (null before).
     */
    protected BaseFragmentActivity.ActionBar getWebActionBar() {
        return mBar;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                String lower = url.toLowerCase();
                if (lower.startsWith("http://") || lower.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
                // Not a web page: let an app that knows the scheme open it.
                openOutside(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgress.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgress.setProgress(newProgress);
                mProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                onPageTitle(title);
            }
        });
        // Files (e.g. a cloud-drive package) are fetched by the browser or the system.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                openOutside(url);
            }
        });
    }

    /**
     * Called with the page's title when it arrives. The base keeps the title the subclass set.
     */
    protected void onPageTitle(String title) {
    }

    private void openOutside(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            makeToastShort("没有可以打开该链接的应用");
        }
    }

    /**
     * For pages about one game (reviews): when the intent carries "game_id", a bar under the page
     * opens that game's detail ("game_name", if given, is shown on it).
     */
    protected void setGameDetail() {
        final String gameId = getIntent().getStringExtra("game_id");
        if (mGameBar == null || TextUtils.isEmpty(gameId)) {
            return;
        }
        String name = getIntent().getStringExtra("game_name");
        TextView text = (TextView) findViewById(R.id.base_web_game_text);
        text.setText(TextUtils.isEmpty(name) ? "查看游戏详情" : "查看游戏：" + name);
        mGameBar.setVisibility(View.VISIBLE);
        mGameBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startGameDetailActivity(BaseWebActivity.this, gameId);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
