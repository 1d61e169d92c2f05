// Stand-in for AppCompat's menu popup window: a PopupWindow below an anchor.
package app.menu;

import android.view.View;
import android.widget.PopupWindow;

public class MenuPopupWindow {
    public final View anchor;
    public final PopupWindow window;
    /** Modal: not repositioned on layout. */
    public boolean pinned;

    public MenuPopupWindow(View anchor, View content) {
        this.anchor = anchor;
        window = new PopupWindow(content, -2, -2);
    }

    public void show() {
        if (!isShowing()) {
            refresh();
        }
    }

    /** Re-places the popup at the anchor. */
    public void refresh() {
        if (window.isShowing()) {
            window.update(anchor, -1, -1);
        } else {
            window.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        window.dismiss();
    }

    public boolean isShowing() {
        return window.isShowing();
    }
}
