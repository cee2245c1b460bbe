package com.loopeer.android.apps.bangtuike4android.ui.activity;

import android.app.Activity;
import android.os.Bundle;

// A screen of the larger app, outside this project: a plain stand-in that Navigator opens.
public class PublishTaskActivity extends Activity {

    public static Activity activity;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override protected void onDestroy() {
        activity = null;
        super.onDestroy();
    }
}
