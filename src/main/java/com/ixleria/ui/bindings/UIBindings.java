package com.ixleria.ui.bindings;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Binds the events of a view to the methods of a controller.
 */
public class UIBindings {

    /**
     * Adds to source, through its public add&lt;ListenerType&gt; method, a listener of that type
     * whose calls go to the public method of target with the same name and parameters. Calls
     * that target has no method for are dropped.
     *
     * @param source the object firing the events, e.g. a dialog
     * @param target the object handling them, e.g. a controller
     * @param listenerType the listener interface, e.g. WindowListener.class
     */
    public static void bindListener(Object source, final Object target, final Class listenerType) {
        Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class[] {listenerType},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        if ("equals".equals(method.getName())) {
                            return Boolean.valueOf(proxy == args[0]);
                        }
                        if ("hashCode".equals(method.getName())) {
                            return Integer.valueOf(System.identityHashCode(proxy));
                        }
                        return listenerType.getName() + " -> " + target;
                    }
                    Method handler = null;
                    try {
                        handler = target.getClass().getMethod(method.getName(), method.getParameterTypes());
                    } catch (NoSuchMethodException e) {
                        return null;
                    }
                    // the target's class may not be public
                    handler.setAccessible(true);
                    try {
                        return handler.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            });
        String addName = "add" + listenerType.getSimpleName();
        try {
            source.getClass().getMethod(addName, new Class[] {listenerType}).invoke(source, new Object[] {listener});
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot call " + addName + " on " + source, e);
        }
    }
}
