// Stand-in for kotlinx.coroutines' handleCoroutineException (minified concurrent.ErrorReporter): logs a task's failure.
package concurrent;

public final class ErrorReporter {
    public static void report(String tag, Throwable error) {
        android.util.Log.e(tag, "Task failed", error);
    }
}
