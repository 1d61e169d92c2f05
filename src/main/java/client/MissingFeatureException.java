/*
 * Unsupported-operation exception carrying the absent Feature; its message is "Missing " followed
 * by the feature's string form.
 */
package client;

import common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException
{
    public final Feature feature;
    
    public MissingFeatureException(final Feature feature) {
        this.feature = feature;
    }
    
    @Override
    public final String getMessage() {
        final StringBuilder sb = new StringBuilder("Missing ");
        sb.append(this.feature);
        return sb.toString();
    }
}
