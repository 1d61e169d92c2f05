// Stand-in: AndroidX result contracts; kind 2 = one permission.
package androidx.fragment.app;

public class H_2 {
    public final int kind;

    public H_2(int kind) { this.kind = kind; }

    public Object parseResult(int[] grants) {
        return grants != null && grants.length > 0 && grants[0] == 0; // 0: PERMISSION_GRANTED
    }

    public String toString() { return "Contract(kind=" + kind + ")"; }
}
