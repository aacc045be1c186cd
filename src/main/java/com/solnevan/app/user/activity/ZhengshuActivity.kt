/*
 * An Android screen for editing one personal certificate entry. It pre-fills fields from the
 * serialized entry passed in the intent, lets the user choose a certificate from a two-level
 * server list and pick a date, then checks the form and posts it. initView stores the ids that
 * save sends back, and a picker choice in queryCertificateList replaces certificateId. The screen
 * closes only when the server returns "SUCCESS"; any other code shows the server message and keeps
 * the screen open.
 */
package com.solnevan.app.user.activity

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.PersonalCertificatelList
import com.caltezo.bean.Zhengshu
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.OtherPickerUtils
import com.caltezo.utils.TimePickerUtils
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R
import kotlinx.android.synthetic.main.activity_zhengshu.*

class ZhengshuActivity : BaseActivity() {
    // These ids stay empty strings when the intent has no "data" extra, and save then posts them
    // as empty values.
    private var personalId = ""
    var certificateId = ""
    private var entryId = ""

    override fun initView() {
        val datas = intent.getSerializableExtra("data")
        datas?.apply {
            val certificate = this as PersonalCertificatelList
            this@ZhengshuActivity.personalId = certificate.personalId
            this@ZhengshuActivity.certificateId = certificate.certificateId
            this@ZhengshuActivity.entryId = certificate.id
            // A null score or name becomes an empty field, so the matching check in
            // onClickListener stops a save until the user fills it in.
            etChengji.setText(certificate.score ?: "")
            etZhengshu.setText(certificate.certificateName ?: "")
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_zhengshu
    }

    override fun onClickListener() {
        super.onClickListener()
        tvSave.clickWithTrigger {
            // The checks run in order, and the first empty field shows its toast and returns.
            // initView never fills tvTime, so a date must always be picked before save can run.
            if (etZhengshu.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入/选择证书")
                return@clickWithTrigger
            }
            if (tvTime.text.isNullOrEmpty()) {
                ToastUtils.showShort("请选择选择获得时间")
                return@clickWithTrigger
            }
            if (etChengji.text.isNullOrEmpty()) {
                ToastUtils.showShort("请填写成绩")
                return@clickWithTrigger
            }
            save()
        }
        ivSearch.clickWithTrigger {
            queryCertificateList()
        }
        ivClear.clickWithTrigger {
            // The screen closes without saving anything, and no activity is passed to
            // finishActivity here, unlike in save.
            AppManager.getAppManager().finishActivity()
        }
        tvTime.clickWithTrigger {
            TimePickerUtils.initUtils().showStartDate(this, "", true, true,
                false, false, false, false, object : TimePickerUtils.OnSelectItemListener {
                    override fun onSelectItem(item: String) {
                        // The picked string is sent unchanged as getTime.
                        tvTime.text = item
                    }
                })
        }

    }

    private fun queryCertificateList() {
        HttpUtils.initUtils().method(RetrofitUtils.getInstance().queryCertificateList(), object : ResultCallBack<HttpReslut<List<Zhengshu>>>() {
            override fun returnBody(result: HttpReslut<List<Zhengshu>>) {
                if ("SUCCESS" == result.code) {
                    // mainTabList and subTabList are built by index from result.data, so entry i
                    // of each matches the picker's index1.
                    val mainTabList: List<String> = result.data.map { it.certificateName }
                    val subTabList: MutableList<List<String>> = mutableListOf()
                    result.data.forEach {
                        val children = it.childCertificateList
                        // No picker is shown if any category lacks sub-certificates
                        if (children.isNullOrEmpty()) {
                            return@returnBody
                        }
                        // For example, categories A with children a1 and a2, and B with child b1,
                        // give main [A, B] and sub [[a1, a2], [b1]].
                        subTabList.add(children.map { child -> child.certificateName })
                    }
                    OtherPickerUtils.picker(this@ZhengshuActivity, mainTabList, object : OtherPickerUtils.OnSelectItemListener {
                        override fun onSelectItem(index1: Int, index2: Int, index3: Int) {
                            // Picking index1=1 and index2=0 in that example sets certificateId to
                            // b1's id and the text to "B-b1". index3 is ignored because no third
                            // level is passed.
                            certificateId = result.data[index1].childCertificateList[index2].id.toString()
                            etZhengshu.setText(result.data[index1].certificateName + "-"
                                    + result.data[index1].childCertificateList[index2].certificateName)
                        }
                    }, "#285CBC", subTabList, null)
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }

        })
    }

    private fun save() {
        val map = HashMap<String, String?>()
        map["id"] = entryId
        map["personalId"] = personalId
        map["certificateId"] = certificateId
        // After a picker choice this holds the combined "category-child" text, not only the
        // child's name.
        map["certificateName"] = etZhengshu.text.toString()
        map["score"] = etChengji.text.toString()
        map["getTime"] = tvTime.text.toString()
        HttpUtils.initUtils().method(RetrofitUtils.getInstance().updatePersonalCertificate(DataUtils.initUtils().dataPostBody(map)), object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                if ("SUCCESS" == result.code) {
                    ToastUtils.showShort("保存成功")
                    // Only on success is this activity finished, so a failed save leaves the
                    // entered values in place for another try.
                    AppManager.getAppManager().finishActivity(this@ZhengshuActivity)
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }

        })
    }

}
