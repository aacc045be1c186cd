/*
 * Gives each fragment subclass a shared lifecycle. onCreateView inflates getResourceId() into
 * rootView, and onViewCreated then runs initView followed by onClickLintener. onAttach keeps the
 * Context that the startActivity helpers need, so those helpers work only once the fragment is
 * attached. Rx subscriptions handed to addRxApiManager share one container that onDestroy
 * disposes. Page tracking follows the activity base: pageAddBuriedPoint stores the server id, and
 * pageModBuriedPoint later sends it back.
 */
package com.caltezo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.caltezo.bean.AddBuriedBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.HashMap

/**
 * Fragment 基类
 */
abstract class BaseFragment : Fragment() {
    /**
     * Set in onAttach. The startActivity helpers dereference it with !!, so they throw if called
     * before the fragment is attached.
     */
    protected var mContext: Context? = null
    /**
     * Assigned in onCreateView, and reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    /**
     * 防止内存泄漏的管理类
     */
    protected var compositeDisposable: CompositeDisposable? = null//rxjava内存管理器
    /**
     * Holds the id from the latest pageAddBuriedPoint response, which pageModBuriedPoint sends.
     */
    private var addBuriedId = ""

    /**
     * 获取xml
     *
     * return
     */
    protected abstract fun getResourceId(): Int

    /**
     * 初始化
     */
    protected abstract fun initView()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDestroy() {
        super.onDestroy()
        if (compositeDisposable != null) {
            // Disposing cancels every subscription added so far, and the field is then nulled so a
            // later addRxApiManager starts a new container.
            if (!compositeDisposable?.isDisposed!!) {
                compositeDisposable!!.dispose()
                compositeDisposable!!.clear()
                compositeDisposable = null
            }
        }
    }

    /**
     * 防止内存泄漏
     */
    protected fun addRxApiManager(disposable: Disposable?) {
        if (disposable == null) return
        // Created on first use, and again after onDestroy has cleared it.
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable!!.add(disposable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so initView can use rootView to find views, and listeners are
        // wired after it.
        initView()
        onClickLintener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(getResourceId(), container, false)
        return rootView
    }

    open fun onClickLintener() {}

    fun startActivityForResult(cls: Class<*>?, requestCode: Int) {
        startActivityForResult(cls, null, requestCode)
    }

    fun startActivityForResult(cls: Class<*>?, bundle: Bundle?, requestCode: Int) {
        val intent = Intent()
        intent.setClass(mContext!!, cls!!)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }

    @JvmOverloads
    fun startActivity(cls: Class<*>?, bundle: Bundle? = null) {
        val intent = Intent()
        intent.setClass(mContext!!, cls!!)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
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
        if (!TextUtils.isEmpty(timeLength)){
            // Non-empty text is integer-divided by 1000, e.g. "4999" gives 4. Empty text is sent
            // as is, and non-numeric text throws NumberFormatException.
            map["timeLength"] = timeLength.toLong()/1000
        }else{
            map["timeLength"] = timeLength
        }

        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().addBuriedPoint(body)
        HttpUtils.initUtils().method(
            observable, object : ResultCallBack<HttpReslut<AddBuriedBean>>() {
                override fun returnBody(result: HttpReslut<AddBuriedBean>) {
                    // Overwrites any earlier id, so pageModBuriedPoint updates the most recently
                    // added record.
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
        // If the add response has not arrived yet, the initial value is sent.
        map["id"] = addBuriedId
        if (!TextUtils.isEmpty(timeLength)){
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

}
