/*
 * Stand-in for the maker's own HTTP library (com.laputapp), which no registry serves: the JSON
 * envelope that every answer of the API server comes in.
 */
package com.laputapp.http;

import com.google.gson.annotations.SerializedName;

public class Response<T> {

    @SerializedName("status") public int mStatus;
    @SerializedName("msg") public String mMsg;
    @SerializedName("data") public T mData;

    public boolean isSuccessed() {
        return mStatus == 0;
    }
}
