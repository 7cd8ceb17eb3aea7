// Stand-in for androidx.lifecycle.Lifecycle (minified o_2): a(observer) is addObserver.
package androidx.lifecycle;

public abstract class o_2 {
    public abstract void a(Object observer);
}
