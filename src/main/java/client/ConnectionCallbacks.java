/*
 * Callback pair that reports a connection being established, or suspended with an int code.
 */
package client;

public interface ConnectionCallbacks
{
    void onConnected();
    
    void onConnectionSuspended(final int n);
}
