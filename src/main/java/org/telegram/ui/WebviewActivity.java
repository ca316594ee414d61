/*
 * Shows the page at the address given to the constructor; the type argument is not kept. The raw
 * address doubles as the action bar title. The WebView uses a plain WebViewClient and default
 * settings, so JavaScript stays off. The view is destroyed with the fragment.
 */
package org.telegram.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;

/** A web page inside the app (the agreement, the customer service page, ...). */
public class WebviewActivity extends BaseFragment {
    private final String currentUrl;
    private WebView webView;

    public WebviewActivity(int type, String url) {
        currentUrl = url;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(currentUrl);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        // A null address skips loading and leaves the view blank.
        if (currentUrl != null) {
            webView.loadUrl(currentUrl);
        }
        fragmentView = webView;
        return fragmentView;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The null check covers a fragment destroyed before createView built the view.
        if (webView != null) {
            webView.destroy();
        }
    }
}
