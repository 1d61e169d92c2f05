// Stand-in for AppCompat's popup-positioning callback: a PopupWindow kept at its anchor.
package app.widget;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class PopupCallback {
    public final View anchorView;
    public final Rect visibleRect = new Rect();
    public final PopupWindow window;

    public PopupCallback(View anchorView, View content) {
        this.anchorView = anchorView;
        window = new PopupWindow(content, -2, -2);
    }

    public void updatePosition() {
        if (window.isShowing()) {
            window.update(visibleRect.left, visibleRect.bottom, -1, -1);
        }
    }

    public void show() {
        if (!window.isShowing()) {
            window.showAtLocation(anchorView, Gravity.NO_GRAVITY, visibleRect.left, visibleRect.bottom);
        }
    }

    public void dismiss() {
        window.dismiss();
    }
}
