package com.caltezo.utils

import android.os.SystemClock
import android.view.View

/**
 * Click listener that ignores a repeat tap within time ms of the last one it let through.
 */
fun <T : View> T.clickWithTrigger(time: Long = 500, block: (T) -> Unit) {
    var last: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == null || now - last!! >= time) {
            last = now
            block(this)
        }
    }
}

fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener { block(this) }
}
