/*
 * Retrofit declaration of GET /account/detail with the id as query parameter, answered
 * asynchronously through the callback.
 */
package com.loopeer.android.apps.bangtuike4android.api.service;

import com.laputapp.http.Response;
import com.loopeer.android.apps.bangtuike4android.model.Account;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface AccountService {

    @GET("/account/detail")
    void getAccountDetail(@Query("id") String id, Callback<Response<Account>> callback);
}
