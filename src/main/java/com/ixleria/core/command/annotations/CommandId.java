package com.ixleria.core.command.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as the command of that id. The command manager registers it when the
 * object, or an interface it implements, carries the annotation on the method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CommandId {
    /**
     * The id the command is executed by.
     */
    String id();
}
