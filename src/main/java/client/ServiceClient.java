/*
 * Contract for a client of a remote service. Callers connect with options, check whether it is
 * connecting or connected, obtain the service through a callback for a set of scopes, and
 * disconnect, optionally with a reason. The other methods report what the client requires and
 * offers.
 */
package client;

import common.Feature;

import service.ConnectionOptions;
import service.ServiceCallback;
import service.SignOutCallback;

import java.util.Set;

public interface ServiceClient {
   void connect(ConnectionOptions options);

   void disconnect();

   void disconnect(String reason);

   Feature[] getAvailableFeatures();

   String getEndpointPackageName();

   String getLastDisconnectMessage();

   int getMinApkVersion();

   Set getScopes();

   void getRemoteService(ServiceCallback callback, Set scopes);

   boolean isConnected();

   boolean isConnecting();

   void onUserSignOut(SignOutCallback callback);

   boolean requiresGooglePlayServices();

   boolean requiresSignIn();
}
