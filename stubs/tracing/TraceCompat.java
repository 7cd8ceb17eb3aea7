// Stand-in for androidx.tracing.TraceCompat: opens a trace section (closed by android.os.Trace.endSection()).
package tracing;

public final class TraceCompat {
    public static void beginSection(String name) {
        android.os.Trace.beginSection(name);
    }
}
