package com.caltezo.network.network

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observer that hands its subscription to addDisposable and turns every error into onFail.
 */
abstract class RxSubscriber<T> : Observer<T> {

    abstract fun addDisposable(d: Disposable?)

    abstract fun onSuccess(t: T)

    abstract fun onFail(e: ApiException)

    override fun onSubscribe(d: Disposable) {
        addDisposable(d)
    }

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        onFail(if (e is ServerException) ApiException(e.code, e.message, e) else ApiException(null, e.message, e))
    }

    override fun onComplete() {
    }
}
