/*
 * Kind of upload passed to HowToUploadActivity under Navigator.EXTRA_TYPE.
 */
package com.loopeer.android.apps.bangtuike4android.model.enums;

public enum UploadImageType {
    SHARE, FRIEND_NUM
}
