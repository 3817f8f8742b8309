/*
 * One process-wide instance, created when the class loads, whose single executor thread runs the
 * submitted tasks one at a time.
 */
package app.datalog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志事件的后台线程：单线程按提交顺序执行，缓冲区只由它写入
 */
public class EventDispatcher {

    private static final EventDispatcher instance = new EventDispatcher();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        // A task that throws ends only itself; the single-thread executor replaces its thread for
        // the tasks queued after it.
        executor.execute(task);
    }
}
