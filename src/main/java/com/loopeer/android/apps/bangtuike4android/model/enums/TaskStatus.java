/*
 * Task state; Gson matches these constant names against the status strings in task data.
 */
package com.loopeer.android.apps.bangtuike4android.model.enums;

public enum TaskStatus {
    NORMAL, PAUSED, DELETE
}
