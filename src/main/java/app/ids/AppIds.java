/*
 * Holds the app_set_id config key, both alone and as a one-element array.
 */
package app.ids;

import app.key.ConfigKey;

public abstract class AppIds {
    public static final ConfigKey appSetId = new ConfigKey("app_set_id");
    public static final ConfigKey[] appSetIdArray = new ConfigKey[]{appSetId};
}
