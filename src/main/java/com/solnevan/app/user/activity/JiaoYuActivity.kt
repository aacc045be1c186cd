/*
 * A form screen for one education entry that fills in its fields from an optional "data" intent
 * extra and posts them back to updatePersonalEducation. The degree is tracked twice: its server
 * code lives in `degree` and its label in tvXueLi. initView, the clear button and the picker each
 * set both together. Save is gated on the displayed texts being non-empty, and the screen closes
 * only after a "SUCCESS" reply.
 */
package com.solnevan.app.user.activity

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.PersonalEducationList
import com.caltezo.bean.XueliBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.OtherPickerUtils
import com.caltezo.utils.TimePickerUtils
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import android.view.View
import kotlinx.android.synthetic.main.activity_jiaoyu.*

/**
 * 添加教育经历
 */
class JiaoYuActivity : BaseActivity() {

    // Server code for the chosen degree, sent as "degree" on save, while tvXueLi shows its label.
    private var degree = ""
    // Stays empty unless an existing entry was passed in, and is sent unchanged as "id" in save.
    private var educationId = ""

    override fun initView() {
        btbvBar.setBarTitle("").backImg.clickWithTrigger {
            AppManager.getAppManager().finishActivity(this)
        }
        // When present, the extra is cast directly to PersonalEducationList, so it must be that
        // type.
        val serializableExtra = intent.getSerializableExtra("data")

        if (serializableExtra != null) {
            val epBean = serializableExtra as PersonalEducationList
            educationId = epBean.id

            etSchool.setText(epBean.highSchool ?: "")
            degree = epBean.degree ?: ""
            // The label is mapped locally from the stored code, for example "4" becomes 本科. An
            // unknown code leaves the label empty while `degree` keeps the code, so save is
            // blocked until a degree is picked again.
            val degreeName = when (degree) {
                "1" -> "初中及以下"
                "2" -> "高中"
                "3" -> "大专"
                "4" -> "本科"
                "5" -> "硕士"
                "6" -> "博士"
                else -> ""
            }
            tvXueLi.text = degreeName

            etZhuanYe.setText(epBean.specialty ?: "")
            tvStartDate.text = epBean.schoolStartTimeStr ?: ""
            tvEndDate.text = epBean.schoolEndTimeStr ?: ""
        }


    }

    override fun onClickListener() {
        super.onClickListener()
        // Unchecking the switch fires its listener, which makes tvEndDate visible again after
        // clearing.
        tvClear.clickWithTrigger {
            etSchool.setText("")
            tvXueLi.text = ""
            degree = ""
            etZhuanYe.setText("")
            tvStartDate.text = ""
            tvEndDate.text = ""
            sView.isChecked = false
        }
        tvSave.clickWithTrigger {
            // The checks read the on-screen texts rather than the fields, and their order decides
            // which single toast appears.
            if (etSchool.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入学校名称")
                return@clickWithTrigger
            }
            if (tvXueLi.text.isNullOrEmpty()) {
                ToastUtils.showShort("请选择学历")
                return@clickWithTrigger
            }
            if (etZhuanYe.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入专业/证书")
                return@clickWithTrigger
            }
            if (tvStartDate.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入开始时间")
                return@clickWithTrigger
            }
            if (tvEndDate.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入结束时间")
                return@clickWithTrigger
            }

            save()
        }


        tvXueLi.clickWithTrigger {
            degreeList()
        }
        // The picked string is shown as is and later sent unchanged as schoolEndTimeStr. No check
        // compares it with the start date.
        tvEndDate.clickWithTrigger {
            TimePickerUtils.initUtils().showStartDate(this, "", object : TimePickerUtils.OnSelectItemListener {
                override fun onSelectItem(date: String) {
                    tvEndDate.text = date
                }
            })
        }
        tvStartDate.clickWithTrigger {
            TimePickerUtils.initUtils().showStartDate(this, "", object : TimePickerUtils.OnSelectItemListener {
                override fun onSelectItem(date: String) {
                    tvStartDate.text = date
                }
            })
        }
        // When checked, the end date is hidden but set to today in yyyy-MM-dd, so the end-date
        // check passes and today is saved. Unchecking shows the field again with that date kept.
        sView.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tvEndDate.visibility = View.INVISIBLE
                tvEndDate.text = SimpleDateFormat("yyyy-MM-dd").format(Date())
            } else {
                tvEndDate.visibility = View.VISIBLE
            }
        }


    }


    private fun save() {
        val map = HashMap<String, String>()
        map["id"] = educationId
        map["highSchool"] = etSchool.text.toString()
        map["schoolStartTimeStr"] = tvStartDate.text.toString()
        map["schoolEndTimeStr"] = tvEndDate.text.toString()
        map["degree"] = degree
        map["specialty"] = etZhuanYe.text.toString()
        // Every save from this screen sends isAbroad as "0".
        map["isAbroad"] = "0"
        val dataBody = DataUtils.initUtils().dataPostBody(map)

        val personalEducation = RetrofitUtils.getInstance().updatePersonalEducation(dataBody)
        HttpUtils.initUtils().method(personalEducation, object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                // Only the code "SUCCESS" closes the screen. Any other code shows the server
                // message and keeps the input for another try.
                if ("SUCCESS" == result.code) {
                    ToastUtils.showShort("保存成功")
                    AppManager.getAppManager().finishActivity(this@JiaoYuActivity)
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }


    // The list is fetched on every tap, and the picker opens only when the reply succeeds with a
    // non-empty list.
    private fun degreeList() {
        val degreeList = RetrofitUtils.getInstance().degreeList()
        HttpUtils.initUtils().method(
            degreeList,
            object : ResultCallBack<HttpReslut<List<XueliBean>>>() {
                override fun returnBody(result: HttpReslut<List<XueliBean>>) {
                    if ("SUCCESS" == result.code) {
                        val data = result.data
                        if (!data.isNullOrEmpty()) showPicker(data)
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }
            })
    }

    /**
     * 展示学历选择
     */
    private fun showPicker(xueliList: List<XueliBean>) {
        val xueliArray = ArrayList<String>()
        // Labels are added in list order, so the picker's index1 points back into xueliList at the
        // same position.
        for (item in xueliList) xueliArray.add(item.degreeName)
        OtherPickerUtils.picker(this,
            xueliArray,
            object : OtherPickerUtils.OnSelectItemListener {
                override fun onSelectItem(index1: Int, index2: Int, index3: Int) {
                    val item = xueliList[index1]
                    tvXueLi.text = item.degreeName
                    degree = item.id

                }
            }, "#285CBC", null, null
        )
    }


    // Supplies the layout whose synthetic view references are used throughout this activity.
    override fun layoutId(): Int {
        return R.layout.activity_jiaoyu
    }

}
