/*
 * Shows a company profile screen: it opens other screens from its rows and fills a logo, a name
 * and three counts from network calls. Each time the fragment becomes visible, four independent
 * requests go out through HttpUtils. Each request's callback writes into its own view of the
 * fragment's layout, so the order in which they return does not matter. Every count is the size of
 * the list in a reply, not a total field from the server.
 */
package com.solnevan.app.yinqiao

import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseFragment
import com.caltezo.bean.CompanyDataBean
import com.caltezo.bean.CompanyPosBean
import com.caltezo.bean.RcListBean
import com.caltezo.bean.ZphListBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.view.CircleImageView
import com.solnevan.app.R
import com.solnevan.app.yinqiao.activity.CompanyZyActivity
import com.solnevan.app.yinqiao.activity.GlzwActivity
import com.solnevan.app.yinqiao.activity.MyErWmActivity
import com.solnevan.app.yinqiao.activity.MySettingActivity
import com.solnevan.app.yinqiao.activity.WdgzListActivity

class MyHomeFragment : BaseFragment() {

    /**
     * Each row is found by id in the inflated layout and gets a click handler that opens a screen
     * by passing its class to startActivity.
     */
    override fun initView() {
        view!!.findViewById<LinearLayout>(R.id.glzw_ll).setOnClickListener { startActivity(GlzwActivity::class.java) }
        view!!.findViewById<LinearLayout>(R.id.wd_gz).setOnClickListener { startActivity(WdgzListActivity::class.java) }
        view!!.findViewById<LinearLayout>(R.id.ll_ycj_zph).setOnClickListener { startActivity(ZphHomeFragment::class.java) }
        view!!.findViewById<TextView>(R.id.tv_zy).setOnClickListener { startActivity(CompanyZyActivity::class.java) }
        view!!.findViewById<LinearLayout>(R.id.ewm).setOnClickListener { startActivity(MyErWmActivity::class.java) }
        view!!.findViewById<LinearLayout>(R.id.ll_change).setOnClickListener { startActivity(MySettingActivity::class.java) }
    }

    /**
     * A fragment shown again through a hide/show transaction gets no onResume call, so the same
     * four refreshes also run here when hidden turns false.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getData()
            pullLoad()
            pullZPH()
            getCompanyData()
        }
    }

    /**
     * Runs the same refresh set as onHiddenChanged; the four calls are started one after another
     * without waiting on each other.
     */
    override fun onResume() {
        super.onResume()
        getData()
        pullLoad()
        pullZPH()
        getCompanyData()
    }

    private fun getCompanyData() {
        // This call passes true as the last argument to method, while the three count requests
        // pass false.
        HttpUtils.initUtils().method(RetrofitUtils.getInstance().companyData, object : ResultCallBack<HttpReslut<CompanyDataBean>>() {
            override fun returnBody(result: HttpReslut<CompanyDataBean>) {
                // A reply that is not "SUCCESS" is dropped without a toast, unlike the count
                // requests, so the header keeps its previous logo and name.
                if ("SUCCESS" == result.code) {
                    Glide.with(this@MyHomeFragment).asBitmap().load(result.data.companyLogo)
                        .into(view!!.findViewById<CircleImageView>(R.id.ci_header))
                    view!!.findViewById<TextView>(R.id.tv_name).text = result.data.companyName
                }
            }
        }, true)
    }

    private fun getData() {
        val map = HashMap<String, Any>()
        map["recruitersStatus"] = ""
        map["isAuth"] = ""
        val body = DataUtils.initUtils().dataPostBody(map)
        HttpUtils.initUtils().method(RetrofitUtils.getInstance().getCompanyList(body), object : ResultCallBack<HttpReslut<CompanyPosBean>>() {
            override fun returnBody(result: HttpReslut<CompanyPosBean>) {
                if ("SUCCESS" == result.code) {
                    // The count is the number of entries in the returned list; a reply listing 3
                    // entries sets the text to "3".
                    view!!.findViewById<TextView>(R.id.tv_num).text = result.data.list.size.toString()
                } else
                    ToastUtils.showShort(result.msg)
            }
        }, false)
    }

    private fun pullLoad() {
        val map = HashMap<String, Any>()
        // pageNo is sent as the string "1" while pageSize is a number. If the server returns at
        // most pageSize entries, tv_follow can show no more than 10: 25 matching records would
        // still display 10.
        map["pageNo"] = "1"
        map["pageSize"] = 10
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().wdfollerList(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<RcListBean>>() {
            override fun returnBody(result: HttpReslut<RcListBean>) {
                if ("SUCCESS" == result.code) {
                    view!!.findViewById<TextView>(R.id.tv_follow).text = result.data.list.size.toString()
                } else
                    ToastUtils.showShort(result.msg)
            }
        }, false)
    }

    private fun pullZPH() {
        val map = HashMap<String, Any>()
        map["pageNo"] = "1"
        // With pageSize 10000 the first page is meant to hold every record, so the list size can
        // stand in for a total count; isAppoint "1" is sent as a filter.
        map["pageSize"] = 10000
        map["isAppoint"] = "1"
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().getQyZphList(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<ZphListBean>>() {
            override fun returnBody(result: HttpReslut<ZphListBean>) {
                if ("SUCCESS" == result.code) {
                    view!!.findViewById<TextView>(R.id.tv_zphsl).text = result.data.list.size.toString()
                } else
                    ToastUtils.showShort(result.msg)
            }
        }, false)
    }

    /**
     * The layout must contain every id looked up in this class, such as glzw_ll, tv_num,
     * tv_follow, tv_zphsl and ci_header, or findViewById returns null.
     */
    override fun getResourceId(): Int {
        return R.layout.fragment_my_home
    }
}
