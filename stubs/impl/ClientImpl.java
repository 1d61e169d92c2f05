// Stand-in for Play services' API client implementation object.
package impl;

public class ClientImpl {
    public ClientImpl() {
    }
}
