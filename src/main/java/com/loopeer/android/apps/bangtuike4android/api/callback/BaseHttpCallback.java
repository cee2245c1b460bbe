package com.loopeer.android.apps.bangtuike4android.api.callback;

import com.laputapp.http.Response;
import com.loopeer.android.apps.bangtuike4android.ui.activity.base.BangTuiKeBaseActivity;

/**
 * Given an activity, the answer or the failure ends that activity's loading, and a failure shows
 * the server's message.
 */
public class BaseHttpCallback<T> extends com.laputapp.http.BaseHttpCallback<T> {

    private final BangTuiKeBaseActivity mActivity;

    public BaseHttpCallback() {
        this(null);
    }

    public BaseHttpCallback(BangTuiKeBaseActivity activity) {
        mActivity = activity;
    }

    @Override public void onRequestComplete(Response<T> response) {
        if (mActivity != null) mActivity.dismissProgressLoading();
    }

    @Override public void onRequestFailure(Response<T> response) {
        if (mActivity != null) {
            mActivity.dismissProgressLoading();
            mActivity.showToast(response.mMsg);
        }
    }
}
