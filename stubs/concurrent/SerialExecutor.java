// Stand-in for a serial executor (minified concurrent.SerialExecutor): scheduleNext starts the next queued task.
package concurrent;

public interface SerialExecutor {
    void scheduleNext();
}
