package com.loopeer.android.apps.bangtuike4android.ui.activity;

import android.app.Activity;

// A screen of the larger app, outside this project: a plain stand-in that Navigator opens.
public class HowToUploadActivity extends Activity {
}
