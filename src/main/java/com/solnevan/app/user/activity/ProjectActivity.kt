/*
 * Screen for entering or editing one project-experience entry (name, type, start and end dates,
 * description) and sending it to the server. initView fills the fields from a PersonalProjectsList
 * passed under the "data" extra and keeps its id in projectId. onClickListener wires up clearing,
 * date picking, the ongoing-project switch and saving. The save tap checks all five fields in a
 * fixed order and only then calls save. save reads the same views, posts them with projectId and
 * closes the screen on a SUCCESS reply.
 */
package com.solnevan.app.user.activity

import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.PersonalProjectsList
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.PhotoUtils
import com.caltezo.utils.TimePickerUtils
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.BackTitleBarView
import com.solnevan.app.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * 项目经验
 */

class ProjectActivity : BaseActivity() {
    /**
     * Holds the id of the entry being edited. It stays empty when the screen opens without a
     * "data" extra, and save sends it either way.
     */
    private var projectId = ""
    override fun initView() {
        findViewById<BackTitleBarView>(R.id.btbvBar).setBarTitle("").backImg.clickWithTrigger {
            AppManager.getAppManager().finishActivity(this)
        }
        // When present, the extra must be a PersonalProjectsList or the cast throws; null fields
        // in it show as empty text.
        val extra = intent.getSerializableExtra("data")
        if (extra != null) {
            val bean = extra as PersonalProjectsList
            projectId = bean.id
            findViewById<EditText>(R.id.etProject).setText(bean.projectsName ?: "")
            findViewById<EditText>(R.id.etType).setText(bean.projectsType ?: "")
            findViewById<TextView>(R.id.tvStartDate).text = bean.beginTimeStr ?: ""
            findViewById<TextView>(R.id.tvEndDate).text = bean.endTimeStr ?: ""
            findViewById<EditText>(R.id.etDes).setText(bean.content ?: "")
        }
    }

    override fun onClickListener() {
        super.onClickListener()
        findViewById<TextView>(R.id.tvClear).clickWithTrigger {
            PhotoUtils.hideInput(this)
            findViewById<EditText>(R.id.etProject).setText("")
            findViewById<EditText>(R.id.etType).setText("")
            findViewById<TextView>(R.id.tvStartDate).text = ""
            findViewById<TextView>(R.id.tvEndDate).text = ""
            findViewById<EditText>(R.id.etDes).setText("")
            // This runs after the end date is blanked. Turning the switch off fires its listener,
            // whose else branch only makes the end date visible again, so the cleared text stays
            // empty.
            findViewById<Switch>(R.id.sView).isChecked = false
        }
        findViewById<TextView>(R.id.tvSave).clickWithTrigger {
            // Checks run top to bottom and stop at the first empty field, so a filled name with no
            // type shows only the type prompt. Text made only of spaces counts as filled.
            when {
                findViewById<EditText>(R.id.etProject).text.isNullOrEmpty() -> ToastUtils.showShort(
                    "请输入项目名称"
                )
                findViewById<EditText>(R.id.etType).text.isNullOrEmpty() -> ToastUtils.showShort(
                    "请输入项目类别"
                )
                findViewById<TextView>(R.id.tvStartDate).text.isNullOrEmpty() -> ToastUtils.showShort(
                    "请输入开始时间"
                )
                findViewById<TextView>(R.id.tvEndDate).text.isNullOrEmpty() -> ToastUtils.showShort(
                    "请输入结束时间"
                )
                findViewById<EditText>(R.id.etDes).text.isNullOrEmpty() -> ToastUtils.showShort(
                    "请添加项目介绍"
                )
                else -> save()
            }
        }
        // Both date fields are set only through the picker, which writes the chosen string
        // straight into the tapped view.
        findViewById<TextView>(R.id.tvEndDate).clickWithTrigger {
            PhotoUtils.hideInput(this)
            TimePickerUtils.initUtils().showStartDate(this, "", object :
                TimePickerUtils.OnSelectItemListener {
                override fun onSelectItem(date: String) {
                    findViewById<TextView>(R.id.tvEndDate).text = date
                }
            })
        }
        findViewById<TextView>(R.id.tvStartDate).clickWithTrigger {
            PhotoUtils.hideInput(this)
            TimePickerUtils.initUtils().showStartDate(this, "", object :
                TimePickerUtils.OnSelectItemListener {
                override fun onSelectItem(date: String) {
                    findViewById<TextView>(R.id.tvStartDate).text = date
                }
            })
        }
        findViewById<Switch>(R.id.sView).setOnCheckedChangeListener { _, isChecked ->
            PhotoUtils.hideInput(this)
            // Checking the switch hides the end date and fills it with today's date in yyyy-MM-dd
            // form, so the end-date check in the save handler passes while the field is hidden.
            // Unchecking shows the field again but keeps that date.
            if (isChecked) {
                findViewById<TextView>(R.id.tvEndDate).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tvEndDate).text =
                    SimpleDateFormat("yyyy-MM-dd").format(Date())
            } else {
                findViewById<TextView>(R.id.tvEndDate).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds the body from the current view text rather than from the bean passed in, so edits
     * made after loading are what get sent.
     */
    private fun save() {
        val hashMap = HashMap<String, String>()
        hashMap["id"] = projectId
        hashMap["projectsName"] = findViewById<EditText>(R.id.etProject).text.toString()
        hashMap["beginTimeStr"] = findViewById<TextView>(R.id.tvStartDate).text.toString()
        hashMap["endTimeStr"] = findViewById<TextView>(R.id.tvEndDate).text.toString()
        hashMap["projectsType"] = findViewById<EditText>(R.id.etType).text.toString()
        hashMap["content"] = findViewById<EditText>(R.id.etDes).text.toString()
        val requestBody = DataUtils.initUtils().dataPostBody(hashMap)
        val observable = RetrofitUtils.getInstance().updatePersonalProjects(requestBody)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(t: HttpReslut<Any>) {
                // Only the exact code "SUCCESS" counts as saved and closes the screen. Any other
                // code keeps the form open and shows the reply's msg.
                if ("SUCCESS" == t.code) {
                    ToastUtils.showShort("保存成功")
                    AppManager.getAppManager().finishActivity(this@ProjectActivity)
                } else {
                    ToastUtils.showShort(t.msg)
                }
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_project
    }
}
