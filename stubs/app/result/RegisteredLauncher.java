// Stand-in: AndroidX result launcher.
package app.result;

/**
 * Has no launch method, unlike AndroidX's launcher.
 */
public final class RegisteredLauncher {
    public final ResultRegistry registry;
    public final String key;
    public final ResultContract contract;

    public RegisteredLauncher(ResultRegistry registry, String key, ResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }
}
