package com.ixleria.core.command.impl;

import com.ixleria.core.application.api.Status;
import com.ixleria.core.command.annotations.CommandId;
import com.ixleria.core.command.api.BackgroundCommand;
import com.ixleria.core.command.api.CommandException;
import com.ixleria.core.command.api.ICommandManager;
import com.ixleria.core.mpc.annotations.InputNames;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The command manager. Commands are the annotated public methods of the handlers added to it,
 * kept by id with their handler.
 */
public class CommandManagerImpl implements ICommandManager {
    private static Log log = LogFactory.getLog(CommandManagerImpl.class);

    /**
     * Command id -> {handler, Method}.
     */
    protected Map commands = new Hashtable();

    public CommandManagerImpl() {
    }

    /**
     * Registers every public method of the handler that carries a CommandId, on the method
     * itself or on the same method of one of the handler's interfaces. A later command of the
     * same id replaces the earlier one.
     */
    public void addCommands(Object handler) {
        Method[] methods = handler.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            CommandId commandId = (CommandId) findAnnotation(handler.getClass(), methods[i], CommandId.class);
            if (commandId != null) {
                // The handler's class may not be public.
                methods[i].setAccessible(true);
                commands.put(commandId.id(), new Object[] {handler, methods[i]});
            }
        }
    }

    public Object execute(String commandId, Map inputs) {
        Object[] command = (Object[]) commands.get(commandId);
        if (command == null) {
            throw new CommandException("Unknown command " + commandId);
        }
        Object handler = command[0];
        Method method = (Method) command[1];

        Object[] args = new Object[method.getParameterTypes().length];
        InputNames inputNames = (InputNames) findAnnotation(handler.getClass(), method, InputNames.class);
        if (inputNames != null && inputs != null) {
            String[] names = inputNames.names();
            for (int i = 0; i < names.length && i < args.length; i++) {
                args[i] = inputs.get(names[i]);
            }
        }

        try {
            return method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof CommandException) {
                throw (CommandException) e.getCause();
            }
            throw new CommandException("Command " + commandId + " failed", e.getCause());
        } catch (Exception e) {
            throw new CommandException("Can't execute command " + commandId, e);
        }
    }

    public void executeLater(final BackgroundCommand command, final String statusText) {
        Thread worker = new Thread(new Runnable() {
            public void run() {
                if (statusText != null) {
                    Status.setStatus(statusText);
                }
                try {
                    command.doWork();
                } catch (Throwable t) {
                    log.error("Background command failed", t);
                }
                if (statusText != null) {
                    Status.setStatus("");
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        command.done();
                    }
                });
            }
        }, "BackgroundCommand");
        worker.start();
    }

    /**
     * Returns the annotation of that type on the method, else on the method of the same name
     * and parameters in one of the interfaces of the class or of its superclasses.
     */
    protected Annotation findAnnotation(Class handlerClass, Method method, Class annotationType) {
        Annotation annotation = method.getAnnotation(annotationType);
        for (Class c = handlerClass; annotation == null && c != null; c = c.getSuperclass()) {
            Class[] interfaces = c.getInterfaces();
            for (int i = 0; annotation == null && i < interfaces.length; i++) {
                try {
                    annotation = interfaces[i].getMethod(method.getName(), method.getParameterTypes())
                        .getAnnotation(annotationType);
                } catch (NoSuchMethodException e) {
                    // This interface doesn't declare the method.
                }
            }
        }
        return annotation;
    }
}
