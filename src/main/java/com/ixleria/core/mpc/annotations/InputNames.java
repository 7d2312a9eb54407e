package com.ixleria.core.mpc.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the parameters of a command method, in order. The command manager takes each
 * argument from the inputs under that name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InputNames {
    /**
     * The input names, one per parameter.
     */
    String[] names();
}
