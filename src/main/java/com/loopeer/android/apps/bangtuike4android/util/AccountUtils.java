/*
 * Keeps the current account in a static field, so the memory copy and the saved copy change
 * separately. setCurrentAccount only sets memory, save writes it to default shared preferences as
 * JSON, and load restores it at start. checkLogin either runs the caller's action or sends the
 * user to log in.
 */
package com.loopeer.android.apps.bangtuike4android.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.loopeer.android.apps.bangtuike4android.BangTuiKeApp;
import com.loopeer.android.apps.bangtuike4android.Navigator;
import com.loopeer.android.apps.bangtuike4android.model.Account;

/**
 * The logged-in account lives in memory and, once saved, in shared preferences across starts.
 */
public class AccountUtils {

    private static final String PREF_ACCOUNT = "pref_account";

    /**
     * Null means logged out.
     */
    private static Account sAccount;

    public interface onLoginListener {
        void onLoginDo();
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(BangTuiKeApp.getAppContext());
    }

    public static void load() {
        // With nothing saved the string is null, Gson returns null, and the app starts logged out.
        sAccount = new Gson().fromJson(getPreferences().getString(PREF_ACCOUNT, null), Account.class);
    }

    public static void save() {
        // Saving a null account writes the JSON text null, which load reads back as null. commit
        // writes synchronously on the calling thread.
        getPreferences().edit().putString(PREF_ACCOUNT, new Gson().toJson(sAccount)).commit();
    }

    public static boolean isLoggedIn() {
        return sAccount != null;
    }

    public static Account getCurrentAccount() {
        return sAccount;
    }

    public static String getCurrentAccountId() {
        // Returns an empty string, never null, when logged out.
        return isLoggedIn() ? sAccount.id : "";
    }

    /**
     * Not persisted until save is called.
     */
    public static void setCurrentAccount(Account account) {
        sAccount = account;
    }

    /**
     * When logged out the listener is not called. The login screen opens with REQUEST_CODE_LOGIN,
     * and the caller must retry from onActivityResult to continue.
     */
    public static void checkLogin(Activity activity, onLoginListener listener) {
        if (isLoggedIn()) {
            listener.onLoginDo();
        } else {
            Navigator.startLoginActivity(activity, Navigator.REQUEST_CODE_LOGIN);
        }
    }
}
