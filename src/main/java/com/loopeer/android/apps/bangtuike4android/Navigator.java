/*
 * Builds every Intent that opens a screen in one place and defines the extra keys and request
 * codes that go with them. Plain launches go through start. start adds FLAG_ACTIVITY_NEW_TASK when
 * the caller is not an Activity, because Android needs a new task when an activity is started from
 * a non-Activity context. Launches that expect a result call startActivityForResult on the
 * Activity directly. The result then reaches that activity's onActivityResult with the request
 * code used.
 */
package com.loopeer.android.apps.bangtuike4android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.loopeer.android.apps.bangtuike4android.model.ShareContent;
import com.loopeer.android.apps.bangtuike4android.model.Task;
import com.loopeer.android.apps.bangtuike4android.model.enums.MyTaskType;
import com.loopeer.android.apps.bangtuike4android.model.enums.UploadImageType;
import com.loopeer.android.apps.bangtuike4android.ui.activity.FriendNumberActivity;
import com.loopeer.android.apps.bangtuike4android.ui.activity.HowToUploadActivity;
import com.loopeer.android.apps.bangtuike4android.ui.activity.LoginActivity;
import com.loopeer.android.apps.bangtuike4android.ui.activity.MainActivity;
import com.loopeer.android.apps.bangtuike4android.ui.activity.MyTaskListActivity;
import com.loopeer.android.apps.bangtuike4android.ui.activity.PersonInfoEditActivity;
import com.loopeer.android.apps.bangtuike4android.ui.activity.PublishTaskActivity;
import com.loopeer.android.apps.bangtuike4android.ui.activity.ShareActivity;
import com.loopeer.android.apps.bangtuike4android.ui.activity.ShareWXContactsActivity;
import com.loopeer.android.apps.bangtuike4android.ui.activity.TaskDetailActivity;
import com.loopeer.android.apps.bangtuike4android.ui.activity.UploadTaskImageActivity;

public class Navigator {

    /**
     * EXTRA_ID carries a task id to both TaskDetailActivity and UploadTaskImageActivity.
     */
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_TASK = "extra_task";
    /**
     * EXTRA_TYPE is shared by two screens that put different enums under it, so each screen must
     * read it as its own type.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_TAB = "extra_tab";
    public static final String EXTRA_PUSH = "extra_push";
    public static final String EXTRA_SHARE_CONTENT = "extra_share_content";
    /**
     * AccountUtils.checkLogin passes this code when it opens the login screen.
     */
    public static final int REQUEST_CODE_LOGIN = 1;
    public static final int REQUEST_CODE_UPLOAD_IMAGE = 20014;

    /**
     * With an Activity the flag is left off and the screen joins the caller's task. With the
     * Application context, as in a push handler or a test, the flag is added.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Despite the name, the new-task flag is added only when context is not an Activity.
     */
    public static void startTaskDetailActivityNewTask(Context context, String id) {
        start(context, new Intent(context, TaskDetailActivity.class).putExtra(EXTRA_ID, id));
    }

    public static void startMainActivityNewTask(Context context, int tab, boolean push) {
        start(context, new Intent(context, MainActivity.class).putExtra(EXTRA_TAB, tab).putExtra(EXTRA_PUSH, push));
    }

    /**
     * The enum goes in through the Serializable overload of putExtra.
     */
    public static void startHowToUploadActivityNewTask(Context context, UploadImageType type) {
        start(context, new Intent(context, HowToUploadActivity.class).putExtra(EXTRA_TYPE, type));
    }

    public static void startMyTaskListActivityNewTask(Context context, MyTaskType type) {
        start(context, new Intent(context, MyTaskListActivity.class).putExtra(EXTRA_TYPE, type));
    }

    public static void startPersonInfoEditComplemented(Context context) {
        start(context, new Intent(context, PersonInfoEditActivity.class));
    }

    /**
     * The whole Task is serialized into the extras, so Task and every field type it holds must
     * stay Serializable.
     */
    public static void startPublishTaskActivity(Activity activity, Task task) {
        start(activity, new Intent(activity, PublishTaskActivity.class).putExtra(EXTRA_TASK, task));
    }

    public static void startFriendNumber(Activity activity) {
        start(activity, new Intent(activity, FriendNumberActivity.class));
    }

    /**
     * The answer comes back under REQUEST_CODE_UPLOAD_IMAGE.
     */
    public static void startUploadTaskImageActivityForResult(Activity activity, String taskId) {
        activity.startActivityForResult(new Intent(activity, UploadTaskImageActivity.class).putExtra(EXTRA_ID, taskId), REQUEST_CODE_UPLOAD_IMAGE);
    }

    /**
     * The caller chooses the request code to match in its own onActivityResult.
     */
    public static void startLoginActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    public static void startShareWXContactsActivity(Activity activity, ShareContent shareContent) {
        start(activity, new Intent(activity, ShareWXContactsActivity.class).putExtra(EXTRA_SHARE_CONTENT, shareContent));
    }

    /**
     * Like startLoginActivity, the caller's request code identifies the result.
     */
    public static void startShareActivity(Activity activity, ShareContent shareContent, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ShareActivity.class).putExtra(EXTRA_SHARE_CONTENT, shareContent), requestCode);
    }
}
