/*
 * Gives each activity subclass a shared setup and helpers: onCreate makes the status bar
 * translucent, registers the activity with AppManager, sets the layout from layoutId(), then runs
 * initView and onClickListener in that order. Page tracking is a two-step exchange.
 * pageAddBuriedPoint stores the id from the server's response, and pageModBuriedPoint later sends
 * that id back, so the add call must come first. Rx subscriptions passed to addRxApiManager are
 * collected in one container, which onDestroy disposes before the activity leaves AppManager. It
 * also holds a single loading-popup slot and Intent shortcuts for starting activities.
 */
package com.caltezo

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.caltezo.bean.AddBuriedBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.PhotoUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.HashMap

abstract class BaseActivity : AppCompatActivity() {
    /**
     * 内存泄漏管理类
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Holds only the popup built by the latest showLoading call, and dismissLoading acts on that
     * one.
     */
    private var asLoading: LoadingPopupView? = null
    /**
     * Filled from the server response to pageAddBuriedPoint and sent as the id by
     * pageModBuriedPoint.
     */
    private var addBuriedId = ""

    abstract fun layoutId(): Int

    protected abstract fun initView()

    open fun onClickListener() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PhotoUtils.translucentStatusBar(WeakReference(this))
        AppManager.getAppManager().addActivity(this)
        // The layout must be set before initView so subclasses can look up views there, and
        // listeners are wired only after initView.
        setContentView(layoutId())
        initView()
        onClickListener()
    }


    /**
     * 埋点
     */
    fun pageAddBuriedPoint(roleType: String, pageType: String, pageCategory: String,timeLength:String) {
        val map = HashMap<String, Any?>()
        map["recordType"] = 3
        map["roleType"] = roleType
        map["pageType"] = pageType
        map["pageCategory"] = pageCategory
        // Non-empty text is integer-divided by 1000, e.g. "90500" becomes 90. Empty text is sent
        // unchanged, and non-numeric text throws NumberFormatException from toLong.
        if (!TextUtils.isEmpty(timeLength)){
            map["timeLength"] = timeLength.toLong()/1000
        }else{
            map["timeLength"] = timeLength
        }

        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().addBuriedPoint(body)
        HttpUtils.initUtils().method(
            observable, object : ResultCallBack<HttpReslut<AddBuriedBean>>() {
                override fun returnBody(result: HttpReslut<AddBuriedBean>) {
                    // Overwrites any earlier id, so a later pageModBuriedPoint updates the most
                    // recently added record.
                    addBuriedId = result.data.id
                }
            }, isShowLoading = false, isHintLoading = false
        )
    }

    /**
     * 修改埋点
     */
    fun pageModBuriedPoint(timeLength: String) {
        val map = HashMap<String, Any?>()
        // Sends the id stored by the latest add response, or the initial value if that response
        // has not arrived yet.
        map["id"] = addBuriedId
        if (!TextUtils.isEmpty(timeLength)){
            // Same conversion as in pageAddBuriedPoint: integer division by 1000.
            map["timeLength"] = timeLength.toLong()/1000
        }else{
            map["timeLength"] = timeLength
        }
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().modyBuriedPoint(body)
        HttpUtils.initUtils().method(
            observable, object : ResultCallBack<HttpReslut<String>>() {
                override fun returnBody(result: HttpReslut<String>) {
                }
            }, isShowLoading = false, isHintLoading = false
        )
    }

    /**
     * 限制横竖屏：忽略所有方向设置请求
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
    }

    fun startActivityForResult(cls: Class<*>?, requestCode: Int) {
        startActivityForResult(cls, null, requestCode)
    }

    fun startActivityForResult(cls: Class<*>?, bundle: Bundle?, requestCode: Int) {
        val intent = Intent()
        // cls!! throws NullPointerException when no class is given, so every overload needs a
        // non-null class.
        intent.setClass(this, cls!!)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }

    fun startActivity(cls: Class<*>?, bundle: Bundle?) {
        val intent = Intent()
        intent.setClass(this, cls!!)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    fun startActivity(cls: Class<*>?) {
        val intent = Intent()
        intent.setClass(this, cls!!)
        startActivity(intent)
    }

    /**
     * 避免内存泄漏
     */
    fun addRxApiManager(disposable: Disposable?) {
        // A null disposable is ignored rather than added.
        if (disposable == null) {
            return
        }
        // Created on first use, and again if onDestroy has already cleared it.
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable?.add(disposable)
    }

    protected override fun onDestroy() {
        // Requests still running for this screen are dropped with it. Those that its fragments
        // start while closing go into a new container and still run.
        compositeDisposable?.dispose()
        // Nulled because adding to a disposed CompositeDisposable disposes the new item at once,
        // so the next addRxApiManager call builds a fresh container.
        compositeDisposable = null
        super.onDestroy()
        // Runs after super.onDestroy, so the activity stays registered in AppManager during the
        // framework's teardown.
        AppManager.getAppManager().removeActivity(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /*加载器*/
    fun showLoading() {
        // Each call builds a new popup that is destroyed on dismiss and cannot be closed by Back
        // or an outside tap, so dismissLoading must be called to remove it.
        asLoading = XPopup.Builder(this)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
            .asLoading()
        asLoading?.show()
    }

    fun showLoading(title: String) {
        asLoading = XPopup.Builder(this)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
            .asLoading(title)
        asLoading?.show()
    }

    fun dismissLoading() {
        // A no-op when showLoading has never been called.
        asLoading?.dismiss()
    }
}
