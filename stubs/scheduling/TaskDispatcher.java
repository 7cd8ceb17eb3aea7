// Stand-in for kotlinx.coroutines' safeDispatch (minified scheduling.TaskDispatcher): hands a task to the strategy.
package scheduling;

import concurrent.TaskStrategy;

public final class TaskDispatcher {
    public static void dispatch(TaskStrategy strategy, TaskQueue queue, Runnable task) {
        strategy.dispatch(queue, task);
    }
}
