/*
 * Wrapper around a single Class reference that is fixed at construction.
 */
package extras;

public final class TypeHolder
{
    public final Class type;
    
    public TypeHolder(final Class type) {
        this.type = type;
    }
}
