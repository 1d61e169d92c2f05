/*
 * Extras subclass that adds nothing, exposed as one shared EMPTY instance created when the class
 * loads.
 */
package extras;

import base.Extras;

public final class EmptyExtras extends Extras
{
    public static final EmptyExtras EMPTY;

    static
    {
        EMPTY = new EmptyExtras();
    }
}
