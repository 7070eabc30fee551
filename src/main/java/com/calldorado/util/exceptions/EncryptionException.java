/*
 * Subtype of CalldoradoException with only no-argument and message constructors, so it cannot
 * carry a cause.
 */
package com.calldorado.util.exceptions;

public class EncryptionException extends CalldoradoException {
    public EncryptionException() {
        super();
    }

    public EncryptionException(String message) {
        super(message);
    }
}
