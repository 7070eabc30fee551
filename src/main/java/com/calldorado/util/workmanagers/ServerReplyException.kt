/*
 * Carries a server's return code and error string as an unchecked exception.
 */
package com.calldorado.util.workmanagers

class ServerReplyException(val returnCode: Int, val errorString: String) : RuntimeException()
