// Stand-in for Play services' ad unit configuration.
package app.config;

public class AdUnitConfig {
}
