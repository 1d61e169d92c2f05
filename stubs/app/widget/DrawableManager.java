// Stand-in for AppCompat's drawable manager: color lookup and drawable tinting.
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class DrawableManager {
    private static final DrawableManager SHARED = new DrawableManager();

    public final ResourceManager resourceManager = new ResourceManager();

    public static DrawableManager get() {
        return SHARED;
    }

    /**
     * Tints via setTintList and setTintMode; AppCompat instead applies a color filter and clears
     * it when neither tint is set.
     */
    public static void tintDrawable(Drawable drawable, TintState state, int[] drawableState) {
        if (state.hasTintList || state.hasTintMode) {
            Drawable d = drawable.mutate();
            d.setTintList(state.hasTintList ? state.tintList : null);
            d.setTintMode(state.tintMode != null ? state.tintMode : PorterDuff.Mode.SRC_IN);
            if (d.isStateful()) {
                d.setState(drawableState);
            }
        } else {
            drawable.setTintList(null);
        }
    }

    public static final class ResourceManager {
        /** Null unless resId is a color resource. */
        public ColorStateList getTintList(Context context, int resId) {
            try {
                if ("color".equals(context.getResources().getResourceTypeName(resId))) {
                    return context.getColorStateList(resId);
                }
            } catch (Resources.NotFoundException e) {
                // no such resource
            }
            return null;
        }
    }
}
