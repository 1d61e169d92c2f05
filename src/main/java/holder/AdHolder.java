package holder;

/**
 * The ad views of one ad manager: a banner per orientation and the loaded interstitial.
 */
public final class AdHolder {
    /**
     * Untyped. Callers cast, for example the banners to AdView.
     */
    public Object portrait;
    public Object landscape;
    public Object interstitial;
}
