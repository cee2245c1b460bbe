/*
 * Stand-in for the maker's own HTTP library (com.laputapp), which no registry serves: the Retrofit
 * callback that turns an answer into onRequestComplete, and an error answer or a failed request
 * into onRequestFailure with the message.
 */
package com.laputapp.http;

import retrofit.Callback;
import retrofit.RetrofitError;

public class BaseHttpCallback<T> implements Callback<Response<T>> {

    @Override public void success(Response<T> response, retrofit.client.Response raw) {
        if (response != null && response.isSuccessed()) {
            onRequestComplete(response);
        } else {
            onRequestFailure(response != null ? response : new Response<T>());
        }
    }

    @Override public void failure(RetrofitError error) {
        Response<T> response = new Response<>();
        response.mMsg = error.getMessage();
        onRequestFailure(response);
    }

    public void onRequestComplete(Response<T> response) {
    }

    public void onRequestFailure(Response<T> response) {
    }
}
