// Stand-in for Play services' API call result.
package app.key;

public interface Result {
}
