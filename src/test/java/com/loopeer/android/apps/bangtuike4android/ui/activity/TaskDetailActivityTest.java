/*
 * Robolectric tests that drive the task detail activity through ScreenTestBase helpers and check
 * what each user action leads to. Each test logs in or stays logged out, opens a task by id, and
 * clicks views, menu items or dialog buttons. It then waits with await for the asynchronous server
 * round trip. Results are read from views, started intents, toasts, the server's tasks and tips
 * state, or TaskEvents the class collects while registered on the default EventBus. Tasks are
 * edited in server.tasks before an open, so the screen loads the changed JSON.
 */
package com.loopeer.android.apps.bangtuike4android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.loopeer.android.apps.bangtuike4android.BangTuiKeApp;
import com.loopeer.android.apps.bangtuike4android.R;
import com.loopeer.android.apps.bangtuike4android.model.Account;
import com.loopeer.android.apps.bangtuike4android.model.ShareContent;
import com.loopeer.android.apps.bangtuike4android.model.TaskEvent;
import com.loopeer.android.apps.bangtuike4android.ui.fragment.TaskDetailBottomFragment;
import com.loopeer.android.apps.bangtuike4android.ui.fragment.TaskDetailChartPagerFragment;
import com.loopeer.android.apps.bangtuike4android.ui.fragment.TaskDetailTopFragment;
import com.loopeer.android.apps.bangtuike4android.util.AccountUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * One test a job of the task detail screen.
 */
public class TaskDetailActivityTest extends ScreenTestBase {

    /**
     * Filled only between register and unregister in editMenuEditsPausesAndDeletesOwnTask. JUnit 4
     * makes a new instance for each test, so the list starts empty in every test.
     */
    private final List<TaskEvent> taskEvents = new ArrayList<>();

    /**
     * greenrobot EventBus 2 finds this handler by the name onEvent and the parameter type.
     * Renaming it would stop TaskEvents from arriving.
     */
    public void onEvent(TaskEvent event) {
        taskEvents.add(event);
    }

    /**
     * Returns whichever fragment currently sits in R.id.container. Tests use its class to tell
     * which page of the detail is showing.
     */
    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test public void opensTaskWithPagesBottomBarAndMenu() throws Exception {
        login();
        open("6", null);
        assertTrue(page() instanceof TaskDetailChartPagerFragment);
        assertEquals(View.VISIBLE, activity.mLayoutBottomContainerShareWithPay.getVisibility());
        assertEquals("可获得15积分", activity.mTextShareGetBonus.getText().toString());
        assertNotNull(menu().findItem(R.id.action_favourite));
        // By the time open returns, the most recent dialog must already be closed, so nothing is
        // left covering the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Stepping one page forward brings up a view whose text_title holds the task's title.
        activity.findViewById(R.id.text_next).performClick();
        assertEquals("花店节日活动", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
    }

    @Test public void tipsPopupReportsChoiceAndOpensItsPath() throws Exception {
        login();
        open("6", tips("app://taskDetail?id=4", "app://home", "app://push"));
        // Index 1 because another dialog was shown first while the screen opened. The tips popup
        // is the second dialog shown.
        Dialog popup = ShadowDialog.getShownDialogs().get(1);
        assertEquals("审核通过", text(popup, R.id.title));
        assertEquals("截图已通过审核", text(popup, R.id.tv_desc));
        assertEquals(View.GONE, popup.findViewById(R.id.ll_task).getVisibility());
        assertEquals("app://home", text(popup, R.id.action2));
        // The first button closes the popup, reports position 1 for the tip's slug, and opens the
        // first action's path.
        popup.findViewById(R.id.action1).performClick();
        assertFalse(popup.isShowing());
        // The report reaches the server asynchronously. ApiServer records it as slug:position, so
        // await polls until "slug:1" arrives.
        await(() -> server.tips.contains("slug:1"));
        // Read from the application shadow, not the activity, because the task detail for id 4 is
        // started with FLAG_ACTIVITY_NEW_TASK.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("4", detail.getStringExtra("extra_id"));
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test public void favouriteSendsOppositeFlagAndIconFollows() throws Exception {
        login();
        open("3", null);
        // Task 3 starts out not favourited, so selecting the item must send the opposite flag, 1.
        activity.onOptionsItemSelected(menu().findItem(R.id.action_favourite));
        // The icon switches only after the request completes. await polls until menu item 0's icon
        // was created from ic_favourite.
        await(() -> shadowOf(menu().getItem(0).getIcon()).getCreatedFromResId() == R.drawable.ic_favourite);
        assertEquals("1", server.tasks.get("3").get("isFavourite").getAsString());
    }

    @Test public void editMenuEditsPausesAndDeletesOwnTask() throws Exception {
        login();
        open("1", null);
        // Registered before the delete so that the TaskEvent posted after it reaches onEvent.
        EventBus.getDefault().register(this);
        // Edit starts the edit screen with the whole task serialized under extra_task.
        editPopup().findViewById(R.id.text_task_edit).performClick();
        assertEquals("1", ((com.loopeer.android.apps.bangtuike4android.model.Task) nextStarted().getSerializableExtra("extra_task")).id);
        editPopup().findViewById(R.id.text_task_pause).performClick();
        // Pausing calls the server, which sets status PAUSED. The restart bar appears only after
        // that answer, hence the wait.
        await(() -> activity.mLayoutBottomContainerRestart.getVisibility() == View.VISIBLE);
        assertEquals("PAUSED", status("1"));
        // The toast shows the server's msg for /task/pause.
        assertEquals("任务已暂停", ShadowToast.getTextOfLatestToast());
        // The edit popup is opened again. Its pause entry now reads 重启任务 because the task is
        // paused.
        View popup = editPopup();
        assertEquals("重启任务", ((TextView) popup.findViewById(R.id.text_task_pause)).getText().toString());
        popup.findViewById(R.id.text_task_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete needs the positive button of the confirmation dialog. The TaskEvent is posted
        // once the server's stop answer returns.
        await(() -> taskEvents.size() == 1);
        // Unregistered before the asserts, so a failing assert does not leave this test registered
        // on the shared default bus.
        EventBus.getDefault().unregister(this);
        assertEquals("DELETE", status("1"));
        assertEquals("DELETE", taskEvents.get(0).task.status.name());
        // After deletion neither the restart bar nor the share-to-group bar stays visible.
        assertEquals(View.GONE, activity.mLayoutBottomContainerRestart.getVisibility());
        assertEquals(View.GONE, activity.mLayoutBottomContainerMyTaskShare.getVisibility());
    }

    @Test public void shareTakesTaskAndOpensShareScreenWithItsLink() throws Exception {
        login();
        open("3", null);
        List<Object> snapshots = new ArrayList<>();
        // Collects what the app's blur image observable publishes. Clicking share must publish
        // exactly one Bitmap snapshot of the screen.
        BangTuiKeApp.getInstance().getBlurImageObservable().addObserver((observable, bitmap) -> snapshots.add(bitmap));
        activity.mTextShare.performClick();
        await(() -> snapshots.size() == 1);
        assertTrue(snapshots.get(0) instanceof Bitmap);
        // /task/take sets isTake to "1" on the server's copy of task 3.
        assertEquals("1", server.tasks.get("3").get("isTake").getAsString());
        IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("ShareActivity", startedClass(share.intent));
        assertEquals(1, share.requestCode);
        // The link comes from the server, which builds it from the request's Host header. That
        // yields localhost:8765.
        assertEquals("http://localhost:8765/task/page?id=3", ((ShareContent) share.intent.getSerializableExtra("extra_share_content")).link);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test public void restartsOwnPausedTask() throws Exception {
        login();
        open("2", null);
        // Task 2 is the account's own paused task, so only the restart bar is offered.
        activity.mLayoutBottomContainerRestart.performClick();
        await(() -> activity.mLayoutBottomContainerMyTaskShare.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.mLayoutBottomContainerRestart.getVisibility());
        assertEquals("NORMAL", status("2"));
        assertEquals("任务已重启", ShadowToast.getTextOfLatestToast());
    }

    @Test public void sharesOwnTaskToGroupWithServerLink() throws Exception {
        login();
        open("1", null);
        // A one-element array lets the lambda hand the started intent back out, since lambdas may
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        await(() -> {
            // The click is repeated on each poll until some activity has started. The first clicks
            // may come before the screen is ready to start it.
            activity.mLayoutBottomContainerMyTaskShare.performClick();
            return (started[0] = nextStarted()) != null;
        });
        assertEquals("ShareWXContactsActivity", startedClass(started[0]));
        assertEquals("http://localhost:8765/task/page?id=1", ((ShareContent) started[0].getSerializableExtra("extra_share_content")).link);
    }

    @Test public void uploadResultMarksWaitVerifyAndShowsItsTips() throws Exception {
        login();
        open("4", null);
        // Task 4 already has an uploaded image, so the upload button reads 重新上传 instead of 上传截图.
        assertEquals("重新上传", activity.mTextUploadImage.getText().toString());
        activity.mTextUploadImage.performClick();
        IntentForResult upload = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("UploadTaskImageActivity", startedClass(upload.intent));
        // Feeds an OK result carrying tips back to the screen, as if UploadTaskImageActivity had
        // finished. The pay bar gives way to the no-pay bar, and the tips popup opens.
        shadowOf(activity).receiveResult(upload.intent, Activity.RESULT_OK, new Intent().putExtra("extra_tips", tips("app://home")));
        assertEquals(View.VISIBLE, activity.mLayoutBottomContainerShareWithNoPay.getVisibility());
        assertEquals("审核通过", text(ShadowDialog.getLatestDialog(), R.id.title));
    }

    @Test public void authOpensFriendCountWhenLoggedInElseLogin() throws Exception {
        // Without a login, the auth link must lead to LoginActivity.
        open("3", null);
        activity.mTextAuth.performClick();
        assertEquals("LoginActivity", startedClass(nextStarted()));
        login();
        // Runs the main-thread work queued by login before the second click, so the screen sees
        // the logged-in account.
        shadowOf(Looper.getMainLooper()).idle();
        activity.mTextAuth.performClick();
        assertEquals("FriendNumberActivity", startedClass(nextStarted()));
    }

    @Test public void questionMarkExplainsCredit() throws Exception {
        open("3", null);
        activity.textShareQuestion.performClick();
        assertEquals(app.getString(R.string.dialog_credit_question), text(ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    @Test public void shareGuidanceShowsOnceAndClosingStoresDismissal() throws Exception {
        open("3", null);
        // The share guidance appears only after a delay, so the main looper is advanced 500 ms
        // before looking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(showcase());
        activity.findViewById(android.R.id.closeButton).performClick();
        assertNull(activity.findViewById(android.R.id.closeButton));
        // The default of true makes this pass only if closing actually stored false under the
        // not-logged-in key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("task_share_tooltips_not_login_shown", true));
        // Reopening with the flag stored must show neither the tooltip nor the showcase.
        open("3", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(activity.findViewById(android.R.id.closeButton));
        assertNull(showcase());
    }

    /**
     * Looks only at direct children of the decor view, where the showcase is added. Returns null
     * when there is none.
     */
    private View showcase() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof MaterialShowcaseView) return decor.getChildAt(i);
        }
        return null;
    }

    @Test public void backWalksPagesAndHomeFinishes() throws Exception {
        login();
        open("6", null);
        // Two steps forward reach the page whose view is a WebView loading the server's /task/page
        // for task 6.
        activity.findViewById(R.id.text_next).performClick();
        activity.findViewById(R.id.text_next).performClick();
        ShadowWebView web = shadowOf((WebView) page().getView());
        assertEquals("http://localhost:8765/task/page?id=6", web.getLastLoadedUrl());
        // Two history entries are pushed so the WebView has history to go back through when back
        // is pressed.
        web.pushEntryToHistory(web.getLastLoadedUrl());
        web.pushEntryToHistory("http://localhost:8765/task/page?id=4");
        activity.onBackPressed();
        assertTrue(page() instanceof TaskDetailBottomFragment);
        activity.onBackPressed();
        assertTrue(page() instanceof TaskDetailTopFragment);
        // On the first page, one back press leaves the activity running, and only a second press
        // finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        open("3", null);
        // The toolbar's home item finishes the activity straight away.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test public void accountEventSavesAccountReloadsTaskAndTrueCloses() throws Exception {
        // Posted sticky before the open, so the activity receives the Account as soon as it
        // registers. That logs in the account from the server, id "1".
        EventBus.getDefault().postSticky(new Account());
        open("6", null);
        await(AccountUtils::isLoggedIn);
        AccountUtils.load();
        assertEquals("1", AccountUtils.getCurrentAccountId());
        // Marks task 6 as uploaded on the server. The next Account post makes the screen load the
        // task again, and the button switching to 重新上传 proves the reload.
        server.tasks.get("6").addProperty("imageUploaded", 1);
        EventBus.getDefault().post(new Account());
        await(() -> "重新上传".equals(activity.mTextUploadImage.getText().toString()));
        // Posting Boolean.TRUE on the bus must finish the activity.
        EventBus.getDefault().post(Boolean.TRUE);
        assertTrue(activity.isFinishing());
    }

    @Test public void unloadImageDialogOpensUpload() throws Exception {
        login();
        open("6", null);
        // The positive button starts the upload screen for result with request code 20014 and the
        // task id. The main looper is idled before reading it.
        activity.showUnloadImageDialog(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult upload = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(20014, upload.requestCode);
        assertEquals("6", upload.intent.getStringExtra("extra_id"));
    }
}
