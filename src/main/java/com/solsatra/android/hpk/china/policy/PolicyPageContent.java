/*
 * Creates one policy page fragment per index and stores that index in the fragment's arguments.
 * When its view is created, it loads the url of that item in DataManager's policy list into a
 * WebView that fills the pager.
 */
package com.solsatra.android.hpk.china.policy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * One page of the policy dialog: the page of policy item "index" in a WebView.
 */
public class PolicyPageContent extends Fragment {
    private static final String ARG_INDEX = "index";

    public static PolicyPageContent newInstance(int index) {
        PolicyPageContent page = new PolicyPageContent();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        // Arguments, unlike constructor parameters, are restored when the system recreates the
        // fragment, so the page keeps its index.
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        // ViewPager2 pages must fill the pager.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        int index = requireArguments().getInt(ARG_INDEX);
        webView.loadUrl(DataManager.getInstance().getPolicyItems().get(index).url);
        return webView;
    }
}
