/*
 * Base screen that gives subclasses one reusable progress dialog, one reusable toast and an
 * optional up button that finishes the screen. BaseHttpCallback ends a request's loading through
 * dismissProgressLoading and reports failures through showToast.
 */
package com.loopeer.android.apps.bangtuike4android.ui.activity.base;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

public class BangTuiKeBaseActivity extends AppCompatActivity {

    private ProgressDialog mProgressDialog;
    private Toast mToast;
    private boolean mHomeAsFinish;

    /**
     * The dialog is created on the first call and reused, so a later call only changes the message
     * and shows it again.
     */
    public void showProgressLoading(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    /**
     * Does nothing if showProgressLoading was never called.
     */
    public void dismissProgressLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * One toast serves the screen, so a message shown twice in a row shows once.
     */
    public void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * getSupportActionBar returns null when the theme has no action bar, and this call would then
     * throw.
     */
    public void setHomeAsFinish(boolean homeAsFinish) {
        mHomeAsFinish = homeAsFinish;
        getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsFinish);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen only after setHomeAsFinish(true); otherwise the superclass
        // handles the item.
        if (mHomeAsFinish && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
