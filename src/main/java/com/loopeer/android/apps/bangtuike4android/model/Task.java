/*
 * A task as the server sends it, Serializable so Navigator and fragment arguments can carry it.
 * Several flags arrive as strings, and the helper methods turn them into booleans.
 */
package com.loopeer.android.apps.bangtuike4android.model;

import com.loopeer.android.apps.bangtuike4android.model.enums.ShareStatus;
import com.loopeer.android.apps.bangtuike4android.model.enums.TaskStatus;
import com.loopeer.android.apps.bangtuike4android.util.AccountUtils;

import java.io.Serializable;

public class Task implements Serializable {

    public String id;
    public String accountId;
    public String title;
    public String image;
    public String isTake;
    public String shareResult;
    public String remainDay;
    public TaskStatus status;
    public int creditExpect;
    public ShareStatus shareStatus;
    public String alreadyGetCredit;
    public int imageUploaded;
    public String isFavourite;
    public String shareUrl;

    /**
     * False whenever logged out. Otherwise it compares the account id with accountId, so a null
     * accountId also gives false.
     */
    public boolean isMyTask() {
        return AccountUtils.isLoggedIn() && AccountUtils.getCurrentAccountId().equals(accountId);
    }

    /**
     * Only the exact string "1" counts as taken; null or any other value is false.
     */
    public boolean isTakeTask() {
        return "1".equals(isTake);
    }
}
