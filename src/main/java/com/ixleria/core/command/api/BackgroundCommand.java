package com.ixleria.core.command.api;

/**
 * A command run by ICommandManager.executeLater: doWork on a worker thread, then done on
 * the event thread.
 */
public abstract class BackgroundCommand {
    /**
     * Does the work. Runs on a worker thread.
     */
    public abstract Object doWork();

    /**
     * Called on the event thread after doWork, also when doWork failed.
     */
    public abstract void done();
}
