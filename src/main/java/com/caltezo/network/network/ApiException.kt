package com.caltezo.network.network

/**
 * A failed request: the server's code when it answered, else null, and the message.
 */
class ApiException(val code: String?, message: String?, cause: Throwable?) : Exception(message, cause) {
    override fun toString(): String = "ApiException(code=$code, message=$message)"
}
