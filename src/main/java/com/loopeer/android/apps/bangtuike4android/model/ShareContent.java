/*
 * What a share passes between screens: link, title, text, image, task id and origin. Serializable
 * so it fits in Intent extras.
 */
package com.loopeer.android.apps.bangtuike4android.model;

import com.loopeer.android.apps.bangtuike4android.model.enums.ShareFromType;

import java.io.Serializable;

public class ShareContent implements Serializable {

    public String link;
    public String title;
    public String content;
    public String imgUrl;
    public String taskId;
    public ShareFromType shareFromType;
}
