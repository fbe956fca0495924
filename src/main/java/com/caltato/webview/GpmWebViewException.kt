/*
 * Carries a domain string, an error code, and an optional message and cause, and renders itself as
 * JSON. toJson writes its own fields and nests the cause under "error". A cause of this same class
 * serializes through its own toJson. Any other Throwable goes through causeToJson, which follows
 * that Throwable's cause chain and gives each level code -1. toString returns that JSON text.
 */
package com.caltato.webview

import android.content.ContentValues.TAG
import android.util.Log
import androidx.annotation.Keep
import com.caltato.webview.internal.Logger
import org.json.JSONException
import org.json.JSONObject

@Keep
class GpmWebViewException : RuntimeException {

    private val domain: String

    /**
     * The non-null assertion throws NullPointerException when no message was stored. This happens,
     * for example, when the cause-only constructor receives a null cause.
     */
    override val message: String
        get() = super.message!!

    private val code: GpmWebViewErrorCode

    constructor(domain: String, code: GpmWebViewErrorCode, message: String?) : super(message) {
        this.domain = domain
        this.code = code
    }

    /**
     * Formats the message with String.format, so message "%s failed" with arg "load" gives "load
     * failed". The message must not be null.
     */
    constructor(domain: String, code: GpmWebViewErrorCode, message: String?, vararg args: Any?) : this(
        domain,
        code,
        String.format(message!!, *args),
    )

    constructor(domain: String, code: GpmWebViewErrorCode, cause: Throwable?) : super(cause) {
        this.domain = domain
        this.code = code
    }

    constructor(domain: String, code: GpmWebViewErrorCode, message: String?, cause: Throwable?) : super(message, cause) {
        this.domain = domain
        this.code = code
    }

    /**
     * Only a cause of this same class counts. A plain Throwable cause gives null here and 0 from
     * getDetailCode, while getDetailMessage still returns its message.
     */
    fun getDetailDomain() = if (cause is GpmWebViewException && !isCauseIsMe) (cause as GpmWebViewException).domain else null

    fun getDetailCode() = if (cause is GpmWebViewException && !isCauseIsMe) (cause as GpmWebViewException).code.value else 0

    fun getDetailMessage() = cause?.message

    fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            json.put("domain", domain)
            json.put("code", code.value)
            json.put("message", message)
            cause?.let {
                if (!isCauseIsMe) json.put("error", causeToJson(it))
            }
        } catch (e: Exception) {
            Logger.e(TAG, Log.getStackTraceString(e))
        }
        return json
    }

    @Throws(JSONException::class)
    private fun causeToJson(e: Throwable): JSONObject {
        return if (e is GpmWebViewException) {
            e.toJson()
        } else {
            val json = JSONObject()
            json.put("domain", e.javaClass.toString())
            json.put("code", DEFAULT_THROWABLE_ERROR_CODE)
            json.put("message", e.message)
            // Each call handles one level of the chain and skips a cause that is the Throwable
            // itself. Every deeper cause nests under its parent's "error" key.
            if (e.cause != null && e.cause !== e) {
                json.put("error", causeToJson(e.cause!!))
            }
            json
        }
    }

    override fun toString() = toJson().toString()

    private val isCauseIsMe: Boolean
        get() = cause === this

    companion object {
        private const val DEFAULT_THROWABLE_ERROR_CODE = -1

        const val serialVersionUID = 1L
    }
}
