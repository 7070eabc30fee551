package com.calldorado.util

import org.json.JSONArray
import org.json.JSONObject

object JsonUtils {

    /** Heuristic: content type says JSON */
    fun isLikelyJson(contentType: String?): Boolean {
        if (contentType == null) return false
        val ct = contentType.lowercase()
        // "+json" also matches suffixed types such as application/problem+json.
        return ct.contains("application/json") || ct.contains("+json")
    }

    /**
     * Returns pretty JSON if the content looks/parses as JSON, otherwise the original string.
     */
    fun prettyOrRaw(body: String, contentType: String?): String {
        if (!isLikelyJson(contentType)) return body
        // Trimming is used only for detection and parsing. Unparsed input is returned untouched.
        val s = body.trim()
        return try {
            if (s.startsWith("{")) {
                JSONObject(s).toString(2)
            } else if (s.startsWith("[")) {
                JSONArray(s).toString(2)
            } else body
        } catch (_: Throwable) {
            body
        }
    }
}
