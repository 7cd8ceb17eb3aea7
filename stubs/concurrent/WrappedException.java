// Stand-in for kotlinx.coroutines.DispatchException (minified concurrent.WrappedException): a strategy's failure.
package concurrent;

import scheduling.TaskQueue;

public final class WrappedException extends RuntimeException {
    public WrappedException(Throwable cause, TaskStrategy strategy, TaskQueue queue) {
        super("Strategy " + strategy + " threw an exception, queue = " + queue, cause);
    }
}
