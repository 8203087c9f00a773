/*
 * A checked exception that carries only a cause, as ConnectionUtil raises it.
 */
package com.minemex.twinscamera;

public class CustomException extends Exception {

    private static final long serialVersionUID = 1L;

    public CustomException(Throwable cause) {
        super(cause);
    }
}
