package com.ixleria.core.command.api;

import java.util.Map;

/**
 * The command manager runs commands by their id.
 */
public interface ICommandManager {
    /**
     * Registers every method of the handler that carries a CommandId, on its class or on one
     * of its interfaces, under that id.
     */
    void addCommands(Object handler);

    /**
     * Runs the command of that id with the arguments named by its InputNames taken from
     * inputs. Missing ones are null.
     *
     * @return what the command returns.
     * @throws CommandException when the id is unknown or the command fails.
     */
    Object execute(String commandId, Map inputs);

    /**
     * Runs the command's doWork on a worker thread, then its done on the event thread. A
     * status text that is not null shows on the status bars while it works.
     */
    void executeLater(BackgroundCommand command, String statusText);
}
