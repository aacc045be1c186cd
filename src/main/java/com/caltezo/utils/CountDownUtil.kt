package com.caltezo.utils

import android.os.CountDownTimer
import android.widget.TextView

/**
 * Counts down total seconds on view in steps of step seconds, with the view disabled meanwhile;
 * at the end the view's own text comes back.
 */
class CountDownUtil(private val view: TextView, total: Int, step: Int) :
    CountDownTimer(total * 1000L, step * 1000L) {
    private val text = view.text

    override fun onTick(millisUntilFinished: Long) {
        view.isEnabled = false
        view.text = "${(millisUntilFinished + 500) / 1000}s"
    }

    override fun onFinish() {
        view.isEnabled = true
        view.text = text
    }
}
