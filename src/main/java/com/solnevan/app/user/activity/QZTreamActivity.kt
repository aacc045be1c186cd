/*
 * Shows the user's job-seeking status, desired position, location and salary range, reloading them
 * from the user info request each time the screen resumes. initUser fills the views and also the
 * fields zhiweiId, gongziMin and gongziMax. The content row click later copies those fields into
 * the intent for QZInfoActivity, so that click does nothing until a load has set zhiweiId. Tapping
 * the status row opens QZStatusDialog anchored to vLine. The chosen value goes to
 * updatePersonalJob, which posts it and updates the status label only on a SUCCESS reply.
 */
package com.solnevan.app.user.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.bean.UserBean
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.BackTitleBarView
import com.lxj.xpopup.XPopup
import com.solnevan.app.R
import com.solnevan.app.dialog.QZStatusDialog

/**
 * @Description:    期望
 */
class QZTreamActivity: BaseActivity() {

    /**
     * Desired position id from the last user load. It stays empty until a load sets it, and it
     * guards opening the edit screen.
     */
    private var zhiweiId=""
    /**
     * Salary bounds are kept as raw strings from the last load, set to "0" when missing, and
     * passed on to the edit screen.
     */
    private var gongziMin=""
    private var gongziMax=""
    override fun initView() {
        val view = findViewById<BackTitleBarView>(R.id.btbvBar).setBarTitle("").backImg
        view.clickWithTrigger {
            AppManager.getAppManager().finishActivity(this)
        }
    }

    /**
     * Reloads on every resume, so edits made in QZInfoActivity appear when the user comes back
     * here.
     */
    override fun onResume() {
        super.onResume()
        initUser()
    }

    override fun onClickListener() {
        super.onClickListener()

        // Opens the edit screen with no extras, for adding a new expectation.
        findViewById<TextView>(R.id.tvAdd).clickWithTrigger {
            startActivity(QZInfoActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.llContent).clickWithTrigger {
            if(zhiweiId.isEmpty()) return@clickWithTrigger
            val intent = Intent(this, QZInfoActivity::class.java)
            intent.putExtra("zhiweiId",zhiweiId)
            // Address, salary and position name are read back from the labels initUser filled, so
            // the edit screen gets the formatted salary text alongside the raw bounds.
            intent.putExtra("address",findViewById<TextView>(R.id.tvAddress).text.toString())
            intent.putExtra("gongzi",findViewById<TextView>(R.id.tvGongzi).text.toString())
            intent.putExtra("gongziMin",gongziMin)
            intent.putExtra("gongziMax",gongziMax)
            intent.putExtra("zhiwei",findViewById<TextView>(R.id.tvZhiWei).text.toString())
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.llStatus).clickWithTrigger {
            XPopup.Builder(this)
                .atView(findViewById(R.id.vLine))//依附于vLine显示
                .asCustom(QZStatusDialog(this,object : QZStatusDialog.OnItemClickListener{
                    override fun onItemClick(isJob:String) {
                        updatePersonalJob(isJob)
                    }
                })
                )
                .show()
        }
    }

    /**
     * Posts the chosen isJob value together with the userId kept in SPUtils. On SUCCESS the label
     * shows 暂不考虑 for "0" and 寻找新机会 for any other value. Otherwise the server message is toasted
     * and the label is left as it was.
     */
    fun updatePersonalJob(isJob:String){
        val map = HashMap<String, String>()
        map["isJob"] = isJob
        map["userId"] = SPUtils.getInstance().getString("userId")

        val requestBody = DataUtils.initUtils().dataPostBody(map)
        val observable =
            RetrofitUtils.getInstance().updatePersonalJob(requestBody)
        val httpUtils = HttpUtils.initUtils()
        httpUtils.method(observable, object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(httpResult: HttpReslut<Any>) {
                if (httpResult.code == "SUCCESS") {
                    findViewById<TextView>(R.id.tvStatus).text = if ("0" == isJob){
                        "暂不考虑"
                    }else{
                        "寻找新机会"
                    }
                    ToastUtils.showShort("修改成功")
                } else {
                    ToastUtils.showShort(httpResult.msg)
                }
            }
        })
    }


    /**
     * Requests the user info with personalType "1". On SUCCESS it fills the screen from
     * personalData, and nothing changes when personalData is null.
     */
    private fun initUser() {
        val map = HashMap<String, String>()
        map["personalType"] = "1"

        val requestBody = DataUtils.initUtils().dataPostBody(map)
        val observable =
            RetrofitUtils.getInstance().userInfo(requestBody)
        val httpUtils = HttpUtils.initUtils()
        httpUtils.method(observable, object : ResultCallBack<HttpReslut<UserBean>>() {
            override fun returnBody(httpResult: HttpReslut<UserBean>) {
                if (httpResult.code == "SUCCESS") {
                    httpResult.data.personalData?.let{
                        // Only "1" and "0" have labels; any other isJob value clears the status
                        // text.
                        when(it.isJob){
                            "1"->{
                                findViewById<TextView>(R.id.tvStatus).text="寻找新机会"
                            }
                            "0"->{
                                findViewById<TextView>(R.id.tvStatus).text="暂不考虑"
                            }
                            else->{
                                findViewById<TextView>(R.id.tvStatus).text=""
                            }
                        }


                        if(!it.positionDesiredName.isNullOrEmpty()){
                            findViewById<LinearLayout>(R.id.llContent).visibility= View.VISIBLE
                            // INVISIBLE rather than GONE keeps the add button's space in the
                            // layout.
                            findViewById<TextView>(R.id.tvAdd).visibility= View.INVISIBLE
                            zhiweiId=it.positionDesired
                            findViewById<TextView>(R.id.tvZhiWei).text=it.positionDesiredName
                        }else{
                            findViewById<TextView>(R.id.tvAdd).visibility= View.VISIBLE
                            findViewById<LinearLayout>(R.id.llContent).visibility= View.GONE
                        }

                        if(!it.location.isNullOrEmpty()){
                            findViewById<TextView>(R.id.tvAddress).text=it.location
                        }else{
                            // An empty location shows the add button even when the position row is
                            // visible, and the address label keeps its previous text.
                            findViewById<TextView>(R.id.tvAdd).visibility= View.VISIBLE
                        }

                        gongziMin = it.positionSalaryMin ?: ""
                        if (gongziMin.isEmpty()) {
                            gongziMin = "0"
                        }
                        // 面议 is shown as it is and skips the numeric formatting, so gongziMax is
                        // not refreshed in this case.
                        if ("面议" == gongziMin) {
                            findViewById<TextView>(R.id.tvGongzi).text = gongziMin
                        } else {
                            var result = ""
                            // Amounts are shown in thousands, and zero bounds are left out.
                            // Example: 3000 and 5000 give "3.0K-5.0K", then "3K-5K" once ".0K" is
                            // shortened to "K".
                            if (gongziMin.toDouble() > 0) {
                                result =
                                    (gongziMin.toDouble() / 1000).toString() + "K-"
                            }

                            gongziMax = it.positionSalaryMax ?: ""
                            if (gongziMax.isEmpty()) {
                                gongziMax = "0"
                            }

                            if (gongziMax.toDouble() > 0) {
                                result += (gongziMax.toDouble() / 1000).toString() + "K"
                            }
                            // A result made only of a 3000 maximum becomes 3k以下. For example, min
                            // 0 and max 3000 give "3.0K", which shortens to "3K" and matches. Min
                            // 3000 and max 0 give "3K-", which does not match.
                            if ((result.replace(".0K", "K")) == "3K") {
                                result = "3k以下"
                            }

                            findViewById<TextView>(R.id.tvGongzi).text = result.replace(".0K", "K")
                        }
                    }

                } else {
                    ToastUtils.showShort(httpResult.msg)
                }
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_qz_tream
    }
}
