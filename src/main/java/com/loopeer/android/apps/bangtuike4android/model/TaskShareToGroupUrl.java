/*
 * Body of the getShareTaskUrl answer, holding only the URL.
 */
package com.loopeer.android.apps.bangtuike4android.model;

public class TaskShareToGroupUrl {

    public String url;
}
