package com.loopeer.android.apps.bangtuike4android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.loopeer.android.apps.bangtuike4android.R;

/**
 * The task's own page, served by the API server, in a web view.
 */
public class TaskDetailBottomFragment extends TaskDetailBaseFragment {

    private WebView mWebView;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getString(R.string.api_endpoint) + "/task/page?id=" + mTask.id);
        return mWebView;
    }

    /**
     * Goes back in the web view and returns true when it could.
     */
    public boolean onBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
