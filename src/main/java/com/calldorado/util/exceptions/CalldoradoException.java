/*
 * Unchecked base exception whose constructors pass message, cause and flags straight to
 * RuntimeException; EncryptionException and ParseException extend it.
 */
package com.calldorado.util.exceptions;

import android.os.Build;

import androidx.annotation.RequiresApi;

public class CalldoradoException extends RuntimeException {

    public CalldoradoException() {
    }

    public CalldoradoException(String message) {
        super(message);
    }

    public CalldoradoException(String message, Throwable cause) {
        super(message, cause);
    }

    public CalldoradoException(Throwable cause) {
        super(cause);
    }

    /**
     * Needs API 24 or later, where this four-argument RuntimeException constructor exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public CalldoradoException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
