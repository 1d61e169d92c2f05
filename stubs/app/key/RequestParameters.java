// Stand-in: consent SDK request parameters.
package app.key;

public final class RequestParameters {
}
