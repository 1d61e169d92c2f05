// Stand-in for AppCompat's tint-mode parsing: attribute enum value to PorterDuff mode.
package app.widget;

import android.graphics.PorterDuff.Mode;

public final class TintModes {
    public static Mode parseTintMode(int value, Mode defaultMode) {
        return switch (value) {
            case 3 -> Mode.SRC_OVER;
            case 5 -> Mode.SRC_IN;
            case 9 -> Mode.SRC_ATOP;
            case 14 -> Mode.MULTIPLY;
            case 15 -> Mode.SCREEN;
            case 16 -> Mode.ADD;
            default -> defaultMode;
        };
    }
}
