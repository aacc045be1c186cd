package com.caltezo.utils

import android.app.Activity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView

object LoadingUtils {
    /**
     * Builds a loading popup on activity that only code can close; the caller shows it.
     */
    fun showLoading(activity: Activity): LoadingPopupView = XPopup.Builder(activity)
        .dismissOnBackPressed(false)
        .dismissOnTouchOutside(false)
        .isDestroyOnDismiss(true)
        .asLoading()
}
