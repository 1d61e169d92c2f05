package base;

import ads.AdManager;

/**
 * Deferred call on a controller; kind 7 reloads the interstitial.
 */
public final class ControllerRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ControllerRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Any other kind does nothing. For kind 7, target must be an AdManager.
        if (kind == 7) {
            ((AdManager) target).loadInterstitial();
        }
    }
}
