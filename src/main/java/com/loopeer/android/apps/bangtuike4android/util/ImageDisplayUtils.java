package com.loopeer.android.apps.bangtuike4android.util;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows an image URL in a Fresco SimpleDraweeView.
 */
public class ImageDisplayUtils {

    public static void displayImage(SimpleDraweeView view, String url) {
        // A null URL is not handed to Uri.parse, which throws on null.
        view.setImageURI(url == null ? null : Uri.parse(url));
    }
}
