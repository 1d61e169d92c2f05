// Stand-in for Play services' connection options passed to a service client.
package service;

public interface ConnectionOptions {
}
