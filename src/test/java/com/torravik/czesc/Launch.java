/*
 * Runs a full launch under Robolectric and prints what a user would see after each of three
 * stages: start, window focus with the service bound, and page load. A link given as a system
 * property makes it a VIEW launch. Without one, the launch is a plain launcher start. screen reads
 * the activity's header, loading screen, page area, web view, ad controller and posted
 * notifications.
 */
package com.torravik.czesc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import app.bridge.LayoutHolder;

import com.torravik.czesc.ActWebview.WebViewForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: `mvn -q test -Dtest=Launch [-Dlink=https://app.example/link/name]`. Prints what a user sees. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() {
        Host host = Host.launch(System.getProperty("link"));
        screen("started", host);
        host.focus();
        screen("focused, service bound", host);
        host.pageLoads();
        screen("page loaded", host);
    }

    static void screen(String when, Host host) {
        MainActivity activity = host.activity.get();
        LayoutHolder views = activity.pageController.views;
        WebViewForegroundService service = host.service.get();
        System.out.println("== " + when);
        System.out.println("header: '" + activity.viewHolder.titleView.getText() + "', colour #"
                + Integer.toHexString(((android.graphics.drawable.ColorDrawable) activity.viewHolder.headerLayout.getBackground()).getColor()));
        System.out.println("loading screen: " + shown(views.loadingLayout) + ", status '" + views.statusText.getText() + "'");
        // The web view counts as attached when a view with its id is found inside the content
        // layout.
        System.out.println("page area: " + shown(views.splashLayout) + ", web view attached: "
                + (views.contentLayout.findViewById(R.id.webView1) != null));
        // The service has no web view until it creates one, so "-" stands for the URL before that
        // point.
        System.out.println("web view URL: " + (service.webView == null ? "-" : shadowOf(service.webView).getLastLoadedUrl())
                + ", pending link: " + activity.pendingLink + ", ads: " + activity.adController.getClass().getSimpleName());
        if (service.webView != null) {
            System.out.println("last script run in the page: " + shadowOf(service.webView).getLastEvaluatedJavascript());
        }
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Lists each posted notification and marks it when the service runs in the foreground.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + (service.foreground ? " (foreground service)" : ""));
        }
    }

    static String shown(View view) {
        // Any visibility other than VISIBLE or GONE is INVISIBLE.
        return view.getVisibility() == View.VISIBLE ? "shown" : view.getVisibility() == View.GONE ? "gone" : "invisible";
    }
}
