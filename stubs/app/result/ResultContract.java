// Stand-in: AndroidX result contracts; kind 2 = one permission.
package app.result;

public class ResultContract {
    public final int kind;

    public ResultContract(int kind) { this.kind = kind; }

    public Object parseResult(int[] grants) {
        return grants != null && grants.length > 0 && grants[0] == 0; // 0: PERMISSION_GRANTED
    }

    public String toString() { return "Contract(kind=" + kind + ")"; }
}
