/*
 * Decrypts a server reply wrapped in an HTML page: decryptResponse takes the text between the body
 * tags via extractBodyContent, trims it, Base64-decodes it and passes the bytes to
 * EncryptionUtil.decrypt. Empty input and a missing body give null, and exceptions are logged and
 * turned into null.
 */
package com.calldorado.util.crypt

import com.calldorado.util.Base64Util
import com.calldorado.util.EncryptionUtil
import unnamed.CdoLogger
import java.io.UnsupportedEncodingException
import java.util.regex.Pattern

object ResponseDecryptionUtil {
    private const val TAG = "ResponseDecryptionUtil"

    private fun extractBodyContent(htmlResponse: String): String? {
        // DOTALL lets the group span line breaks, the lazy match stops at the first closing tag,
        // and CASE_INSENSITIVE also accepts tags such as <BODY>.
        val pattern = Pattern.compile(
            "<body[^>]*>(.*?)</body>",
            Pattern.DOTALL or Pattern.CASE_INSENSITIVE
        )
        val matcher = pattern.matcher(htmlResponse)

        return if (matcher.find()) {
            matcher.group(1)
        } else {
            CdoLogger.warn(TAG, "Could not find body content in HTML response")
            null
        }
    }

    fun decryptResponse(htmlResponse: String?): String? {
        if (htmlResponse.isNullOrEmpty()) {
            CdoLogger.warn(TAG, "HTML response is null or empty")
            return null
        }

        return try {
            val encryptedText = extractBodyContent(htmlResponse)
            if (encryptedText.isNullOrEmpty()) {
                CdoLogger.warn(TAG, "No content found between body tags")
                return null
            }

            // Trimming drops surrounding whitespace or newlines before the Base64 decode.
            val decrypted =
                EncryptionUtil.decrypt(Base64Util.decode(encryptedText.trim()))
            CdoLogger.info(TAG, "Successfully decrypted response")
            decrypted
        } catch (e: UnsupportedEncodingException) {
            CdoLogger.warn(TAG, "Encoding error during decryption: ${e.message}")
            null
        } catch (e: Exception) {
            CdoLogger.warn(TAG, "Error decrypting response: ${e.message}")
            null
        }
    }
}
