/*
 * Declares one getter through which implementers hand out an AdUnitConfig.
 */
package app.ids;

import app.config.AdUnitConfig;

public interface AdUnitProvider {
    AdUnitConfig getAdConfig();
}
