package com.caltezo

import androidx.appcompat.app.AppCompatActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base for video screens: the request tracking and loading popup that HttpUtils expects.
 */
abstract class BaseVideoActivity : AppCompatActivity() {
    private var compositeDisposable: CompositeDisposable? = null
    private var asLoading: LoadingPopupView? = null

    fun addRxApiManager(disposable: Disposable?) {
        if (disposable == null) return
        if (compositeDisposable == null) compositeDisposable = CompositeDisposable()
        compositeDisposable?.add(disposable)
    }

    fun showLoading() {
        asLoading = XPopup.Builder(this)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .isDestroyOnDismiss(true)
            .asLoading()
        asLoading?.show()
    }

    fun dismissLoading() {
        asLoading?.dismiss()
    }
}
