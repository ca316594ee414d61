/*
 * Shows the page at the address given to the constructor. createView builds a WebView with
 * JavaScript enabled and a plain WebViewClient, then loads the address. onFragmentDestroy destroys
 * the view when the screen is torn down.
 */
package org.telegram.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;

/** The wallet's bill list: the server's web page at the given address, shown in this screen. */
public class WalletListActivity extends BaseFragment {
    private final String url;
    private WebView webView;

    public WalletListActivity(String url) {
        this.url = url;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("MyWalletDetail", R.string.MyWalletDetail));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of passing it to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        fragmentView = webView;
        return fragmentView;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // webView is null if createView never ran, so destroy is only called on a view that
        // exists.
        if (webView != null) {
            webView.destroy();
        }
    }
}
