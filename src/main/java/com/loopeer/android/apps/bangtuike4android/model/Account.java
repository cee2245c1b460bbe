/*
 * Account data read from the server and persisted as JSON by AccountUtils.
 */
package com.loopeer.android.apps.bangtuike4android.model;

public class Account {

    public String id;
    public String shareCount;
    public int imgUploaded;
    public String area;
}
