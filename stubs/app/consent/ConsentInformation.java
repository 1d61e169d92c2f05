// Stand-in: consent SDK consent information.
package app.consent;

public final class ConsentInformation {
    public final Object lock = new Object();
    public boolean updatePending;
    public final ConsentComponent component;

    ConsentInformation(ConsentComponent component) { this.component = component; }
}
