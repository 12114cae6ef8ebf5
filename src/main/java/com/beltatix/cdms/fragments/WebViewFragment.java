/*
 * Shows a web page or a PDF inside an embedded WebView, configured from fragment arguments that
 * are read once, when the view is first built. When a PDF URL is given, an inline client shows the
 * progress bar while loading and removes a toolbar element from the loaded page. When only a page
 * URL is given, CDMSWebViewClient keeps link navigation inside the view and sends a desktop
 * browser user agent. In desktop mode it also rewrites the page viewport to a 1024-pixel layout.
 * The screen name sets the header icon in onResume and decides whether back toggles the drawer or
 * pops this fragment.
 */
package com.beltatix.cdms.fragments;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.utils.Utilities;

public class WebViewFragment extends BaseFragment {
    private View view;
    WebView mWebView;
    ProgressBar progressBar;
    Utilities utils;
    String mUrl, mPdfUrl;
    private String mScreenName;
    RecyclerView.LayoutManager rvLayoutManager;
    private TitleBarFragment fragment;
    /**
     * Defaults to true, but initUI overwrites it with the argument value, which reads as false
     * when that argument is absent.
     */
    Boolean isDesktopVersion = true;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The view is built once and cached, so returning to this fragment reuses the loaded page
        // instead of reading the arguments again and reloading.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_web_view, container, false);
            utils = Utilities.getInstance(getActivity());
            mUrl = getArguments().getString(Extras.URL.name());
            mPdfUrl = getArguments().getString(Extras.PDF_URL.name());
            isDesktopVersion = getArguments().getBoolean(Extras.IS_DESKTOP_VERSION.name());
            // Falls back to the all-complaints title when no screen name is passed; onResume and
            // onBackPressed both compare against this value.
            mScreenName = getArguments().getString(Extras.Screen_name.name()) != null ? getArguments().getString(Extras.Screen_name.name()) : getResources().getString(R.string.all_complaints);
            initViews();
            setUpWebView();
        }

        return view;
    }

    public void initViews() {
        progressBar = view.findViewById(R.id.progressBar);
        mWebView = view.findViewById(R.id.webView);
    }


    private void setUpWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (isDesktopVersion) mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // This second call replaces the first one, so plugins end up in the ON_DEMAND state.
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
        });

        // The PDF argument takes precedence when choosing a client; a page URL gets
        // CDMSWebViewClient only when no PDF URL is set.
        if (!TextUtils.isEmpty(mPdfUrl)) {
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.INVISIBLE);
                    // By now mPdfUrl holds the viewer address, but it still ends with the original
                    // .pdf name, so this check still matches PDFs.
                    if (mPdfUrl.endsWith(".pdf")) {
                        mWebView.loadUrl("javascript:(function() {document.querySelector('[role=\"toolbar\"]').remove();})()");
                    }
                }
            });

            if (mPdfUrl.endsWith(".pdf")) {
                mPdfUrl = "https://docs.google.com/gview?embedded=true&url=" + mPdfUrl;
            }
        } else if (!TextUtils.isEmpty(mUrl)) {
            mWebView.setWebViewClient(new CDMSWebViewClient(progressBar));
            // A desktop browser user agent, so servers that pick a layout by user agent send their
            // desktop page.
            mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
        }

        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);

        // mUrl wins whenever it is non-null, so the prefixed PDF address is loaded only when no
        // page URL argument was passed.
        mWebView.loadUrl(mUrl == null ? mPdfUrl : mUrl);
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onResume() {
        super.onResume();
        fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            // The two top-level screens get the side-menu icon and every other screen gets a back
            // arrow, matching the branches in onBackPressed.
            int drawableId = !mScreenName.equals(getResources().getString(R.string.all_complaints)) && !mScreenName.equals(getResources().getString(R.string.dhi)) ? R.drawable.ic_back : R.drawable.ic_sidemenu;
            fragment.setHeaderTitleAndSideIcon(mScreenName, true, drawableId, false, R.drawable.ic_filter_icon, false, 0);
        }
    }

    public void onRowClick(int position) {

    }

    public void onMenuClick(View view) {
        onBackPressed();
    }

    public void onBackPressed() {
        // Top-level screens open or close the drawer through the header fragment stored in
        // onResume, so onResume must have found it first; other screens pop this fragment from the
        // main container.
        if (mScreenName.equals(getResources().getString(R.string.all_complaints)) || mScreenName.equals(getResources().getString(R.string.dhi))) {
            fragment.toggleDrawer();
        } else {
            popFragment(R.id.mainContainer);
        }
    }

    /**
     * Client for plain page URLs that keeps navigation inside this WebView and drives the shared
     * progress bar.
     */
    private class CDMSWebViewClient extends WebViewClient {
        ProgressBar progressBar;

        public CDMSWebViewClient(ProgressBar progressBar) {
            super();
            this.progressBar = progressBar;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps the link in this view rather than
            // handing it elsewhere, and shows the bar until the page finishes.
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPageFinished(view, url);

            // Drops a single trailing slash, so .../Success/ becomes .../Success.
            if (url.endsWith("/"))
                url = url.substring(0, url.length() - 1);

            boolean bFailure = url.contains("Failure");
            boolean bSuccess = url.contains("Success");
            // Steps the zoom out by one level after every finished page.
            mWebView.zoomOut();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Also hidden on every resource load, so the bar goes away as soon as content starts
            // arriving and not only at page end.
            progressBar.setVisibility(View.INVISIBLE);
            if (isDesktopVersion) {
                // evaluateJavascript exists only from API 19 (KitKat), so older devices skip the
                // viewport rewrite.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    // Forces a 1024-pixel-wide layout scaled to the screen. For example, with a
                    // client width of 412, initial-scale becomes 412/1024 ≈ 0.40, so the whole
                    // desktop page fits. This runs again on every resource load.
                    view.evaluateJavascript("document.querySelector('meta[name=\"viewport\"]').setAttribute('content', 'width=1024px, " +
                            "initial-scale=' + (document.documentElement.clientWidth / 1024));", null);

                }
            }
        }
    }

}
