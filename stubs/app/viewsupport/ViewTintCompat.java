// Stand-in for AppCompat's ViewCompat background-tint accessors.
package app.viewsupport;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.View;

public final class ViewTintCompat {
    /**
     * Calls View directly, skipping ViewCompat's API 21 background refresh.
     */
    public static ColorStateList getBackgroundTintList(View view) {
        return view.getBackgroundTintList();
    }

    public static void setBackgroundTintList(View view, ColorStateList list) {
        view.setBackgroundTintList(list);
    }

    public static PorterDuff.Mode getBackgroundTintMode(View view) {
        return view.getBackgroundTintMode();
    }

    public static void setBackgroundTintMode(View view, PorterDuff.Mode mode) {
        view.setBackgroundTintMode(mode);
    }
}
