// Stand-in for AppCompat's ViewCompat helpers: view registry and attribute-data saving.
package app.viewsupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import java.util.WeakHashMap;

public final class ViewHelper {
    public static WeakHashMap<View, Object> viewRegistry = new WeakHashMap<>();

    public static void saveAttributeData(View view, Context context, int[] styleable, AttributeSet attrs,
            TypedArray t, int defStyleAttr) {
        // defStyleRes is always 0 here; ViewCompat takes it as an argument.
        if (Build.VERSION.SDK_INT >= 29) {
            view.saveAttributeDataForStyleable(context, styleable, attrs, t, defStyleAttr, 0);
        }
    }
}
