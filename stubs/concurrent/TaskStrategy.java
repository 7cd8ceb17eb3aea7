// Stand-in for kotlinx.coroutines.CoroutineDispatcher (minified concurrent.TaskStrategy) under a limited queue.
package concurrent;

import scheduling.TaskQueue;

public interface TaskStrategy {
    // Whether a worker of the queue should hand itself back instead of running on.
    boolean needsDispatch(TaskQueue queue);

    // Runs the task for the queue in the strategy's own way.
    void dispatch(TaskQueue queue, Runnable task);
}
