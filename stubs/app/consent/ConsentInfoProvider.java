// Stand-in: consent SDK info provider.
package app.consent;

public final class ConsentInfoProvider {
    ConsentInformation info;

    ConsentInfoProvider(ConsentComponent component) { info = new ConsentInformation(component); }

    public ConsentInformation get() { return info; }
}
