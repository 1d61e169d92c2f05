// Stand-in: consent SDK app component.
package app.consent;

import android.content.Context;

public final class ConsentComponent {
    static ConsentComponent current;
    Context app;
    public final ConsentInfoProvider infoProvider = new ConsentInfoProvider(this);
    public final ConsentExecutor executor = new ConsentExecutor();

    ConsentComponent(Context app) { this.app = app; }

    public static ConsentComponent from(Context context) {
        Context app = context.getApplicationContext();
        if (current == null || current.app != app) {
            current = new ConsentComponent(app);
        }
        return current;
    }
}
