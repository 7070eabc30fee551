/*
 * Lists the failure reasons as a sealed hierarchy, so a when over them must cover every case. Each
 * subtype passes its own simple name as name. The subtypes carry nothing, an integer code, or an
 * error message.
 */
package com.calldorado.util.workmanagers

/**
 * Why a server request failed; [name] is the reason sent with the "cdo_network_error" event.
 */
sealed class CommunicationFailedData(val name: String) {
    data object EmptyResponseBody : CommunicationFailedData("EmptyResponseBody")
    data object NoBodyTagInResponse : CommunicationFailedData("NoBodyTagInResponse")
    data object NullDecodedReply : CommunicationFailedData("NullDecodedReply")
    /**
     * name is the same for every code, so the code travels only in networkCode.
     */
    data class UnsuccessfulResponse(val networkCode: Int) : CommunicationFailedData("UnsuccessfulResponse")
    data class TimeoutException(val errorMessage: String) : CommunicationFailedData("TimeoutException")
    data class UnknownHostException(val errorMessage: String) : CommunicationFailedData("UnknownHostException")
    data class IOException(val errorMessage: String) : CommunicationFailedData("IOException")
    /**
     * Inside this class, Exception, IOException, TimeoutException and UnknownHostException mean
     * these nested types, not the platform exceptions.
     */
    data class Exception(val errorMessage: String) : CommunicationFailedData("Exception")
    data class MalformedJSON(val errorMessage: String) : CommunicationFailedData("MalformedJSON")
    data class ReplyParseException(val errorMessage: String) : CommunicationFailedData("ReplyParseException")
}
