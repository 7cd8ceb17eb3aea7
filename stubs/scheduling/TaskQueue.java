// Stand-in for kotlinx.coroutines' LimitedDispatcher (minified scheduling.TaskQueue): tasks drained by a few workers.
package scheduling;

import concurrent.TaskStrategy;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class TaskQueue {
    public static final AtomicIntegerFieldUpdater<TaskQueue> WORKERS =
            AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "workers");

    public final TaskStrategy strategy;
    public final Object lock = new Object();
    public final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    // Workers draining the queue now.
    public volatile int workers;

    public TaskQueue(TaskStrategy strategy) {
        this.strategy = strategy;
    }

    // The next task, or null once the queue is empty; a worker given null has given back its count.
    public Runnable nextTask() {
        while (true) {
            Runnable task = tasks.poll();
            if (task != null) {
                return task;
            }
            synchronized (lock) {
                WORKERS.decrementAndGet(this);
                // A task added meanwhile keeps this worker.
                if (tasks.isEmpty()) {
                    return null;
                }
                WORKERS.incrementAndGet(this);
            }
        }
    }
}
