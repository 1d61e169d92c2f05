// Stand-in for Play services' base extras container.
package base;

import java.util.LinkedHashMap;

public class Extras {
    public final LinkedHashMap<Object, Object> map = new LinkedHashMap<>();
}
