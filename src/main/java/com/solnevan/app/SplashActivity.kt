/*
 * Splash screen that sends the user to a login or main screen based on tokens saved in SPUtils. On
 * first launch a consent dialog must be accepted, which stores flag "ys" in store "yszc", before a
 * three-second countdown starts; declining exits the app. The countdown subscription is kept in
 * disposable so that either tap target, or onDestroy, can cancel it before it calls
 * jumpSelectLogin. Each route copies the chosen saved token into the "token" key before it starts
 * the next activity.
 */
package com.solnevan.app

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.widget.TextView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.AppInfoBean
import com.caltezo.network.network.BaseApp
import com.lxj.xpopup.XPopup
import com.solnevan.app.activity.AccountLoginActivity
import com.solnevan.app.activity.PhoneLoginActivity
import com.solnevan.app.dialog.YSXYDialog
import com.solnevan.app.user.UserMainActivity
import com.solnevan.app.yinqiao.YinQiaoMainActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {
    /**
     * Set only in onSubscribe, so it stays uninitialized while the consent dialog is open; every
     * use checks isInitialized first.
     */
    private lateinit var disposable: Disposable

    override fun layoutId(): Int = R.layout.activity_splash

    override fun initView() {
        // The flag is read with no default, so it is false on first launch and the dialog shows
        // until the user accepts.
        if (SPUtils.getInstance("yszc").getBoolean("ys")) {
            countDownTime()
        } else {
            showYSXY()
        }
        findViewById<TextView>(R.id.tv_zr).setOnClickListener {
            // Cancels the countdown so jumpSelectLogin cannot also start a screen after this tap.
            if (::disposable.isInitialized && !disposable.isDisposed) disposable.dispose()
            jumpActivity()
        }
        findViewById<TextView>(R.id.tv_zgz).setOnClickListener {
            if (::disposable.isInitialized && !disposable.isDisposed) disposable.dispose()
            val uToken = SPUtils.getInstance().getString("uToken")
            // With no stored uToken the user must log in by phone; otherwise uToken becomes the
            // active token and the user screen opens directly.
            if (uToken.isNullOrEmpty()) {
                val intent = Intent(this, PhoneLoginActivity::class.java)
                startActivity(intent)
            } else {
                SPUtils.getInstance().put("token", SPUtils.getInstance().getString("uToken"))
                val intent = Intent(this, UserMainActivity::class.java)
                startActivity(intent)
            }
            // Unlike the tv_zr path, this tap closes the splash at once.
            AppManager.getAppManager().finishActivity(this)
        }
    }

    private fun showYSXY() {
        XPopup.Builder(this)
            .asCustom(YSXYDialog(this, object : YSXYDialog.OnClickListener {
                override fun onClose() {
                    // Declining the consent dialog exits the whole app instead of continuing.
                    AppManager.getAppManager().AppExit(this@SplashActivity, false)
                }

                override fun onCommit() {
                    // The flag is saved before the countdown, so later launches skip the dialog.
                    SPUtils.getInstance("yszc").put("ys", true)
                    countDownTime()
                }

            })).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown if the activity is destroyed early, so onNext cannot touch its views
        // or start a screen afterward.
        if (::disposable.isInitialized && !disposable.isDisposed) disposable.dispose()
    }

    @SuppressLint("CheckResult")
    private fun countDownTime() {
        // Emits 0, 1, 2, 3 one second apart, starting immediately; map turns these into 3, 2, 1,
        // 0, so the label counts down and the fourth item, 0, triggers the jump about three
        // seconds in.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(3 + 1L)
            .map { 3 - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Long>() {
                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

                override fun onNext(secondsLeft: Long) {
                    val tvTime = findViewById<TextView>(R.id.tv_time)
                    tvTime.text = secondsLeft.toString()
                    // Only the last value, 0, reaches this branch, so the jump runs once.
                    if (secondsLeft <= 0) {
                        jumpSelectLogin()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // Keeps the handle so the clicks and onDestroy can dispose the countdown.
                    disposable = d
                }

            })
    }

    private fun jumpActivity() {
        // Runs after 200 ms; this path starts the next screen but leaves the splash open.
        Handler().postDelayed({
            val spinfo = SPUtils.getInstance().getString("appInfoBean")
            // Both the saved app info JSON and a cToken are required; missing either sends the
            // user to account login.
            if (!TextUtils.isEmpty(spinfo) && !SPUtils.getInstance().getString("cToken")
                    .isNullOrEmpty()
            ) {
                val appInfoBean: AppInfoBean = GsonUtils.fromJson(
                    spinfo,
                    AppInfoBean::class.java
                )
                // Publishes the parsed info on BaseApp and makes cToken the active token before
                // YinQiaoMainActivity opens.
                BaseApp.initBaseApp().setAppInfoBean(appInfoBean)
                SPUtils.getInstance().put("token", SPUtils.getInstance().getString("cToken"))
                val intent = Intent(this, YinQiaoMainActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(this, AccountLoginActivity::class.java)
                startActivity(intent)
            }
        }, 200)
    }

    private fun jumpSelectLogin() {
        Handler().postDelayed({
            // With neither token stored, phone login opens and the splash closes at once.
            if (SPUtils.getInstance().getString("uToken")
                    .isNullOrEmpty() && SPUtils.getInstance().getString("cToken").isNullOrEmpty()
            ) {
                val intent = Intent(this, PhoneLoginActivity::class.java)
                startActivity(intent)
                AppManager.getAppManager().finishActivity(this)
                return@postDelayed
            }
            // role defaults to false; when it is true, the uToken user flow wins even if a cToken
            // is also stored.
            if (SPUtils.getInstance().getBoolean("role", false)) {
                SPUtils.getInstance().put("token", SPUtils.getInstance().getString("uToken"))
                val intent = Intent(this, UserMainActivity::class.java)
                startActivity(intent)
            } else {
                // Same check as in jumpActivity: the app info JSON and cToken must both be present
                // to open YinQiaoMainActivity.
                val spinfo = SPUtils.getInstance().getString("appInfoBean")
                if (!TextUtils.isEmpty(spinfo) && !SPUtils.getInstance()
                        .getString("cToken").isNullOrEmpty()
                ) {
                    val appInfoBean: AppInfoBean = GsonUtils.fromJson(
                        spinfo,
                        AppInfoBean::class.java
                    )
                    BaseApp.initBaseApp().setAppInfoBean(appInfoBean)
                    SPUtils.getInstance()
                        .put("token", SPUtils.getInstance().getString("cToken"))
                    val intent = Intent(this, YinQiaoMainActivity::class.java)
                    startActivity(intent)
                } else {
                    val intent = Intent(this, AccountLoginActivity::class.java)
                    startActivity(intent)
                    // Returning here skips finishActivity below, leaving the splash open behind
                    // account login.
                    return@postDelayed
                }
            }
            // Reached only from the role and YinQiaoMainActivity branches, which both close the
            // splash.
            AppManager.getAppManager().finishActivity(this)
        }, 200)
    }

}
