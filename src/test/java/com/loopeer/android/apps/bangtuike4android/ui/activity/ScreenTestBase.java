/*
 * Base for screen tests under Robolectric. Each test starts an ApiServer with fixed data on the
 * endpoint's port. It opens TaskDetailActivity through Navigator's intent and idles the main
 * looper until the server's answers have been handled. The helpers read the screen's menu, popup,
 * dialogs and started intents, and the server's stored task state. Teardown destroys the activity,
 * clears sticky EventBus events and stops the server, so the next test starts from nothing.
 */
package com.loopeer.android.apps.bangtuike4android.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.laputapp.model.TipsEntity;
import com.loopeer.android.apps.bangtuike4android.Navigator;
import com.loopeer.android.apps.bangtuike4android.R;
import com.loopeer.android.apps.bangtuike4android.model.Account;
import com.loopeer.android.apps.bangtuike4android.util.AccountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import stubserver.ApiServer;

/**
 * Opens TaskDetailActivity as the app does, against the stub API server started in-process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    /**
     * Set by startServer; launch sends Navigator's intent through it.
     */
    protected Application app;
    protected ApiServer server;
    /**
     * Holds the open screen, so launch and stopServer can destroy it.
     */
    protected ActivityController<TaskDetailActivity> controller;
    protected TaskDetailActivity activity;

    @Before public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // URI.getPort gives -1 when api_endpoint names no port, so the endpoint must state one
        // explicitly.
        server = new ApiServer(URI.create(app.getString(R.string.api_endpoint)).getPort(), "stubs/api-data.json");
    }

    /**
     * Idling first runs anything queued. Then the activity goes through pause, stop and destroy.
     * Sticky events are removed so a later test does not receive this test's events from the
     * shared default bus.
     */
    @After public void stopServer() {
        // Runs what the screen left queued, such as ButterKnife re-enabling clicks.
        shadowOf(Looper.getMainLooper()).idle();
        if (controller != null) controller.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    /** Logs in as the stub server's account, saved as a login would. */
    protected Account login() {
        // server.account holds account JSON. After save, AccountUtils.load would restore the same
        // account, just as after a real login.
        AccountUtils.setCurrentAccount(new Gson().fromJson(server.account, Account.class));
        AccountUtils.save();
        return AccountUtils.getCurrentAccount();
    }

    /** Opens the task through Navigator's intent, as the app does. */
    protected TaskDetailActivity launch(String id, TipsEntity tips) {
        // A second launch in one test destroys the previous screen first, so only one activity
        // runs at a time.
        if (controller != null) controller.pause().stop().destroy();
        // app is not an Activity, so Navigator adds FLAG_ACTIVITY_NEW_TASK. Robolectric records
        // the start instead of launching the screen.
        Navigator.startTaskDetailActivityNewTask(app, id);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Discards the for-result record of the same start, so later checks of started activities
        // see only what the screen starts itself.
        shadowOf(app).getNextStartedActivityForResult();
        // Tips are added after Navigator has built the intent; null tips leave the intent exactly
        // as Navigator made it.
        if (tips != null) intent.putExtra("extra_tips", tips);
        // setup takes the activity through create, start, resume and visible before returning.
        controller = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup();
        return activity = controller.get();
    }

    /** Opens the task and waits until the server's answer shows its pages. */
    protected TaskDetailActivity open(String id, TipsEntity tips) throws Exception {
        launch(id, tips);
        // The container gets its first child only after the detail answer arrives, so this waits
        // for the server round trip.
        await(() -> activity.mContainer.getChildCount() > 0);
        return activity;
    }

    /** Tips whose actions are labelled with their paths. */
    protected static TipsEntity tips(String... paths) {
        TipsEntity tips = new TipsEntity();
        tips.title = "审核通过";
        tips.desc = "截图已通过审核";
        tips.options = "请选择";
        tips.slug = "slug";
        tips.actions = new ArrayList<>();
        for (String path : paths) {
            TipsEntity.Action action = new TipsEntity.Action();
            action.label = action.path = action.type = path;
            tips.actions.add(action);
        }
        return tips;
    }

    /**
     * Each call builds a new RoboMenu from the activity's current state; nothing is kept between
     * calls.
     */
    protected Menu menu() {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    protected View editPopup() {
        // Selecting action_edit is expected to open a popup; the assertion fails if the latest
        // popup window is not showing.
        activity.onOptionsItemSelected(menu().findItem(R.id.action_edit));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    protected static boolean anyDialogShowing() {
        // Checks every dialog shown during the test, including ones since dismissed.
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    protected String status(String id) {
        // Reads the status the server currently stores, so a test can check what the screen's
        // request changed. An unknown id throws.
        return server.tasks.get(id).get("status").getAsString();
    }

    protected static String text(Dialog dialog, int id) {
        // The view with that id must be a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static String startedClass(Intent intent) {
        // The greedy pattern removes everything up to the last dot: ".ui.activity.LoginActivity"
        // becomes "LoginActivity".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Idles the main looper until the condition holds, as the server's answers arrive. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected Intent nextStarted() {
        // Takes the next intent the activity itself started, consuming it, so the next call
        // returns the following one.
        return shadowOf(activity).getNextStartedActivity();
    }
}
