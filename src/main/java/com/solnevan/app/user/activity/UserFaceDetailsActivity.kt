/*
 * Reads the invitation from the intent, fills the detail fields with empty text where values are
 * missing, and shows the accept and refuse row only in the invited state. Either button posts the
 * invitation id and the new state through RetrofitUtils.sgJlState; on SUCCESS the page sets
 * RESULT_OK and closes, otherwise it toasts the server message and stays open.
 */
package com.solnevan.app.user.activity

import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.FaceBeanItem
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.StringUtils
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R

import kotlinx.android.synthetic.main.activity_face_details_user.*

/**
 * One interview invitation (extra "faceBean"). While it is still 已邀请 ("2") the seeker can accept
 * ("3") or refuse ("4") it; a change returns RESULT_OK so the list reloads.
 */
class UserFaceDetailsActivity : BaseActivity() {
    private lateinit var bean: FaceBeanItem

    override fun layoutId(): Int = R.layout.activity_face_details_user

    override fun initView() {
        // The back arrow closes the page without setting a result, so the caller is not told to
        // reload.
        btbvBar.setBarTitle("面试邀请").getBackImg().clickWithTrigger { AppManager.getAppManager().finishActivity(this) }
        // The cast throws if the extra is missing or of another type, so callers must pass
        // "faceBean".
        bean = intent.getSerializableExtra("faceBean") as FaceBeanItem
        // Any resumeType outside 2 to 7 shows a blank status.
        tvStatus.text = when (bean.resumeType) {
            2 -> "已邀请"
            3 -> "已接受"
            4 -> "已拒绝"
            5 -> "面试中"
            6 -> "已录用"
            7 -> "未通过"
            else -> ""
        }
        tvPosition.text = bean.companyPositionName ?: ""
        // Missing salary bounds go to StringUtils.getPrice as "0".
        tvSalary.text = StringUtils.getPrice(bean.companyPostSalaryMin ?: "0", bean.companyPostSalaryMax ?: "0")
        tvCompany.text = bean.companyName ?: ""
        tvFaceTime.text = bean.interviewTime ?: ""
        tvFaceAddress.text = bean.interviewAddress ?: ""
        tvFaceContact.text = (bean.contact ?: "") + "  " + (bean.phone ?: "")
        tvFaceRemark.text = bean.messageContent ?: ""
        // Only the invited state (2) can still be answered.
        llAction.visibility = if (bean.resumeType == 2) View.VISIBLE else View.GONE
    }

    override fun onClickListener() {
        super.onClickListener()
        // clickWithTrigger drops a repeat tap within 500 ms, so one press sends one request.
        tvAccept.clickWithTrigger { changeState("3") }
        tvRefuse.clickWithTrigger { changeState("4") }
    }

    private fun changeState(resumeType: String) {
        val map = HashMap<String, Any>()
        // The id goes as a string and the new state as "3" for accept or "4" for refuse.
        map["id"] = bean.id.toString()
        map["resumeType"] = resumeType
        val observable = RetrofitUtils.getInstance().sgJlState(DataUtils.initUtils().dataPostBody(map))
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<String>>() {
            override fun returnBody(result: HttpReslut<String>) {
                if ("SUCCESS" == result.code) {
                    // RESULT_OK set before finishing is what makes the caller reload its list.
                    setResult(RESULT_OK)
                    AppManager.getAppManager().finishActivity(this@UserFaceDetailsActivity)
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true)
    }
}
