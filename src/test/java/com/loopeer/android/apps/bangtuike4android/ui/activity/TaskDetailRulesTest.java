/*
 * Robolectric tests of the rules behind the task detail screen's actions, run against the same
 * server state as the feature tests. assertBars turns the visible bottom bars into one string for
 * each task. receiveUploadResult replays an upload screen result carrying any tips. The tests
 * check which bar shows for each owner, status, credit and login state. They also check where
 * share leads, when share tooltips appear and how they are dismissed, and which tip position each
 * popup button reports. Other cases cover which screen each tip path opens and that errors leave
 * no loading dialog behind.
 */
package com.loopeer.android.apps.bangtuike4android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.loopeer.android.apps.bangtuike4android.R;
import com.loopeer.android.apps.bangtuike4android.util.AccountUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The rules and error paths that the screen's jobs rest on.
 */
public class TaskDetailRulesTest extends ScreenTestBase {

    /**
     * Opens the task, then lists the shown bars in a fixed order, joined by spaces. The upload
     * button adds its own current text, so "pay 重新上传" means the pay bar plus an upload button
     * reading 重新上传. An empty string means nothing is shown.
     */
    private void assertBars(String id, String expected) throws Exception {
        open(id, null);
        View[] bars = {activity.mLayoutBottomContainerRestart, activity.mLayoutBottomContainerMyTaskShare,
                activity.mLayoutBottomContainerShareWithPay, activity.mLayoutBottomContainerShareWithNoPay, activity.mTextUploadImage};
        String[] names = {"restart", "share-to-group", "pay", "no-pay", activity.mTextUploadImage.getText().toString()};
        String shown = "";
        for (int i = 0; i < bars.length; i++) {
            // isShown also requires every ancestor to be visible, so a bar inside a hidden
            // container does not count.
            if (bars[i].isShown()) shown += " " + names[i];
        }
        // The task id is the assertion message, so a failure names the task whose bars were wrong.
        assertEquals(id, expected, shown.trim());
    }

    private void receiveUploadResult(Intent data) {
        // Idles first so work queued by an earlier popup finishes before the click. Then the
        // upload screen is started for result, and data is fed back with RESULT_OK; data may be
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        activity.mTextUploadImage.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    @Test public void bottomBarFollowsOwnerStatusCreditAndShare() throws Exception {
        login();
        // The expected bars by task: 2, own and paused, shows restart; 1, own, shows
        // share-to-group, and nothing once the server marks it DELETE. Task 3 shows pay, 4 shows
        // pay plus 重新上传, 5 shows no-pay, and 6 shows pay plus 上传截图.
        assertBars("2", "restart");
        assertBars("1", "share-to-group");
        server.tasks.get("1").addProperty("status", "DELETE");
        assertBars("1", "");
        assertBars("3", "pay");
        assertBars("4", "pay 重新上传");
        assertEquals("分享已获得8积分", activity.mTextShareGetBonus.getText().toString());
        assertBars("5", "no-pay");
        assertBars("6", "pay 上传截图");
        // After logging out, task 5 falls back from no-pay to pay.
        AccountUtils.setCurrentAccount(null);
        assertBars("5", "pay");
    }

    @Test public void shareRoutesFollowLoginAndUploadedImage() throws Exception {
        open("3", null);
        // While logged out, share starts LoginActivity with request code 1 and also dismisses the
        // share tooltip, storing false under the not-logged-in key.
        activity.mTextShare.performClick();
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("LoginActivity", startedClass(login.intent));
        assertEquals(1, login.requestCode);
        assertNull(activity.findViewById(android.R.id.closeButton));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("task_share_tooltips_not_login_shown", true));
        // With no uploaded image on the account, share first asks through a dialog. Its positive
        // button leads to FriendNumberActivity without taking the task, so isTake stays "0".
        login().imgUploaded = 0;
        shadowOf(Looper.getMainLooper()).idle();
        activity.mTextShare.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FriendNumberActivity", startedClass(nextStarted()));
        assertEquals("0", server.tasks.get("3").get("isTake").getAsString());
    }

    @Test public void loggedInShareTooltipFollowsShareCount() throws Exception {
        // A share count of "2" hides the logged-in tooltip. The account is then changed in place
        // to "0" before reopening, which brings it back.
        login().shareCount = "2";
        open("3", null);
        assertNull(activity.findViewById(android.R.id.closeButton));
        AccountUtils.getCurrentAccount().shareCount = "0";
        open("3", null);
        activity.findViewById(android.R.id.closeButton).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("task_share_tooltips_login_shown", true));
    }

    @Test public void popupButtonsReportTheirPositions() throws Exception {
        login().area = null;
        open("6", tips("app://home", "app://close"));
        Dialog popup = ShadowDialog.getLatestDialog();
        // With two actions, the middle button is hidden and the second action sits on action3.
        assertEquals(View.GONE, popup.findViewById(R.id.action2).getVisibility());
        popup.findViewById(R.id.action3).performClick();
        await(() -> server.tips.size() == 1);
        assertEquals("PersonInfoEditActivity", startedClass(nextStarted()));
        receiveUploadResult(new Intent().putExtra("extra_tips", tips("app://home", "app://close", "app://later")));
        ShadowDialog.getLatestDialog().findViewById(R.id.action2).performClick();
        receiveUploadResult(new Intent().putExtra("extra_tips", tips("app://home", "app://close", "app://later")));
        ShadowDialog.getLatestDialog().findViewById(R.id.action3).performClick();
        await(() -> server.tips.size() == 3);
        // Positions follow the action's index, not the button: action3 reported 2 in the
        // two-action popup, then action2 reported 2 and action3 reported 3 in the three-action
        // popups.
        assertEquals(Arrays.asList("slug:2", "slug:2", "slug:3"), server.tips);
    }

    @Test public void firstButtonOpensTheScreenItsPathNames() throws Exception {
        login();
        open("6", null);
        // Each path paired with the started class name plus its extras: the tab number and push
        // flag for MainActivity, or extra_type for the other screens.
        String[][] routes = {{"app://taskList", "MainActivity1false"}, {"app://home", "MainActivity0false"},
                {"app://push", "MainActivity0true"}, {"app://howToUploadPic?type=1", "HowToUploadActivitySHARE"},
                {"app://myShare", "MyTaskListActivitySHARE"}};
        for (String[] route : routes) {
            receiveUploadResult(new Intent().putExtra("extra_tips", tips(route[0])));
            ShadowDialog.getLatestDialog().findViewById(R.id.action1).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            // extra_tab picks which extras apply. -1 and false are only defaults for missing
            // values.
            String extras = started.hasExtra("extra_tab") ? started.getIntExtra("extra_tab", -1) + "" + started.getBooleanExtra("extra_push", false) : "" + started.getSerializableExtra("extra_type");
            assertEquals(route[1], startedClass(started) + extras);
        }
    }

    @Test public void unknownTaskEndsInServerMessage() throws Exception {
        // The server answers an unknown id with status 1 and the msg 任务不存在, which must reach a
        // toast with no dialog left open.
        launch("99", null);
        await(() -> "任务不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(anyDialogShowing());
    }

    @Test public void failedTakeAndCancelledDeleteLeaveNoLoading() throws Exception {
        login();
        open("3", null);
        // Removing task 3 makes /task/take fail. The loading dialog must still close, and no
        // screen may start.
        server.tasks.remove("3");
        activity.mTextShare.performClick();
        await(() -> !anyDialogShowing());
        assertNull(nextStarted());
        open("1", null);
        editPopup().findViewById(R.id.text_task_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(anyDialogShowing());
        assertEquals("NORMAL", status("1"));
    }

    @Test public void uploadResultWithoutTipsShowsNoPopup() throws Exception {
        login();
        open("6", tips("app://home"));
        // The first popup is closed before the result arrives. A null result Intent carries no
        // tips, so no new popup may appear.
        ShadowDialog.getLatestDialog().findViewById(R.id.action1).performClick();
        receiveUploadResult(null);
        assertFalse(anyDialogShowing());
    }
}
