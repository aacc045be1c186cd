package com.caltezo.network.network

/**
 * Receives a request's result; callers may type it nullable, the value handed over never is.
 */
abstract class ResultCallBack<in T> {
    abstract fun returnBody(result: T & Any)
}
