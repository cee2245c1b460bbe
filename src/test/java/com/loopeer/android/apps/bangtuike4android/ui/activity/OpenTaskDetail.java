/*
 * Runs the task detail screen once under Robolectric and writes its visible text, menu titles,
 * open dialogs and latest toast to standard output. It reuses ScreenTestBase's launch, await and
 * menu. It replaces the base setup and teardown so that no in-process server is created and
 * nothing is torn down.
 */
package com.loopeer.android.apps.bangtuike4android.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.laputapp.http.Response;
import com.laputapp.model.TipsEntity;
import com.loopeer.android.apps.bangtuike4android.api.ServiceFactory;
import com.loopeer.android.apps.bangtuike4android.api.callback.BaseHttpCallback;
import com.loopeer.android.apps.bangtuike4android.model.Account;
import com.loopeer.android.apps.bangtuike4android.util.AccountUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.time.Duration;

/**
 * The start, not a test: opens the task detail screen on -Dtask=ID against the stub API server
 * that the README's command started (-Dlogin=true logs in as its account first; -Dtips=FILE opens
 * it with those tips), then prints what the screen shows. See the README.
 */
public class OpenTaskDetail extends ScreenTestBase {

    /**
     * Only the application is set, so server stays null. Base helpers that read server, such as
     * login and status, cannot be used here.
     */
    @Override public void startServer() {
        app = RuntimeEnvironment.getApplication();
    }

    @Override public void stopServer() {
    }

    @Test public void openAndPrint() throws Exception {
        if (Boolean.getBoolean("login")) {
            // The callback has no activity, so a failure shows no toast. The account is set and
            // saved only from onRequestComplete.
            ServiceFactory.getAccountService().getAccountDetail("", new BaseHttpCallback<Account>() {
                @Override public void onRequestComplete(Response<Account> response) {
                    AccountUtils.setCurrentAccount(response.mData);
                    AccountUtils.save();
                }
            });
            // Polls the main looper until the account is set; if it never is, await fails with a
            // timeout after ten seconds.
            await(AccountUtils::isLoggedIn);
        }
        String tips = System.getProperty("tips");
        // The tips file is parsed as TipsEntity JSON; without the property, null is passed and
        // launch adds no tips extra.
        launch(System.getProperty("task"), tips == null ? null : new Gson().fromJson(new FileReader(tips), TipsEntity.class));
        // The first dialog shown since the launch is taken as the loading dialog; if none was
        // shown, get(0) throws.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        await(() -> !loading.isShowing());
        // Moves the paused main looper's clock forward one second, so anything posted with a delay
        // up to then runs before printing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== screen");
        print(activity.getWindow().getDecorView());
        // menu builds a fresh menu through onCreateOptionsMenu, so it lists what the activity
        // creates at this moment.
        Menu menu = menu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu: " + menu.getItem(i).getTitle());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown and later dismissed, such as the loading dialog, are
            // skipped.
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
        }
        // getLatestToast is null when no toast was shown during the run.
        if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks the tree depth first in child order. It prints visible TextViews with text, and
     * buttons too, since Button extends TextView. isShown is false if the view or any ancestor is
     * hidden.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
