/*
 * Unit tests for helper classes, each run against a bare Activity under Robolectric. They cover
 * ViewTintHelper's background tint resolution and its timestamped sample queue, and popups shown,
 * moved and dismissed by GlobalLayoutHandler on layout passes. They also cover the ad web view's
 * chrome client with DialogClickListener, IdParcel's parcel layout, and a batch of small
 * exception, pattern, extras, channel and database checks. JUnit builds a new instance per test
 * method, so each test gets its own activity.
 */
package com.torravik.czesc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.sqlite.*;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import app.bridge.*;
import app.ids.*;
import app.key.*;
import app.menu.MenuItemEntry;
import app.menu.MenuPopupController;
import app.menu.MenuPopupWindow;
import app.menu.PopupHelper;
import app.webview.*;
import app.widget.*;
import base.Extras;
import client.*;
import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.overlay.zzm;
import com.google.android.gms.ads.internal.zzb;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ads.*;
import common.Feature;
import extras.CopiedExtras;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PublicClassesTest {
    /**
     * Opaque red and green in ARGB, matched against ColorStateList default colours.
     */
    static final int RED = 0xffff0000, GREEN = 0xff00ff00;
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    /** Records the tint the helper gives the background. */
    static class T extends ColorDrawable {
        /**
         * Hold the last tint list and mode passed in, which is how the test observes the helper
         * without any real tinting.
         */
        ColorStateList l; Mode m;
        @Override public void setTintList(ColorStateList c) { l = c; }
        @Override public void setTintMode(Mode x) { m = x; }
        /**
         * Fails with NullPointerException if no tint list was ever set.
         */
        void is(int c, Mode x) { assertEquals(c, l.getDefaultColor()); assertEquals(x, m); }
    }

    // Background tint; precedence view tint (with an internal tint) > support tint > internal tint.
    @Test public void backgroundTint() {
        int blue = a.getColor(android.R.color.holo_blue_dark);
        T d = new T(), e = new T();
        View v = new View(a), w = new View(a);
        v.setBackground(d); w.setBackground(e);
        ViewTintHelper h = new ViewTintHelper(v), g = new ViewTintHelper(w);
        // w has no tint attributes, so a coloured background resource gets the internal tint: that
        // colour with SRC_IN.
        g.setBackgroundResource(android.R.color.holo_blue_dark);
        e.is(blue, Mode.SRC_IN);
        // A support tint then wins over the internal one, with its own mode.
        g.setSupportBackgroundTintList(ColorStateList.valueOf(RED));
        g.setSupportBackgroundTintMode(Mode.SCREEN);
        e.is(RED, Mode.SCREEN);
        // h loads a GREEN, MULTIPLY view tint from attributes, and the RED support tint set
        // afterwards does not displace it.
        h.loadFromAttributes(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@android:color/holo_blue_dark")
                .addAttribute(android.R.attr.backgroundTint, "#ff00ff00")
                .addAttribute(android.R.attr.backgroundTintMode, "multiply").build(), 0);
        h.setSupportBackgroundTintList(ColorStateList.valueOf(RED));
        d.is(GREEN, Mode.MULTIPLY);
        // After reset the RED support tint applies with the default SRC_IN.
        h.reset();
        d.is(RED, Mode.SRC_IN);
        // Setting the blue resource again brings the GREEN, MULTIPLY tint back, while btn_default
        // falls back to RED with SRC_IN.
        h.setBackgroundResource(android.R.color.holo_blue_dark);
        d.is(GREEN, Mode.MULTIPLY);
        h.setBackgroundResource(android.R.drawable.btn_default);
        d.is(RED, Mode.SRC_IN);
    }

    /**
     * Puts v at a[1] and points b there, so the sink's u.a[u.b] prints v.
     */
    static Uq s(int v) { Uq u = new Uq(); u.g(2); u.a[1] = (byte) v; u.b = 1; return u; }

    // Sample buffer; limit -1 / 0 / n, same-time grouping, an older sample bypassing a full queue.
    @Test public void sampleBuffer() {
        StringBuilder out = new StringBuilder();
        // The sink writes "time:value " for each sample released from the queue.
        ViewTintHelper q = new ViewTintHelper((t, u) -> out.append(t).append(':').append(u.a[u.b]).append(' '));
        // These enqueues write nothing. trimTo(0) then releases them by time, 3 before 5, with the
        // two at time 5 in arrival order.
        q.enqueue(5, s(1)); q.enqueue(5, s(2)); q.enqueue(3, s(3));
        assertEquals("", out.toString());
        q.trimTo(0);
        // counter is set to 0, 1 and -1 in turn, the three limit cases this test covers.
        q.counter = 0; q.enqueue(9, s(4));
        q.counter = 1; q.enqueue(10, s(5)); q.enqueue(12, s(6)); q.enqueue(11, s(7)); q.enqueue(12, s(8));
        q.trimTo(0);
        q.counter = -1; q.enqueue(12, s(9)); q.trimTo(0);
        // Output runs by time with ties kept in arrival order. 11:7 comes before 12:6 although it
        // was enqueued after it, and 12:6, 12:8 and 12:9 keep their order.
        assertEquals("3:3 5:1 5:2 9:4 10:5 11:7 12:6 12:8 12:9 ", out.toString());
    }

    static WindowManager.LayoutParams lp(PopupWindow w) {
        // A PopupWindow keeps its screen position in the layout params of its root view, so x and
        // y are read from there.
        return (WindowManager.LayoutParams) w.getContentView().getRootView().getLayoutParams();
    }

    // GlobalLayoutHandler kinds 1-4: show, refresh and dismiss.
    @Test public void layoutPopups() {
        FrameLayout root = new FrameLayout(a);
        a.setContentView(root);
        TextView anchor = new TextView(a);
        root.addView(anchor);
        // Lets the first layout pass place the anchor before popups are positioned against it.
        Host.idle(0);
        // Kind 1 is given a MenuPopupController holding the window and kind 2 a PopupHelper; both
        // run the same script.
        for (int k = 1; k < 3; k++) {
            anchor.setVisibility(View.VISIBLE);
            anchor.setTranslationY(0);
            MenuPopupWindow w = new MenuPopupWindow(anchor, new TextView(a));
            w.show();
            MenuPopupController c = new MenuPopupController(anchor);
            c.items.add(new MenuItemEntry(w));
            GlobalLayoutHandler g = new GlobalLayoutHandler(k, k == 1 ? c : new PopupHelper(anchor, w));
            int y = lp(w.window).y;
            // Moving the anchor 40 px down makes the next layout pass move the popup.
            anchor.setTranslationY(40);
            g.onGlobalLayout();
            assertNotEquals(y, lp(w.window).y);
            // A pinned popup survives its anchor going GONE and an unpinned one is dismissed. The
            // anchor becoming visible again does not reopen it.
            w.pinned = true;
            anchor.setVisibility(View.GONE);
            g.onGlobalLayout();
            assertTrue(w.isShowing());
            w.pinned = false;
            g.onGlobalLayout();
            assertFalse(w.isShowing());
            anchor.setVisibility(View.VISIBLE);
            g.onGlobalLayout();
            assertFalse(w.isShowing());
        }
        PopupSpinner sp = new PopupSpinner(a);
        sp.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[] {"x"}));
        // Kind 3 listens on the spinner's own tree, and attaching and laying out the spinner opens
        // its popup.
        sp.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutHandler(3, sp));
        root.addView(sp);
        Host.idle(0);
        assertTrue(sp.popup.isShowing());
        // Once dismissed, a fresh layout leaves the spinner's popup closed.
        sp.popup.window.dismiss();
        sp.requestLayout();
        Host.idle(0);
        assertFalse(sp.popup.isShowing());
        PopupCallback cb = new PopupCallback(anchor, new TextView(a));
        GlobalLayoutHandler g = new GlobalLayoutHandler(4, cb);
        // Kind 4 shows the popup on its first pass and then follows the anchor's x offset.
        g.onGlobalLayout();
        assertTrue(cb.window.isShowing());
        anchor.setTranslationX(30);
        g.onGlobalLayout();
        assertEquals(30, lp(cb.window).x);
        // An offset of 9999 hides the popup and returning to 0 shows it again. Removing the anchor
        // from the hierarchy hides it.
        anchor.setTranslationX(9999);
        g.onGlobalLayout();
        assertFalse(cb.window.isShowing());
        anchor.setTranslationX(0);
        g.onGlobalLayout();
        assertTrue(cb.window.isShowing());
        root.removeView(anchor);
        g.onGlobalLayout();
        assertFalse(cb.window.isShowing());
    }

    /**
     * Appends 'y' when the result completes as confirmed and 'n' otherwise.
     */
    static JsResult r(StringBuilder sb) { return new JsResult(x -> sb.append(x.getResult() ? 'y' : 'n')); }

    // The ad web view's chrome client (mode 1) and DialogClickListener.
    @Test public void adChromeAndDialogs() {
        Jg jg = new Jg(a);
        zzb s = new zzb(jg, true);
        jg.u = new Mg(s);
        jg.overlay = new zzm(a);
        WebChromeHandler h = new WebChromeHandler(new Sg(jg));
        StringBuilder sb = new StringBuilder();
        View cv = new View(a);
        // The custom view is placed in a parent and orientation 0 is requested. Hiding it removes
        // the view and runs the callback, which writes 'h'.
        h.onShowCustomView(cv, 0, () -> sb.append('h'));
        assertNotNull(cv.getParent());
        assertEquals(0, a.getRequestedOrientation());
        h.onHideCustomView();
        assertNull(cv.getParent());
        // The alert's positive button writes 'y'.
        assertTrue(h.onJsAlert(jg, "u", "hi", r(sb)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        Host.idle(0);
        // With dialogs disallowed, the confirm returns false and is handed to the page as
        // window.confirm instead.
        s.allowDialogs = false;
        assertFalse(h.onJsConfirm(jg, "u", "q", r(sb)));
        assertEquals("window.confirm('q')", shadowOf(jg).getLastEvaluatedJavascript());
        JsResult[] rs = {r(sb), r(sb), r(sb)};
        // Listeners 0 and 2 confirm their results, each writing 'y'. Listener 1 cancels, which the
        // shadow records.
        for (int k = 0; k < 3; k++) new DialogClickListener(k, rs[k]).onClick(null, 0);
        assertTrue(shadowOf(rs[1]).wasCancelled());
        GeolocationPermissions.Callback geo = (o, allow, keep) -> sb.append(allow && keep ? '+' : keep ? '-' : '?');
        // Three prompts for the same origin. Without location permission the answer is deny and
        // keep, '-'. With coarse location granted it is allow and keep, '+'. With the o8.td flag
        // true it is '-' again, and the finally puts the flag back.
        h.onGeolocationPermissionsShowPrompt("o", geo);
        shadowOf(a.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        h.onGeolocationPermissionsShowPrompt("o", geo);
        zzbd.zzc().set(o8.td, true);
        try {
            h.onGeolocationPermissionsShowPrompt("o", geo);
        } finally {
            zzbd.zzc().set(o8.td, null);
        }
        assertEquals("hyyy-+-", sb.toString());
        // Each row gives the quota, estimated database size and total quota passed to
        // onExceededDatabaseQuota, then the quota the updater must receive. For example, {0, 1000,
        // 0, 1000} grants an empty database estimated at 1000 bytes exactly 1000.
        long[][] quota = {{7, 0, 5242880, 7}, {0, 1000, 0, 1000}, {0, 2097152, 0, 0}, {0, 300, 5242780, 0},
                {1000, 0, 0, 132072}, {1000, 0, 5242830, 1050}, {1000000, 0, 0, 1048576}, {1000, 5000, 0, 6000},
                {1000, 1048000, 0, 1000}};
        for (long[] c : quota) {
            // Starts at -1, so a row whose updater is never called fails.
            long[] got = {-1};
            h.onExceededDatabaseQuota("u", "d", c[0], c[1], c[2], n -> got[0] = n);
            assertEquals(c[3], got[0]);
        }
        // Listener kind 3 with an activity opens a help page through ACTION_VIEW.
        new DialogClickListener(3, a).onClick(null, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://support.google.com/dfp_premium/answer/7160685#push", i.getDataString());
        // Closing the window finishes the host activity.
        h.onCloseWindow(jg);
        assertTrue(a.isFinishing());
    }

    // IdParcel's field-tagged layout, read back through CREATOR.
    @Test public void idParcel() {
        Parcel p = Parcel.obtain();
        new IdParcel("name", 7).writeToParcel(p, 0);
        p.setDataPosition(0);
        // The first int is a header marker with 0xffff in its upper half. The second is the
        // payload length, the whole size minus those 8 bytes.
        assertEquals(20293 | 0xffff0000, p.readInt());
        assertEquals(p.dataSize() - 8, p.readInt());
        // Field 1 uses the same long header, and the length int read next is added to the position
        // to skip the name.
        assertEquals(1 | 0xffff0000, p.readInt());
        p.setDataPosition(p.readInt() + p.dataPosition());
        // Field 2 packs id 2 with length 4 in the upper half, followed by the value 7.
        assertEquals(2 | 4 << 16, p.readInt());
        assertEquals(7, p.readInt());
        p.setDataPosition(0);
        // CREATOR reads the same bytes back into both fields.
        IdParcel back = IdParcel.CREATOR.createFromParcel(p);
        assertEquals("name", back.name);
        assertEquals(7, back.version);
    }

    // The small ones.
    @Test public void smallOnes() throws Exception {
        // Messages read "code: message", with a null message left empty.
        assertEquals("8: x", new StatusException(new Status(8, "x")).getMessage());
        assertEquals("8: ", new DefaultStatusException(new Status(8, null)).getMessage());
        // A missing feature reads "Missing name (version n)", or "Missing null" without a feature.
        assertEquals("Missing f (version 2)", new MissingFeatureException(new Feature("f", 2)).getMessage());
        assertEquals("Missing null", new MissingFeatureException(null).getMessage());
        assertNotNull(MainLooperHolder.DEFAULT.impl);
        byte[] raw = new byte[30];
        KeyPrefix k = new KeyPrefix(raw);
        // data is private in ByteBlock, so reflection reads it. 25 of the 30 bytes are kept there,
        // while getBytes still returns the array passed in.
        Field f = ByteBlock.class.getDeclaredField("data");
        f.setAccessible(true);
        assertEquals(25, ((byte[]) f.get(k)).length);
        assertSame(raw, k.getBytes());
        Extras e = new Extras();
        e.map.put("k", 1);
        // The copy is independent, so clearing the source map leaves it intact. The int
        // constructor gives an empty map, and a null source throws.
        CopiedExtras c = new CopiedExtras(e);
        e.map.clear();
        assertEquals(Map.of("k", 1), c.map);
        assertTrue(new CopiedExtras(0).map.isEmpty());
        assertThrows(NullPointerException.class, () -> new CopiedExtras((Extras) null));
        assertSame(AppIds.appSetId, AppIds.appSetIdArray[0]);
        assertEquals("app_set_id", AppIds.appSetId.name);
        // The MIME pattern ignores case and rejects parameters. The URL pattern ignores case in
        // the scheme and rejects ftp.
        assertTrue(Patterns.mimeTypePattern.matcher("Application/x-json+xml").matches());
        assertFalse(Patterns.mimeTypePattern.matcher("text/html; q=1").matches());
        assertTrue(Patterns.obcyUrlPattern.matcher("HTTPS://www.obcy.example/x").matches());
        assertFalse(Patterns.obcyUrlPattern.matcher("ftp://obcy.example").matches());
        android.app.NotificationManager nm = a.getSystemService(android.app.NotificationManager.class);
        // A channel made by the helper is found again by its name.
        nm.createNotificationChannel(PlatformCompat.createAvailabilityChannel("n"));
        assertEquals("n", PlatformCompat.findAvailabilityChannel(nm).getName());
        View v = new View(a), w = new View(a);
        int[] n = {0};
        v.setOnClickListener(x -> n[0]++);
        w.setOnClickListener(x -> n[0] += 10);
        Kl kl = new Kl(new lm(v, Map.of("w", new WeakReference<>(w)), new HashMap<>()));
        new Il(kl, v, true, 3).run();
        new Il(kl, w, false, 4).run();
        new Il(kl, v, false, 5).run();
        assertEquals(5, kl.l.gestureType);
        kl.u = null;
        new Il(kl, v, true, 6).run();
        assertEquals(11, n[0]);
        CacheDatabase db = new CacheDatabase(a);
        SQLiteDatabase sql = db.getWritableDatabase();
        sql.execSQL("insert into client_events values(1, 5, 'p')");
        // A second client_events row with the same value 5 in the second column breaks a
        // constraint. Log rows come back as a JSON array of their data.
        assertThrows(SQLiteConstraintException.class, () -> sql.execSQL("insert into client_events values(2, 5, 'q')"));
        sql.execSQL("insert into log(time, data) values(1, 'd')");
        assertEquals("[\"d\"]", db.readLogEntries().toString());
    }
}
