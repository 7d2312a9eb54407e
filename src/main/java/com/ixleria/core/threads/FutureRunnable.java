package com.ixleria.core.threads;

import java.util.concurrent.ExecutionException;

/**
 * A runnable that keeps the result of its work. run() calls doWork, keeps its result or its
 * failure, then calls done(), where get() gives the result.
 */
public abstract class FutureRunnable implements Runnable {
    private Object result = null;

    private Throwable failure = null;

    /**
     * Does the work and returns its result.
     */
    public abstract Object doWork();

    /**
     * Called after doWork, also when it failed. Does nothing by default.
     */
    public void done() {
    }

    /**
     * Returns the result of doWork.
     *
     * @throws ExecutionException wrapping what doWork threw.
     */
    public Object get() throws ExecutionException {
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return result;
    }

    public void run() {
        try {
            result = doWork();
        } catch (Throwable t) {
            failure = t;
        }
        done();
    }
}
