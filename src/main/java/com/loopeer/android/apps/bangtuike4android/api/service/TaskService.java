/*
 * Retrofit declarations of the task requests, each keyed by the task id. The two GETs put the id
 * in the query string, while the POSTs send it form-encoded. Every method returns void and reports
 * asynchronously through its callback. stopTask and takeTask answer with a Task body. The other
 * POSTs answer with an untyped body.
 */
package com.loopeer.android.apps.bangtuike4android.api.service;

import com.laputapp.http.Response;
import com.loopeer.android.apps.bangtuike4android.model.Task;
import com.loopeer.android.apps.bangtuike4android.model.TaskShareToGroupUrl;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface TaskService {

    @GET("/task/detail")
    void getTaskDetail(@Query("id") String id, Callback<Response<Task>> callback);

    @GET("/task/share_url")
    void getShareTaskUrl(@Query("id") String id, Callback<Response<TaskShareToGroupUrl>> callback);

    @FormUrlEncoded @POST("/task/pause")
    void pauseTask(@Field("id") String id, Callback<Response<Object>> callback);

    @FormUrlEncoded @POST("/task/resume")
    void resumeTask(@Field("id") String id, Callback<Response<Object>> callback);

    @FormUrlEncoded @POST("/task/stop")
    void stopTask(@Field("id") String id, Callback<Response<Task>> callback);

    @FormUrlEncoded @POST("/task/take")
    void takeTask(@Field("id") String id, Callback<Response<Task>> callback);

    /**
     * favourite is sent as a string field, not a boolean.
     */
    @FormUrlEncoded @POST("/task/favourite")
    void doTaskFavourite(@Field("id") String id, @Field("favourite") String favourite, Callback<Response<Object>> callback);
}
