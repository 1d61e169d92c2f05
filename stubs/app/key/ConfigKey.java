// Stand-in for Play services' named configuration key.
package app.key;

public class ConfigKey {
    public final String name;

    public ConfigKey(String name) {
        this.name = name;
    }
}
