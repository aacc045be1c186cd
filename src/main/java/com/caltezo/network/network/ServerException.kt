package com.caltezo.network.network

/**
 * Thrown for a reply whose code is not one the caller handles.
 */
class ServerException(val code: String?, msg: String?) : RuntimeException(msg)
