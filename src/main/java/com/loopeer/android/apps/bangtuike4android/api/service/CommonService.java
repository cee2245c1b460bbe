/*
 * Sends slug and position form-encoded to POST /tip; the callback gets the server's Response with
 * an untyped body.
 */
package com.loopeer.android.apps.bangtuike4android.api.service;

import com.laputapp.http.Response;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CommonService {

    @FormUrlEncoded @POST("/tip")
    void doTip(@Field("slug") String slug, @Field("position") int position, Callback<Response<Object>> callback);
}
