// Stand-in for AppCompat's TintTypedArray: a TypedArray plus its Context.
package app.attrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class StyledAttributes {
    public final Context context;
    public final TypedArray wrapped;

    public StyledAttributes(Context context, TypedArray wrapped) {
        this.context = context;
        this.wrapped = wrapped;
    }

    public static StyledAttributes obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        return new StyledAttributes(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0));
    }

    public ColorStateList getColorStateList(int index) {
        int resId = wrapped.getResourceId(index, 0);
        if (resId != 0) {
            try {
                return context.getColorStateList(resId);
            } catch (Resources.NotFoundException e) {
                // not a color: fall through
            }
        }
        return wrapped.getColorStateList(index);
    }

    public void recycle() {
        wrapped.recycle();
    }
}
