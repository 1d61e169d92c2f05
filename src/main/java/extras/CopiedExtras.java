/*
 * Extras whose map starts with the entries copied from another Extras. The int constructor ignores
 * its argument and copies from EmptyExtras.EMPTY.
 */
package extras;

import base.Extras;

import util.Preconditions;

public final class CopiedExtras extends Extras
{
    public CopiedExtras(final int ignored) {
        this(EmptyExtras.EMPTY);
    }

    public CopiedExtras(final Extras extras) {
        Preconditions.checkNotNull("initialExtras", extras);
        this.map.putAll(extras.map);
    }
}
