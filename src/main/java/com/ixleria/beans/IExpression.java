package com.ixleria.beans;

/**
 * A condition that is evaluated against a context.
 */
public interface IExpression {
    /**
     * Returns the value of the expression for that context.
     */
    boolean evaluate(Object context);
}
