/*
 * Robolectric tests of TaskRunner. With first argument 3 it acts as a queue worker, checked
 * against a strategy that always asks to yield. With first argument 4 it acts as a page-load
 * timeout on a Cordova web view, reporting through the view's plugin manager.
 */
package app.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import concurrent.TaskStrategy;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebViewImpl;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scheduling.TaskQueue;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    final List<Object> log = new ArrayList<>();

    // A strategy that always asks to yield and records what it is handed.
    final TaskStrategy yielding = new TaskStrategy() {
        public boolean needsDispatch(TaskQueue queue) { return true; }
        public void dispatch(TaskQueue queue, Runnable task) { log.add(task); }
    };

    /**
     * Fills a queue with tasks that each log "ran" and counts one worker as already running, which
     * the runner gives back once the queue is empty.
     */
    TaskQueue queue(int tasks) {
        TaskQueue q = new TaskQueue(yielding);
        for (int i = 0; i < tasks; i++) q.tasks.add(() -> log.add("ran"));
        q.workers = 1;
        return q;
    }

    @Test
    public void workerRunsQueuedTasksPastAFailure() {
        TaskQueue q = queue(2);
        // The runner's own task throws, yet both queued tasks still run after it.
        new TaskRunner(3, (Runnable) () -> { throw new IllegalStateException("boom"); }, q).run();
        assertEquals(List.of("ran", "ran"), log);
        // An emptied queue took back the worker's count.
        assertEquals(0, q.workers);
    }

    @Test
    public void workerYieldsAfter16Tasks() {
        TaskQueue q = queue(20);
        TaskRunner worker = new TaskRunner(3, (Runnable) () -> log.add("ran"), q);
        worker.run();
        // Trace: the runner's own task and 15 queued tasks log 16 "ran" entries. It then takes a
        // 16th queued task to hold and passes itself to dispatch as entry 17, leaving 20 − 16 = 4
        // queued.
        assertEquals(17, log.size());
        assertSame(worker, log.get(16));
        assertEquals(4, q.tasks.size());
        // The handed-on runner goes on with the task it held, then drains the rest.
        log.clear();
        worker.run();
        assertEquals(5, log.size());
    }

    @Test
    public void timeoutReportsErrorMinus6WithUrl() throws Exception {
        CordovaWebViewImpl view = new CordovaWebViewImpl() {
            public void stopLoading() { log.add("stopped"); }
        };
        // The plugin manager stub logs the message id and then its data, so the log reads stopped,
        // id, data.
        view.pluginManager = (id, data) -> { log.add(id); log.add(data); };
        // Running the timeout runner directly stands in for the timer firing; it must stop loading
        // first and then report the error with the URL it was given.
        new TaskRunner(4, "https://app.test/index.html", view).run();
        assertEquals(List.of("stopped", "onReceivedError"), log.subList(0, 2));
        JSONObject data = (JSONObject) log.get(2);
        assertEquals(-6, data.getInt("errorCode"));
        assertEquals("https://app.test/index.html", data.getString("url"));
    }
}
