package com.caltezo.network.network

import android.app.Activity
import com.blankj.utilcode.util.LogUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.BaseVideoActivity
import io.reactivex.disposables.Disposable

/**
 * The disposable is handed to whichever activity is on top now, which drops it when it closes;
 * with no activity, one already finishing (a request of the screen below it, which resumes
 * first), or one of neither base type, nothing tracks it.
 */
open class RxResultCallback<T> : RxSubscriber<T>() {

    override fun addDisposable(d: Disposable?) {
        AppManager.getAppManager().currentActivity()?.takeUnless { it.isFinishing }?.let {
            if (it is BaseActivity) it.addRxApiManager(d)
            if (it is BaseVideoActivity) it.addRxApiManager(d)
        }
    }

    override fun onSuccess(t: T) {
    }

    /**
     * Failures are only logged and the loading indicator closed; onSuccess is empty, so subclasses
     * override it.
     */
    override fun onFail(e: ApiException) {
        LogUtils.d(e.toString())
        AppManager.getAppManager().currentActivity()?.let {
            if (it is BaseActivity) it.dismissLoading()
            if (it is BaseVideoActivity) it.dismissLoading()
        }
    }
}
