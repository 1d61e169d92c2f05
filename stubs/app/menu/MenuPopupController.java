// Stand-in for AppCompat's cascading menu popup: a stack of menu popups on one anchor.
package app.menu;

import android.view.View;
import java.util.ArrayList;

public class MenuPopupController {
    public final ArrayList<MenuItemEntry> items = new ArrayList<>();
    public View anchorView;

    public MenuPopupController(View anchorView) {
        this.anchorView = anchorView;
    }

    public boolean isShowing() {
        for (MenuItemEntry entry : items) {
            if (entry.popup.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public void dismiss() {
        for (MenuItemEntry entry : items) {
            entry.popup.dismiss();
        }
    }
}
