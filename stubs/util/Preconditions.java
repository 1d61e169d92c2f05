// Stand-in for Play services' argument precondition checks.
package util;

public final class Preconditions {
    public static <T> T checkNotNull(String name, T value) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }
}
