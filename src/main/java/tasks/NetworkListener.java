package tasks;

/**
 * Told the network state as a named event.
 */
public interface NetworkListener {
    /**
     * ConnectivityReceiver calls this with "net-avaliable" or "net-unavaliable" and no arguments.
     */
    void broadcastEvent(String name, Object... args);
}
