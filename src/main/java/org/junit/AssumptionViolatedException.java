/*
 * Defines an unchecked exception that carries only a message and never records a stack trace.
 */
package org.junit;

public class AssumptionViolatedException extends RuntimeException {

    public AssumptionViolatedException(String message) {
        super(message);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        // Returning this skips frame capture, so getStackTrace yields an empty array.
        return this;
    }
}
