/*
 * Reacts to global layout passes with one of five behaviours chosen by kind, each casting target
 * to its own type. The behaviours are: reading the activity's decor view size, refreshing or
 * dismissing menu popups or a single popup, showing a spinner's popup once, and repositioning a
 * popup callback. A target of the wrong type for its kind throws ClassCastException.
 */
package app.webview;

import android.view.View;
import android.view.ViewTreeObserver;

import com.torravik.czesc.MainActivity;

import java.util.ArrayList;

import app.menu.MenuItemEntry;
import app.menu.MenuPopupController;
import app.menu.PopupHelper;

import app.widget.PopupCallback;
import app.widget.PopupSpinner;

public final class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Values 0 to 3 select the cases below; any other value, including a negative one, takes the
     * default branch.
     */
    public final int kind;
    public final Object target;

    public GlobalLayoutHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        switch(this.kind) {
        case 0:
            MainActivity activity = (MainActivity)this.target;
            activity.getWindow().getDecorView().getWidth();
            activity.getWindow().getDecorView().getHeight();
            break;
        case 1:
            MenuPopupController controller = (MenuPopupController)this.target;
            if (controller.isShowing()) {
                ArrayList items = controller.items;
                // Only the first item's pin is checked; if it is pinned, no popup is refreshed and
                // the menu is not dismissed here.
                if (items.size() > 0 && !((MenuItemEntry)items.get(0)).popup.pinned) {
                    View anchor = controller.anchorView;
                    // A null or hidden anchor dismisses the whole menu, while a visible one
                    // refreshes every item's popup.
                    if (anchor != null && anchor.isShown()) {
                        int size = items.size();
                        for (int index = 0; index < size; index++) {
                            ((MenuItemEntry)items.get(index)).popup.refresh();
                        }
                    } else {
                        controller.dismiss();
                    }
                }
            }
            break;
        case 2:
            PopupHelper helper = (PopupHelper)this.target;
            // Same rule as the menu case but for a single popup: a pinned popup is left untouched.
            if (helper.isShowing() && !helper.popup.pinned) {
                View helperAnchor = helper.anchorView;
                if (helperAnchor != null && helperAnchor.isShown()) {
                    helper.popup.refresh();
                } else {
                    helper.dismiss();
                }
            }
            break;
        case 3:
            PopupSpinner spinner = (PopupSpinner)this.target;
            if (!spinner.getInternalPopup().isShowing()) {
                int textDirection = spinner.getTextDirection();
                int textAlignment = spinner.getTextAlignment();
                spinner.popup.show(textDirection, textAlignment);
            }

            // The listener removes itself, so the popup is shown at most on the first layout pass
            // after registration.
            ViewTreeObserver observer = spinner.getViewTreeObserver();
            if (observer != null) {
                observer.removeOnGlobalLayoutListener(this);
            }
            break;
        default:
            PopupCallback callback = (PopupCallback)this.target;
            View callbackAnchor = callback.anchorView;
            // getGlobalVisibleRect fills callback.visibleRect before updatePosition runs; a
            // detached or fully clipped anchor dismisses the callback.
            if (callbackAnchor.isAttachedToWindow() && callbackAnchor.getGlobalVisibleRect(callback.visibleRect)) {
                callback.updatePosition();
                callback.show();
            } else {
                callback.dismiss();
            }
        }

    }
}
