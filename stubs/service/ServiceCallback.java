// Stand-in for Play services' remote-service callback.
package service;

public interface ServiceCallback {
}
