/*
 * Wraps one Task in an immutable object so it can be passed as a single event.
 */
package com.loopeer.android.apps.bangtuike4android.model;

public class TaskEvent {

    public final Task task;

    public TaskEvent(Task task) {
        this.task = task;
    }
}
