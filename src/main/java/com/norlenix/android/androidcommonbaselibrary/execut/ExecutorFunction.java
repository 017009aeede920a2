/*
 * Runs submitted Runnables on background threads through one process-wide instance, created when
 * the class loads and backed by a cached thread pool.
 */
package com.norlenix.android.androidcommonbaselibrary.execut;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池：在子线程执行任务
 */
public class ExecutorFunction {

    private static ExecutorFunction sExecutorFunction = new ExecutorFunction();
    /**
     * A cached pool reuses idle threads and starts new ones whenever all are busy, with no cap on
     * their number.
     */
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();

    private ExecutorFunction() {
    }

    public static ExecutorFunction getInstance() {
        return sExecutorFunction;
    }

    public void addRunnableTask(Runnable runnable) {
        mExecutorService.execute(runnable);
    }
}
