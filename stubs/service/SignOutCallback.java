// Stand-in for Play services' user sign-out callback.
package service;

public interface SignOutCallback {
}
