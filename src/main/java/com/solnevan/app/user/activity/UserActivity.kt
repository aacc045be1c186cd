/*
 * Lets the user edit their self-evaluation text and save it to their profile. The field starts
 * with the "selfEvaluation" intent extra, and the clear button empties it. Save refuses empty
 * text, then sends an update carrying only that field. The activity closes on SUCCESS; otherwise
 * the server's message is shown and the screen stays open.
 */
package com.solnevan.app.user.activity

import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.BackTitleBarView
import com.solnevan.app.R

class UserActivity : BaseActivity() {
    override fun initView() {
        findViewById<BackTitleBarView>(R.id.btbvBar).setBarTitle("").getBackImg()
            .clickWithTrigger {
                AppManager.getAppManager().finishActivity(this)
            }
        // A missing extra yields null, which leaves the field empty.
        val selfEvaluation = intent.getStringExtra("selfEvaluation")
        findViewById<EditText>(R.id.etDes).setText(selfEvaluation)
    }

    override fun onClickListener() {
        super.onClickListener()
        findViewById<TextView>(R.id.tvClear).clickWithTrigger {
            findViewById<EditText>(R.id.etDes).setText("")
        }
        findViewById<TextView>(R.id.tvSave).clickWithTrigger {
            val content = findViewById<EditText>(R.id.etDes).text
            // Whitespace-only text is not empty, so it passes this check.
            if (content.isNullOrEmpty()) {
                ToastUtils.showShort("请添加一段职位描述")
                // Returns from the click lambda only, so save is skipped.
                return@clickWithTrigger
            }
            save()
        }
    }

    private fun save() {
        val hashMap = HashMap<String, Any?>()
        // The map holds just this key, so the request changes only the self-evaluation field.
        hashMap["selfEvaluation"] = findViewById<EditText>(R.id.etDes).text.toString()
        val observable =
            RetrofitUtils.getInstance().updateUserInfo(DataUtils.initUtils().dataPostBody(hashMap))
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                if ("SUCCESS" == result.code) {
                    ToastUtils.showShort("保存成功")
                    // The label is needed because a bare this here would refer to the callback
                    // object, not the activity.
                    AppManager.getAppManager().finishActivity(this@UserActivity)
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_user
    }
}
