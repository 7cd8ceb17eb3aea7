// Stand-in for the lifecycle observer (minified androidx.activity.g_2) that ties a back dispatcher to its owner.
package androidx.activity;

public final class g_2 {
    public final int kind;
    public final c0_2 dispatcher;
    public final r_2 owner;

    public g_2(int kind, c0_2 dispatcher, r_2 owner) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.owner = owner;
    }
}
