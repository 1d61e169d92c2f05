// Stand-in for AppCompat's standard menu popup: one popup on one anchor.
package app.menu;

import android.view.View;

public class PopupHelper {
    public final MenuPopupWindow popup;
    public View anchorView;

    public PopupHelper(View anchorView, MenuPopupWindow popup) {
        this.anchorView = anchorView;
        this.popup = popup;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
