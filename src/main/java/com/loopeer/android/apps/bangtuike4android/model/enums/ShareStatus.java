/*
 * Share review state; its ordinal indexes the share_status string array, so the order matters.
 */
package com.loopeer.android.apps.bangtuike4android.model.enums;

public enum ShareStatus {
    VERIFY_SUCCESS, WAIT_VERIFY, NOT_VERIFIED
}
