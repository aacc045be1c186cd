/*
 * Subscribes RxJava request observables on the schedulers from RxTransformer, passes HttpReslut
 * streams through ServerResponseFunc and hands successful results to a ResultCallBack. method
 * shares one LoadingPopupView across overlapping requests through the companion counter, while
 * methodSelf and methodHandleError ask the current BaseActivity or BaseVideoActivity to show and
 * dismiss its own loading view, and methodDownLoad shows none. Failures go no further than
 * RxResultCallback's handlers except in methodHandleError, which also reports them to the
 * callback.
 */
package com.caltezo.network.network

import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.BaseVideoActivity
import com.caltezo.utils.LoadingUtils
import com.lxj.xpopup.impl.LoadingPopupView

import io.reactivex.Observable

/**
 * 请求数据处理方法
 */
class HttpUtils private constructor() {
    companion object {
        private var utils: HttpUtils? = null
        /**
         * Creates the instance on first call and returns the same one afterwards; the loading
         * counter lives in the companion, so it is shared either way.
         */
        fun initUtils(): HttpUtils {
            if (utils == null) {
                utils = HttpUtils()
            }
            return utils!!
        }

        /**
         * Counts requests started through method with isShowLoading that have not finished yet. The
         * popup opens for the first one and closes when the count returns to 0. No other method
         * touches these fields.
         */
        private var count = 0
        private var showLoading: LoadingPopupView? = null
    }


    /**
     * 请求数据
     * @param observable RxJava 请求数据,有统一的数据处理
     * @param resultCallBack  返回数据处理
     */
    fun <T> method(observable: Observable<HttpReslut<T>>, resultCallBack: ResultCallBack<HttpReslut<T>>, isShowLoading: Boolean = true, isHintLoading: Boolean = true) {
        // 同时进行的请求共用一个加载弹窗
        if (isShowLoading && count == 0) {
            // Only the request that moves count from 0 to 1 opens a popup; with no current
            // activity none opens, yet count still rises, so requests that overlap it don't open
            // one either.
            val activity = AppManager.getAppManager().currentActivity()
            if (activity != null) {
                showLoading = LoadingUtils.showLoading(activity)
                showLoading?.show()
            }
        }
        // Example: two overlapping requests raise count to 2; the first to finish drops it to 1
        // and leaves the popup up, the second drops it to 0 and dismisses it.
        if (isShowLoading) count++
        observable.compose(RxTransformer.applySchedulers())
                .map(ServerResponseFunc())
                .doOnDispose {
                    // A request dropped with its screen before it ends gives its count back too.
                    if (isShowLoading) count--
                    if (count == 0) showLoading?.dismiss()
                }
                .subscribe(object : RxResultCallback<HttpReslut<T>>() {

                    override fun onSuccess(t: HttpReslut<T>) {
                        super.onSuccess(t)
                        // onSuccess, onFail (which every onError reaches) and a dispose before
                        // either each decrement once. A new terminal path must do the same, or
                        // the popup never closes. Only success reaches resultCallBack.
                        if (isShowLoading) count--
                        if (count == 0) {
                            showLoading?.dismiss()

                        }
                        // Called after the popup bookkeeping, so the callback runs with the count
                        // already lowered for this request.
                        resultCallBack.returnBody(t)

                    }

                    // Failure lowers the count like success but never calls resultCallBack, so it
                    // hears nothing on error.
                    override fun onFail(e: ApiException) {
                        super.onFail(e)
                        if (isShowLoading) count--
                        if (count == 0) {
                            showLoading?.dismiss()

                        }
                    }


                    override fun onError(t: Throwable) {
                        super.onError(t)
                    }
                })
    }

    /**
     * 请求数据  下载文件
     * @param observable RxJava 请求数据,有统一的数据处理
     * @param resultCallBack  返回数据处理
     */
    fun <T> methodDownLoad(observable: Observable<HttpReslut<T>>, resultCallBack: ResultCallBack<HttpReslut<T>>) {
        // No popup and no counter: success goes to resultCallBack, and failures stop at
        // RxResultCallback's own handling.
        observable.compose(RxTransformer.applySchedulers())
                .map(ServerResponseFunc())
                .subscribe(object : RxResultCallback<HttpReslut<T>>() {

                    override fun onSuccess(t: HttpReslut<T>) {
                        super.onSuccess(t)
                        resultCallBack.returnBody(t)
                    }

                    override fun onFail(e: ApiException) {
                        super.onFail(e)
                    }


                    override fun onError(t: Throwable) {
                        super.onError(t)
                    }
                })
    }

    /**
     * 请求数据
     * @param observable RxJava
     * @param resultCallBack  返回数据处理
     */
    fun methodSelf(observable: Observable<String>, resultCallBack: ResultCallBack<String>, isShowLoading: Boolean = true, isHintLoading: Boolean = true) {
        // Unlike method, no counter is kept; the current activity's own loading view is used, and
        // an activity that is neither BaseActivity nor BaseVideoActivity shows nothing.
        if (isShowLoading) {//是否显示加载弹窗
            val activity = AppManager.getAppManager().currentActivity()
            if (activity != null) {
                if (activity is BaseActivity)
                    activity.showLoading()
                if (activity is BaseVideoActivity)
                    activity.showLoading()
            }
        }
        // The String stream is not mapped through ServerResponseFunc, unlike the HttpReslut
        // methods.
        observable.compose(RxTransformer.applySchedulers())
                .subscribe(object : RxResultCallback<String>() {

                    override fun onSuccess(t: String) {
                        super.onSuccess(t)
                        // The activity is looked up again at completion, so the view dismissed
                        // belongs to whichever activity is current then, not necessarily the one
                        // that showed it; only success dismisses it here.
                        if (isHintLoading) {//是否关闭弹窗
                            val activity = AppManager.getAppManager().currentActivity()
                            if (activity is BaseActivity)
                                activity.dismissLoading()
                            if (activity is BaseVideoActivity)
                                activity.dismissLoading()
                        }
                        resultCallBack.returnBody(t)
                    }
                })
    }

    /**
     * 请求数据
     * @param observable RxJava 请求数据,有统一的数据处理
     * @param resultCallBack  返回数据处理
     */
    fun <T> methodHandleError(observable: Observable<HttpReslut<T>>, resultCallBack: ResultCallBack<HttpReslut<T>>, isShowLoading: Boolean = true, isHintLoading: Boolean = true) {
        if (isShowLoading) {//是否显示加载弹窗
            val activity = AppManager.getAppManager().currentActivity()
            if (activity != null) {
                if (activity is BaseActivity)
                    activity.showLoading()
                if (activity is BaseVideoActivity)
                    activity.showLoading()
            }
        }
        observable.compose(RxTransformer.applySchedulers())
                .map(ServerResponseFunc(false))
                .subscribe(object : RxResultCallback<HttpReslut<T>>() {

                    override fun onSuccess(t: HttpReslut<T>) {
                        super.onSuccess(t)
                        if (isHintLoading) {//是否关闭弹窗
                            val activity = AppManager.getAppManager().currentActivity()
                            if (activity is BaseActivity)
                                activity.dismissLoading()
                            if (activity is BaseVideoActivity)
                                activity.dismissLoading()
                        }
                        resultCallBack.returnBody(t)
                    }

                    override fun onFail(e: ApiException) {
                        super.onFail(e)
                        // Failure is also reported to resultCallBack, with a freshly constructed
                        // HttpReslut in place of a server result; the loading view is not
                        // dismissed on this path.
                        resultCallBack.returnBody(HttpReslut())
                    }
                })
    }


}
