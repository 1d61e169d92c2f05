// Stand-in for AppCompat's Spinner: a drop-down spinner with its own reachable popup.
package app.widget;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

public class PopupSpinner extends Spinner {
    public final DropDown popup = new DropDown();

    public PopupSpinner(Context context) {
        super(context, MODE_DROPDOWN);
    }

    public DropDown getInternalPopup() {
        return popup;
    }

    public final class DropDown {
        public final ListPopupWindow window = new ListPopupWindow(getContext());

        public void show(int textDirection, int textAlignment) {
            // An adapter that is not a ListAdapter leaves the popup empty; AppCompat's spinner
            // wraps any SpinnerAdapter instead.
            window.setAdapter(getAdapter() instanceof ListAdapter a ? a : null);
            window.setAnchorView(PopupSpinner.this);
            window.show();
            if (window.getListView() != null) {
                window.getListView().setTextDirection(textDirection);
                window.getListView().setTextAlignment(textAlignment);
            }
        }

        public boolean isShowing() {
            return window.isShowing();
        }
    }
}
