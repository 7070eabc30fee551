/*
 * Subtype of CalldoradoException offering no-argument and message constructors only, with no
 * cause.
 */
package com.calldorado.util.exceptions;

public class ParseException extends CalldoradoException {

    public ParseException() {
    }

    public ParseException(String message) {
        super(message);
    }
}
