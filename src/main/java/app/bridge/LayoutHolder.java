/*
 * getActivity reads shell.activity on every call, so it follows whatever activity the
 * ShellController holds at that moment; the layout and status fields start null and are assigned
 * from outside.
 */
package app.bridge;

import android.widget.RelativeLayout;
import android.widget.TextView;

import app.holder.BaseHolder;

import com.torravik.czesc.MainActivity;

/**
 * Holds the splash, loading and content containers of the host activity.
 */
public final class LayoutHolder extends BaseHolder {
    public final ShellController shell;
    public RelativeLayout splashLayout;
    public RelativeLayout loadingLayout;
    public RelativeLayout contentLayout;
    public TextView statusText;

    public LayoutHolder(ShellController shell) {
        this.shell = shell;
    }

    @Override
    public final MainActivity getActivity() {
        return shell.activity;
    }
}
