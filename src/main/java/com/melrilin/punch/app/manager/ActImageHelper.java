package com.melrilin.punch.app.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.melrilin.punch.app.utils.XMLibIds;

/**
 * The home tab's images of the XM activity pages (act_image, act_1_image), one per place id.
 */
public class ActImageHelper {
    public static boolean isActEnabled() {
        // The act images are enabled only while at least one place id is configured.
        return XMLibIds.PLACE_IDS.length > 0;
    }

    public static void showActImage(Activity activity, ImageView imageView, int index) {
        imageView.setVisibility(View.VISIBLE);
    }
}
