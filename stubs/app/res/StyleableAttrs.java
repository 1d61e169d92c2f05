// Stand-in for AppCompat's generated styleable arrays: the background tint attributes.
package app.res;

public final class StyleableAttrs {
    /** 0 background, 1 backgroundTint, 2 backgroundTintMode. */
    public static final int[] backgroundAttrs = {
        android.R.attr.background, android.R.attr.backgroundTint, android.R.attr.backgroundTintMode
    };
}
