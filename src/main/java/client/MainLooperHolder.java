/*
 * Holds a ClientImpl. The shared DEFAULT instance is created once, when the class loads, from a
 * new ClientImpl and the main looper.
 */
package client;

import android.os.Looper;

import impl.ClientImpl;

public final class MainLooperHolder {
   public static final MainLooperHolder DEFAULT;
   public final ClientImpl impl;

   static {
      ClientImpl impl = new ClientImpl();
      DEFAULT = new MainLooperHolder(impl, Looper.getMainLooper());
   }

   public MainLooperHolder(ClientImpl impl, Looper looper) {
      this.impl = impl;
   }
}
