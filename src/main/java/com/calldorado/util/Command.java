/*
 * Integer command codes kept only in source, running from INVALID at -1 to AFTERCALL at 3.
 */
package com.calldorado.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Command {
	int INVALID = -1;
	int STOP = 0;
	int START = 1;
	int WAKELOCK = 2;
	int AFTERCALL = 3;
}
