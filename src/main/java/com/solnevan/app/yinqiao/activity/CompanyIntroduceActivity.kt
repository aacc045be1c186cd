/*
 * Lets the user view and edit one text field of the company record, companyIntroduce. initView
 * wires the back, clear and save controls, then calls getCompanyData so the EditText starts out
 * holding the stored text. Save puts the EditText text into a one-entry map and posts it through
 * updateBaseInfo. The screen closes only when the response code is SUCCESS; any other code keeps
 * it open and shows the server message. A page record is started at the end of initView and
 * updated in onDestroy.
 */
package com.solnevan.app.yinqiao.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.BaseActivity
import com.caltezo.bean.CompanyDataBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.view.BackTitleBarView
import com.solnevan.app.R

class CompanyIntroduceActivity : BaseActivity() {

    override fun initView() {
        findViewById<BackTitleBarView>(R.id.btbvBar).getBackImg()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })

        findViewById<TextView>(R.id.tvClear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clear only empties the field on screen; nothing is sent until save is pressed.
                findViewById<EditText>(R.id.etDes).setText("")
            }
        })
        findViewById<TextView>(R.id.tvSave).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The request body holds only companyIntroduce, so no other company field is part
                // of this update.
                var map = HashMap<String, Any>()
                map.put("companyIntroduce", findViewById<EditText>(R.id.etDes).text.toString())
                val body = DataUtils.initUtils().dataPostBody(map)
                val observable = RetrofitUtils.getInstance().updateBaseInfo(body)
                HttpUtils.initUtils().method(observable, object :
                    ResultCallBack<HttpReslut<String>>() {
                    override fun returnBody(result: HttpReslut<String>) {
                        if ("SUCCESS" == result.code) {
                            ToastUtils.showShort(result.msg)
                            finish()
                        } else {
                            ToastUtils.showShort(result.msg)
                        }
                    }
                }, true)
            }
        })

        getCompanyData()
        // This call is paired with pageModBuriedPoint in onDestroy, and both pass the current
        // epoch milliseconds as a string.
        pageAddBuriedPoint("1", "2", "2", System.currentTimeMillis().toString())

    }

    override fun onDestroy() {
        super.onDestroy()
        pageModBuriedPoint(System.currentTimeMillis().toString())
    }


    override fun layoutId(): Int {
        return R.layout.activity_company_introduce
    }

    private fun getCompanyData() {
        val observable = RetrofitUtils.getInstance().companyData
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<CompanyDataBean>>() {
            override fun returnBody(result: HttpReslut<CompanyDataBean>) {
                if ("SUCCESS" == result.code) {
                    // A successful load replaces the whole field content, including anything typed
                    // before the response arrived; on any other code the field is left as it was
                    // and only the message is shown.
                    findViewById<EditText>(R.id.etDes).setText(result.data.companyIntroduce)

                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true)
    }

}
