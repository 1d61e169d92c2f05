package app.holder;

import android.app.Activity;
import android.view.View;

/**
 * Base of the view holders: looks views up in the holder's activity.
 */
public abstract class BaseHolder {
    public abstract Activity getActivity();

    /**
     * Returns null when the activity's current layout has no view with this id.
     */
    public final View find(int id) {
        return getActivity().findViewById(id);
    }
}
