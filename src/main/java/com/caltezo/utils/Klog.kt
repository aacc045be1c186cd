/*
 * Thin wrappers that route debug and tagged error logs through LogUtils.
 */
package com.caltezo.utils

import com.blankj.utilcode.util.LogUtils

object Klog {
    fun d(msg: String) {
        LogUtils.d(msg)
    }

    fun e(tag: String, msg: String) {
        LogUtils.eTag(tag, msg)
    }
}
