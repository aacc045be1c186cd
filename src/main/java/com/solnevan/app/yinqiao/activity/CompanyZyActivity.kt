/*
 * Hub screen for the company profile that opens the sub-screens and submits the profile for
 * review. Each onResume reloads the record through getCompanyData, which caches it in
 * companyDataBean, copies its isAuth and relabels the bottom button by that status. The button
 * handler and the base-info link both read the cached isAuth, so what they do follows the last
 * successful load. submitSh checks the cached record locally, posts isAuth 4, then reloads on
 * success.
 */
package com.solnevan.app.yinqiao.activity

import android.text.TextUtils
import android.view.View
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

class CompanyZyActivity : BaseActivity() {
    /**
     * Stays -1 until the first successful load, a value none of the handled states 0 to 7 matches.
     */
    private var isAuth: Int = -1
    /**
     * Last record returned by getCompanyData; it is null until then, and a null record makes
     * submitSh refuse to submit.
     */
    private  var companyDataBean: CompanyDataBean? =null
    override fun initView() {
        findViewById<BackTitleBarView>(R.id.tv_title).getBackImg().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.tv_base_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Base info cannot be opened while isAuth is 4; every other value opens it,
                // including -1 before any load.
                if (isAuth!=4){
                    startActivity(CompanyBaseInfoActivity::class.java)
                }
            }
        })
        findViewById<TextView>(R.id.gsjs).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(CompanyIntroduceActivity::class.java)
            }
        })

        findViewById<TextView>(R.id.tv_gsxx).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(GsxxActivity::class.java)

            }
        })

        findViewById<TextView>(R.id.gsfl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(GsflActivity::class.java)
            }
        })

        findViewById<TextView>(R.id.gscp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(GscpListActivity::class.java)
            }
        })

        findViewById<TextView>(R.id.tv_button).setOnClickListener(object  :  View.OnClickListener{
            override fun onClick(v: View?) {
                // Only states 0 to 3 can submit; for 4 to 7, or -1, the tap does nothing.
                if (isAuth==0||isAuth==1||isAuth==2||isAuth==3){
                   submitSh()
                }

            }
        })

    }

    private fun submitSh() {

                // The check runs on the cached copy, not fresh server data, so edits made in
                // sub-screens count only after onResume has reloaded. companyScale is only checked
                // for null, while the other fields must be non-empty strings.
                if (companyDataBean != null
                    &&!TextUtils.isEmpty(companyDataBean?.businessLicense)
                    &&!TextUtils.isEmpty(companyDataBean?.companyName)
                    &&!TextUtils.isEmpty(companyDataBean?.companyEmail)
                    &&!TextUtils.isEmpty(companyDataBean?.location)
                    &&!TextUtils.isEmpty(companyDataBean?.companyPhone)
                    &&!TextUtils.isEmpty(companyDataBean?.address)
                    &&(companyDataBean?.companyScale!=null)
                    &&!TextUtils.isEmpty(companyDataBean?.corporateRepresentative)
                ){

                    // companyIntroduce is checked on its own so that it gets its own message
                    // rather than the general incomplete-info one.
                    if (TextUtils.isEmpty(companyDataBean?.companyIntroduce)){
                        ToastUtils.showShort("\u516c\u53f8\u4ecb\u7ecd\u672a\u586b\u5199\uff0c\u65e0\u6cd5\u63d0\u4ea4\u5ba1\u6838\uff01")
                        return
                    }

                    var map = HashMap<String, Any>()
                    // Sets isAuth to 4, the value that getCompanyData labels on its own and that
                    // then blocks both resubmitting and the base-info link.
                    map.put("isAuth",4)
                    val body = DataUtils.initUtils().dataPostBody(map)
                    val submit = RetrofitUtils.getInstance().updateAuth(body)
                    HttpUtils.initUtils().method(submit, object  : ResultCallBack<HttpReslut<String>>(){
                        override fun returnBody(result: HttpReslut<String>) {
                            if ("SUCCESS"==result.code){
                                ToastUtils.showShort("\u63d0\u4ea4\u6210\u529f\uff0c\u8bf7\u7b49\u5f85\u7ba1\u7406\u5458\u5ba1\u6838~")
                                // Reloads so that isAuth and the button label show the new state;
                                // until that returns, the cached isAuth still lets another tap
                                // resubmit.
                                getCompanyData()
                            }else{
                                ToastUtils.showShort(result.msg)
                            }
                        }
                    },true)

                }else{
                    ToastUtils.showShort("\u4f01\u4e1a\u57fa\u672c\u4fe1\u606f\u672a\u5b8c\u5584\uff0c\u65e0\u6cd5\u63d0\u4ea4\u5ba1\u6838\uff01")
                }
    }

    override fun layoutId(): Int {
        return R.layout.activity_company_zy
    }

    override fun onResume() {
        super.onResume()
        // Reloading here, rather than once in initView, picks up changes saved in the sub-screens
        // when the user comes back.
        getCompanyData()
    }


    private fun getCompanyData() {
        val observable = RetrofitUtils.getInstance().companyData
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<CompanyDataBean>>() {
            override fun returnBody(result: HttpReslut<CompanyDataBean>) {
                if ("SUCCESS" == result.code) {
                    companyDataBean = result.data
                    // Only this success path updates isAuth; on failure the previous value and
                    // label stay.
                    isAuth = result.data.isAuth
                    // For example, isAuth 2 falls in the first group and gets the same label as 0,
                    // 1 and 3; a value above 7 matches no branch and leaves the label unchanged.
                    if (result.data.isAuth==0
                        ||result.data.isAuth==2
                        ||result.data.isAuth==3
                        ||result.data.isAuth==1){
                        findViewById<TextView>(R.id.tv_button).text ="\u63d0\u4ea4\u5ba1\u6838"
                    }else if (result.data.isAuth==4){
                        findViewById<TextView>(R.id.tv_button).text ="\u5ba1\u6838\u4e2d(\u521d\u5ba1)"
                    }else if (result.data.isAuth==5){
                        findViewById<TextView>(R.id.tv_button).text ="\u5ba1\u6838\u901a\u8fc7"
                    }else if (result.data.isAuth==6){
                        findViewById<TextView>(R.id.tv_button).text ="\u5ba1\u6838\u4e2d(\u53d8\u66f4)"
                    }else if (result.data.isAuth==7){
                        findViewById<TextView>(R.id.tv_button).text ="\u53d8\u66f4\u672a\u901a\u8fc7"
                    }

                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true)
    }

}
