/*
 * Serves three jobs through the same untyped fields, and the constructor decides which one. The
 * first is background tinting for a View, backed by a DrawableManager. The second is a buffer that
 * groups copies of Uq samples by time into Kw groups and releases them to an ow output once a
 * limit is passed. The third is numbered notifications. Each method casts the fields to what its
 * own job stores, so using it with another job's constructor throws ClassCastException or
 * NullPointerException.
 */
package app.webview;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.attrs.StyledAttributes;
import app.notify.NotificationBuilder;
import app.res.StyleableAttrs;
import app.viewsupport.ViewHelper;
import app.viewsupport.ViewTintCompat;

import com.google.android.gms.internal.ads.Kw;
import com.google.android.gms.internal.ads.Rc;
import com.google.android.gms.internal.ads.Uq;
import com.google.android.gms.internal.ads.ow;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.PriorityQueue;

import app.widget.DrawableManager;
import app.widget.TintModes;
import app.widget.TintState;

/**
 * Holds either a view's background tint state, a time-ordered buffer of samples
 * for an {@code ow} output, or a notification builder with its manager.
 */
public final class ViewTintHelper {
	/**
	 * The DrawableManager for tinting, or the pool of reusable Uq sample copies for buffering.
	 */
	public Object bufferPool;
	/**
	 * A scratch TintState for the view's own tint, the Kw group that equal-time samples join, or
	 * the NotificationBuilder.
	 */
	public Object currentItem;
	/**
	 * The background resource id (-1 for none), the maximum number of pending groups (-1
	 * unbounded, 0 no buffering), or the last notification number.
	 */
	public int counter;
	/**
	 * The internal TintState from the background resource, or the pool of reusable Kw groups.
	 */
	public Object itemPool;
	/**
	 * The support TintState set by the setSupport methods, or the priority queue of pending Kw
	 * groups.
	 */
	public Object queue;
	/**
	 * The View, the ow output, or the NotificationManager.
	 */
	public Object view;

	public ViewTintHelper(View view) {
		this.counter = -1;
		this.view = view;
		this.bufferPool = DrawableManager.get();
	}

	public ViewTintHelper(ow output) {
		this.view = output;
		this.bufferPool = new ArrayDeque();
		this.itemPool = new ArrayDeque();
		this.queue = new PriorityQueue();
		this.counter = -1;
	}

	/**
	 * When an internal tint exists, the view's own compat tint list or mode wins if either is set.
	 * Otherwise the support tint is applied, and failing that the internal tint; without a
	 * background nothing happens.
	 */
	public void applyBackgroundTint() {
		View targetView = (View)this.view;
		Drawable background = targetView.getBackground();
		if (background != null) {
			if (this.itemPool != null) {
				if (this.currentItem == null) {
					this.currentItem = new TintState();
				}

				TintState state = (TintState)this.currentItem;
				state.tintList = null;
				state.hasTintList = false;
				state.tintMode = null;
				state.hasTintMode = false;
				ColorStateList tintList = ViewTintCompat.getBackgroundTintList(targetView);
				if (tintList != null) {
					state.hasTintList = true;
					state.tintList = tintList;
				}

				PorterDuff.Mode tintMode = ViewTintCompat.getBackgroundTintMode(targetView);
				if (tintMode != null) {
					state.hasTintMode = true;
					state.tintMode = tintMode;
				}

				if (state.hasTintList || state.hasTintMode) {
					DrawableManager.tintDrawable(background, state, targetView.getDrawableState());
					return;
				}
			}

			TintState supportTint = (TintState)this.queue;
			if (supportTint != null) {
				DrawableManager.tintDrawable(background, supportTint, targetView.getDrawableState());
			} else {
				TintState internalTint = (TintState)this.itemPool;
				if (internalTint != null) {
					DrawableManager.tintDrawable(background, internalTint, targetView.getDrawableState());
				}

			}
		}
	}

	public ColorStateList getSupportBackgroundTintList() {
		TintState supportTint = (TintState)this.queue;
		return supportTint != null ? supportTint.tintList : null;
	}

	public PorterDuff.Mode getSupportBackgroundTintMode() {
		TintState supportTint = (TintState)this.queue;
		return supportTint != null ? supportTint.tintMode : null;
	}

	public void loadFromAttributes(AttributeSet viewAttrs, int defStyleAttr) {
		View view = (View)this.view;
		Context ctx = view.getContext();
		int[] styleable = StyleableAttrs.backgroundAttrs;
		StyledAttributes attrs = StyledAttributes.obtain(ctx, viewAttrs, styleable, defStyleAttr);
		TypedArray t = attrs.wrapped;
		ViewHelper.saveAttributeData(view, view.getContext(), styleable, viewAttrs, attrs.wrapped, defStyleAttr);

		// The finally block recycles the attributes even when a lookup below throws.
		try {
			if (t.hasValue(0)) {
				// Index 0 is the background resource; its tint list, fetched under the manager's
				// lock, becomes the internal tint.
				this.counter = t.getResourceId(0, -1);
				DrawableManager resources = (DrawableManager)this.bufferPool;
				ctx = view.getContext();
				int id = this.counter;
				ColorStateList csl;
				synchronized (resources) {
					csl = resources.resourceManager.getTintList(ctx, id);
				}

				if (csl != null) {
					this.setInternalBackgroundTint(csl);
				}
			}

			if (t.hasValue(1)) {
				ColorStateList stateList = attrs.getColorStateList(1);
				ViewTintCompat.setBackgroundTintList(view, stateList);
			}

			if (t.hasValue(2)) {
				int mode = t.getInt(2, -1);
				PorterDuff.Mode mode2 = TintModes.parseTintMode(mode, null);
				ViewTintCompat.setBackgroundTintMode(view, mode2);
			}
		} finally {
			attrs.recycle();
		}

	}

	public void reset() {
		this.counter = -1;
		this.setInternalBackgroundTint(null);
		this.applyBackgroundTint();
	}

	/**
	 * A resource with no tint list yields null, which clears any earlier internal tint.
	 */
	public void setBackgroundResource(int resId) {
		this.counter = resId;
		DrawableManager manager = (DrawableManager)this.bufferPool;
		ColorStateList tintList;
		if (manager != null) {
			Context context = ((View)this.view).getContext();
			synchronized(manager) {
				tintList = manager.resourceManager.getTintList(context, resId);
			}
		} else {
			tintList = null;
		}

		this.setInternalBackgroundTint(tintList);
		this.applyBackgroundTint();
	}

	/**
	 * Only the list is set, and null drops the whole internal state.
	 */
	public void setInternalBackgroundTint(ColorStateList colors) {
		if (colors != null) {
			if (this.itemPool == null) {
				this.itemPool = new TintState();
			}

			TintState obj = (TintState)this.itemPool;
			obj.tintList = colors;
			obj.hasTintList = true;
		} else {
			this.itemPool = null;
		}

		this.applyBackgroundTint();
	}

	public void showNotification(String title, String body) {
		// The counter is raised before use, so a helper from the no-argument constructor numbers
		// its first notification 1; the fixed id makes each call replace the previous one.
		int number = this.counter + 1;
		this.counter = number;
		NotificationBuilder builder = (NotificationBuilder)this.currentItem;
		builder.contentTitle = NotificationBuilder.limitLength(title);
		builder.contentText = NotificationBuilder.limitLength(body);
		builder.number = number;
		// Tapping the notification dismisses it.
		builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
		Notification notification = builder.build();
		((NotificationManager)this.view).notify(555, notification);
	}

	public void setSupportBackgroundTintList(ColorStateList tintList) {
		if (this.queue == null) {
			this.queue = new TintState();
		}

		TintState supportTint = (TintState)this.queue;
		supportTint.tintList = tintList;
		supportTint.hasTintList = true;
		this.applyBackgroundTint();
	}

	public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
		if (this.queue == null) {
			this.queue = new TintState();
		}

		TintState supportTint = (TintState)this.queue;
		supportTint.tintMode = tintMode;
		supportTint.hasTintMode = true;
		this.applyBackgroundTint();
	}

	public void enqueue(long timeUs, Uq data) {
		int limit = this.counter;
		// A limit of 0 skips buffering and hands the sample straight to the output.
		if (limit == 0) {
			((ow)this.view).i(timeUs, data);
		} else {
			PriorityQueue pending = (PriorityQueue)this.queue;
			// When the queue is full, a sample earlier than the head group's time goes out at
			// once. For example, with limit 2 and head time 10, an incoming 5 is emitted directly,
			// while 30 is buffered and trimTo then emits the head group.
			if (limit != -1 && pending.size() >= this.counter) {
				Kw oldest = (Kw)pending.peek();
				if (timeUs < oldest.i) {
					((ow)this.view).i(timeUs, data);
					return;
				}
			}

			ArrayDeque buffers = (ArrayDeque)this.bufferPool;
			Uq copy;
			if (buffers.isEmpty()) {
				copy = new Uq();
			} else {
				copy = (Uq)buffers.pop();
			}

			// What gets buffered is a pooled or new Uq holding copy.s() bytes copied from data.a
			// at data.b, not the caller's object.
			copy.g(data.s());
			byte[] source = data.a;
			int offset = data.b;
			byte[] target = copy.a;
			int length = copy.s();
			System.arraycopy(source, offset, target, 0, length);
			Kw current = (Kw)this.currentItem;
			// A sample whose time equals the current group's time joins that group instead of
			// starting a new one.
			if (current != null && timeUs == current.i) {
				current.h.add(copy);
			} else {
				ArrayDeque items = (ArrayDeque)this.itemPool;
				Kw item;
				if (items.isEmpty()) {
					item = new Kw();
				} else {
					item = (Kw)items.pop();
				}

				boolean hasTime;
				// hasTime is true for every timeUs except -9223372036854775807.
				if (timeUs != -9223372036854775807L) {
					hasTime = true;
				} else {
					hasTime = false;
				}

				Rc.E(hasTime);
				ArrayList samples = item.h;
				Rc.L(samples.isEmpty());
				item.i = timeUs;
				samples.add(copy);
				pending.add(item);
				this.currentItem = item;
				// A limit of -1 skips trimming, so the queue then grows without bound.
				limit = this.counter;
				if (limit != -1) {
					this.trimTo(limit);
				}

			}
		}
	}

	/**
	 * Emits groups from the head until at most limit remain, so trimTo(0) empties the queue. Each
	 * sample goes out with its group's time, and its buffer and the cleared group return to the
	 * pools.
	 */
	public void trimTo(int limit) {
		for(PriorityQueue pending = (PriorityQueue)this.queue; pending.size() > limit; ) {
			Kw oldest = (Kw)pending.poll();

			for(int index = 0; index < oldest.h.size(); ++index) {
				long time = oldest.i;
				Uq sample = (Uq)oldest.h.get(index);
				((ow)this.view).i(time, sample);
				((ArrayDeque)this.bufferPool).push((Uq)oldest.h.get(index));
			}

			oldest.h.clear();
			Kw current = (Kw)this.currentItem;
			// Dropping the current group stops later equal-time samples from joining a recycled
			// group.
			if (current != null && current.i == oldest.i) {
				this.currentItem = null;
			}

			((ArrayDeque)this.itemPool).push(oldest);
		}

	}

	/**
	 * Leaves every field null and counter at 0, so view and currentItem must be assigned before
	 * showNotification.
	 */
	public ViewTintHelper() {
	}
}
