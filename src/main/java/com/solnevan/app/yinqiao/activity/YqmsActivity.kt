/*
 * Lets the user compose and send an interview invitation for the person whose id arrives in the
 * intent extra "id". On start, getMszwList fetches a set of positions into two parallel lists, and
 * the position picker reads them. The other pickers fill the date, time and region text views. The
 * invite button checks the fields in a fixed order and calls sendData only when every check
 * passes. sendData builds the request from the views' current text and closes the screen when the
 * server answers "SUCCESS".
 */
package com.solnevan.app.yinqiao.activity

import android.text.TextUtils

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.BaseActivity
import com.caltezo.bean.CompanyPosBean
import com.caltezo.bean.CompanyPosBeans
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.CityPickerUtils
import com.caltezo.utils.OtherPickerUtils
import com.caltezo.utils.TimePickerUtils
import com.solnevan.app.R

import kotlinx.android.synthetic.main.activity_yqms.*

import java.util.regex.Pattern

class YqmsActivity : BaseActivity() {

    /**
     * Position records from the last successful load; msAddressStrList is rebuilt from it in the
     * same order, so index i in both lists refers to the same position, which the picker callback
     * relies on.
     */
    private var msAddressList = ArrayList<CompanyPosBeans>()
    private var msAddressStrList = ArrayList<String>()

    /**
     * Stays empty until a position is picked; sendData sends it as companyPositionId, while the
     * submit check looks at tv_select_zw's text instead.
     */
    private var msAddressId = ""

    /**
     * Filled from the "id" intent extra and sent as personalId.
     */
    private var id = ""


    override fun layoutId(): Int = R.layout.activity_yqms

    override fun initView() {
        id = intent.getStringExtra("id")
        tv_title.setBarTitle("面试邀请")
        tv_title.getBackImg().setOnClickListener {
            finish()
        }

        // The picker shows msAddressStrList, and the chosen index1 is used to read msAddressList.
        // If it opens before the load completes, both lists are still empty.
        ll_msyq.setOnClickListener {
            OtherPickerUtils.picker(this, msAddressStrList, object : OtherPickerUtils.OnSelectItemListener {
                override fun onSelectItem(index1: Int, index2: Int, index3: Int) {
                    msAddressId = msAddressList[index1].id.toString()
                    tv_select_zw.text = msAddressList[index1].companyPost
                }
            }, "#285CBC", null, null)
        }

        ll_ms_rq.setOnClickListener {
            TimePickerUtils.initUtils().showEndDate(this, "选择日期", object : TimePickerUtils.OnSelectItemListener {
                override fun onSelectItem(date: String) {
                    tv_start_rq.text = date
                }
            })
        }

        ll_ms_time.setOnClickListener {
            TimePickerUtils.initUtils().showStartDate(this, "选择时间", false, false, false, true, true, true, object : TimePickerUtils.OnSelectItemListener {
                override fun onSelectItem(date: String) {
                    tv_select_time.text = date
                }
            })
        }

        // The region picker reports its result through TimePickerUtils' listener type; the string
        // shown here is later joined with the detailed address.
        ll_ms_address.setOnClickListener {
            CityPickerUtils().showPickerView(this, object : TimePickerUtils.OnSelectItemListener {
                override fun onSelectItem(date: String) {
                    tv_mx_address.text = date
                }
            })
        }

        // The first failing check shows its message and returns, so at most one message appears
        // per tap; link_person is never checked and may be sent empty.
        yq_tv.setOnClickListener {
            if (TextUtils.isEmpty(tv_select_zw.text.toString())) {
                ToastUtils.showShort("请选择职位")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(tv_mx_address.text.toString())) {
                ToastUtils.showShort("请输入面试地址")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(xxdz.text.toString())) {
                ToastUtils.showShort("请输入详细地址")
                return@setOnClickListener
            }
            val phone = link_phone.text.toString()
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort("请输入联系人电话")
                return@setOnClickListener
            }
            // Indexing phone[0] is safe only because the empty check above returns first. A leading
            // '1' means an 11-digit mobile number such as "13800000000". Anything else must be a
            // landline: 7–8 digits, optionally after a 3–4 digit area code and a hyphen, so
            // "010-12345678" and "12345678" pass but "010 12345678" fails.
            if (phone[0] == '1') {
                val pattern = Pattern.compile("^1\\d{10}$")
                val matcher = pattern.matcher(phone)
                if (!matcher.matches()) {
                    ToastUtils.showShort("请填写11位正确的手机号码")
                    return@setOnClickListener
                }
            } else {
                val pattern = Pattern.compile("^([0-9]{3,4}-)?[0-9]{7,8}$")
                val matcher = pattern.matcher(phone)
                if (!matcher.matches()) {
                    ToastUtils.showShort("请填写联系电话(座机格式'区号-座机号码')")
                    return@setOnClickListener
                }
            }

            // Date and time are checked separately because sendData joins the two values into one
            // field.
            if (TextUtils.isEmpty(tv_start_rq.text.toString())) {
                ToastUtils.showShort("请选择面试日期")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(tv_select_time.text.toString())) {
                ToastUtils.showShort("请选择面试时间")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_bz.text.toString())) {
                ToastUtils.showShort("请输入备注信息")
                return@setOnClickListener
            }
            sendData()
        }

        // Started last in initView, after every listener is attached, so the picker may open
        // before this request returns.
        getMszwList()
        // The current time in milliseconds is sent as a string; onDestroy sends a matching
        // timestamp through pageModBuriedPoint.
        pageAddBuriedPoint("1", "3", "2", System.currentTimeMillis().toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        pageModBuriedPoint(System.currentTimeMillis().toString())
    }

    /**
     * Reads every value straight from the views at call time, so it relies on the checks in the
     * invite button's listener having just passed.
     */
    private fun sendData() {
        val map = HashMap<String, String>()
        //人才id
        map["personalId"] = id
        //公司岗位id
        map["companyPositionId"] = msAddressId
        //联系人
        map["contact"] = link_person.text.toString()
        //联系电话
        map["phone"] = link_phone.text.toString()
        //面试时间
        map["interviewTime"] = "${tv_start_rq.text.toString()}  ${tv_select_time.text.toString()}"
        //面试地址
        map["interviewAddress"] = "${tv_mx_address.text.toString()}${xxdz.text.toString()}"
        //面试信息
        map["messageContent"] = et_bz.text.toString()

        // interviewTime joins date and time with two spaces, so date "D" and time "T" give "D  T";
        // interviewAddress joins region and detail with no separator.
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().companyTq(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<String>>() {
            override fun returnBody(result: HttpReslut<String>) {
                // Only the exact code "SUCCESS" closes the screen; any other code shows the
                // server's message and keeps the form so the user can send again.
                if ("SUCCESS" == result.code) {
                    ToastUtils.showShort(result.msg)
                    finish()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true, false)
    }

    /**
     * Asks for positions filtered by isAuth "2" and recruitersStatus "1" and rebuilds both lists
     * that the position picker reads.
     */
    private fun getMszwList() {
        val map = HashMap<String, Any>()
        map["isAuth"] = "2"
        map["recruitersStatus"] = "1"
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().getCompanyList(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<CompanyPosBean>>() {
            override fun returnBody(result: HttpReslut<CompanyPosBean>) {
                if ("SUCCESS" == result.code) {
                    msAddressList.clear()
                    // Requires data.list and each companyPost to be non-null, because addAll and
                    // `!!` throw otherwise. Clearing first keeps a repeated load from duplicating
                    // entries.
                    msAddressList.addAll(result.data.list)
                    msAddressStrList.clear()
                    for (msAddressBean in msAddressList) {
                        msAddressStrList.add(msAddressBean.companyPost!!)
                    }

                } else {
                    // When the code is not "SUCCESS", both lists keep their previous contents and
                    // only the server's message is shown.
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true, false)
    }

}
