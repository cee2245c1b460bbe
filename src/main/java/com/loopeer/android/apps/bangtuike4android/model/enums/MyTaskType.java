/*
 * Type passed to MyTaskListActivity under Navigator.EXTRA_TYPE; it has one value.
 */
package com.loopeer.android.apps.bangtuike4android.model.enums;

public enum MyTaskType {
    SHARE
}
