/*
 * Keeps a MainActivity, returned by getActivity, plus slots for its header, footer, title, content
 * and banner views.
 */
package app.webview;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravik.czesc.MainActivity;

import app.holder.BaseHolder;

public final class ActivityHolder extends BaseHolder {
    public final MainActivity activity;
    /**
     * The view slots start null because the constructor sets only the activity.
     */
    public RelativeLayout footerLayout;
    public RelativeLayout headerLayout;
    public TextView titleView;
    public RelativeLayout contentLayout;
    public RelativeLayout bannerContainer;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final MainActivity getActivity() {
        return this.activity;
    }
}
