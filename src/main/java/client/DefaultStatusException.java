/*
 * Concrete StatusException that adds nothing to its parent's status-based message.
 */
package client;

import com.google.android.gms.common.api.Status;

public final class DefaultStatusException extends StatusException
{
    public DefaultStatusException(final Status status) {
        super(status);
    }
}
