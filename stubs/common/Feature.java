// Stand-in for Play services' named, versioned API feature.
package common;

public class Feature {
    public final String name;
    public final long version;

    public Feature(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return name + " (version " + version + ")";
    }
}
