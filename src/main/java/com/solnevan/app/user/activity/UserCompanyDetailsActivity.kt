/*
 * Shows one company's details to a user, loaded by the id passed in the starting Intent. initView
 * wires the header, the follow toggle and the current-jobs link, sets up the product list, then
 * sends two requests. getCompanyInfo fills the text fields, the follow icon, the product list and
 * the welfare tags. addRecordInfo registers a page visit, and its returned id and start time are
 * kept in pageId and time. Following or unfollowing posts a request and, on success, reloads the
 * company info, so isFollow and the icon are only changed from a server response. onDestroy sends
 * the elapsed viewing time for the recorded visit.
 */
package com.solnevan.app.user.activity

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseActivity
import com.caltezo.bean.CompanyDetialBean
import com.caltezo.bean.CompanyProduct
import com.caltezo.bean.RecordBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.CopyUtils
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.CollapsibleTextViewTwo
import com.solnevan.app.R
import kotlinx.android.synthetic.main.activity_company_details_user.*

/**
 * 公司详情页
 */
class UserCompanyDetailsActivity: BaseActivity() {
    // Assigned in initView through initAdapter before getCompanyInfo runs, because that request's
    // callback calls notifyDataSetChanged on it.
    private lateinit var adapter: MultiLayoutRecyclerAdapter<CompanyProduct>
    // Shared with the adapter and refilled in place, so the adapter sees new products without
    // being rebuilt.
    private var mList = java.util.ArrayList<CompanyProduct>()
    // Set only from the company info response; it picks which request a tap on the follow icon
    // sends.
    var isFollow //0未关注 1关注
            = 0
    // Start of the viewing time in milliseconds; stays 0 until the visit record request succeeds.
    var time: Long = 0
    var id = ""
    var companyName = ""
    // Stays empty until addRecordInfo succeeds; while it is empty, updateRecordInfo returns
    // without sending anything.
    var pageId = "" //浏览记录id
    override fun layoutId(): Int {
        return R.layout.activity_company_details_user
    }

    override fun initView() {
        // extras!! throws if the Intent has no extras; appending "" turns a missing "id" value
        // into the string "null" instead of a null.
        id = intent.extras!!.getString("id") + ""
        tv_title!!.setBarTitle("公司详情")

        tv_title!!.backImg.setOnClickListener { finish() }
        // A value of 0 sends a follow request, and any other value sends an unfollow request.
        iv_follow!!.setOnClickListener {
            if (isFollow == 0) {
                followPosition()
            } else {
                removeFollowPosition()
            }
        }
        // companyName is still empty if this is tapped before the company info has loaded.
        ll_current_position!!.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putString("companyName", companyName)
            startActivity(UserCurrentJobActivity::class.java, bundle)
        }
        initAdapter()
        getCompanyInfo()
        addRecordInfo()
    }

    override fun onClickListener() {
        super.onClickListener()
        ivCopy.clickWithTrigger {
            // Copies whatever email text is currently shown, which may be empty.
            CopyUtils.copy(this, tvEmail.text.toString())
            ToastUtils.showShort("复制成功")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports how long the page was viewed as it is destroyed.
        updateRecordInfo()
    }

    private fun updateRecordInfo() { //更新浏览时长
        if (pageId == null || pageId.isEmpty()) {
            return
        }
        val currentTime = System.currentTimeMillis()
        // For example, time 1,000,000 and now 1,065,400 give 65,400 ms, which is sent as 65
        // because integer division drops the remainder.
        val timeLength = currentTime - time
        val hashMap = HashMap<String, Any>()
        hashMap["id"] = pageId
        hashMap["timeLength"] = (timeLength / 1000)
        val body = DataUtils.initUtils().dataPostBody(hashMap)
        val observable =
            RetrofitUtils.getInstance().updateRecordInfo(body)
        HttpUtils.initUtils()
            .method(observable, object :ResultCallBack<HttpReslut<Any>>() {
                // The response is not used, and nothing is shown to the user either way.
                override fun returnBody(result: HttpReslut<Any>) {
                    if ("SUCCESS" == result.code) {
                    }
                }
            },false)

    }

    private fun addRecordInfo() { //添加访问记录
        val hashMap = HashMap<String, Any>()
        // Four fixed codes describe the visit; no company id is included in this request.
        hashMap["recordType"] = "3"
        hashMap["roleType"] = "1"
        hashMap["pageType"] = "2"
        hashMap["pageCategory"] = "2"
        val body = DataUtils.initUtils().dataPostBody(hashMap)
        val observable =
            RetrofitUtils.getInstance().addRecordInfo(body)
        HttpUtils.initUtils()
            .method(observable, object : ResultCallBack<HttpReslut<RecordBean>>() {
                override fun returnBody(result: HttpReslut<RecordBean>) {
                    if ("SUCCESS" == result.code) {
                        var resultBean = result.data
                        // The timer starts when the server confirms the record, not when the page
                        // opens, so the request's delay is not counted.
                        pageId = resultBean.id
                        time = System.currentTimeMillis()
                    }
                }
            },false)
    }

    private fun followPosition() {
//关注公司
        val map = HashMap<String, Any>()
        map["followId"] = id
        // The same followType 1 is sent by the follow request and the unfollow request.
        map["followType"] = 1
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable =
            RetrofitUtils.getInstance().addPersonalFollow(body)
        HttpUtils.initUtils()
            .method(observable, object :ResultCallBack<HttpReslut<Any>>() {
                override fun returnBody(result: HttpReslut<Any>) {
                    if ("SUCCESS" == result.code) {
                        ToastUtils.showShort("关注成功")
                        // Reloads from the server instead of flipping isFollow locally, so the
                        // icon matches the server state.
                        getCompanyInfo()
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }
            },true)
    }

    private fun removeFollowPosition() { //取消关注公司
        val map = HashMap<String, Any>()
        map["followId"] = id
        map["followType"] = 1
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable =
            RetrofitUtils.getInstance().deletePersonalFollow(body)
        HttpUtils.initUtils().method(observable, object :ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                if ("SUCCESS" == result.code) {
                    ToastUtils.showShort("取消成功")
                    getCompanyInfo()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        },true)
    }

    // Called on start and after each follow change, so each success rebuilds the page: products
    // are cleared and the welfare tags are removed first.
    private fun getCompanyInfo() {
        val map = HashMap<String, Any>()
        map["id"] = id
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable =
            RetrofitUtils.getInstance().getCompanyInfo(body)
        HttpUtils.initUtils()
            .method(observable, object :ResultCallBack<HttpReslut<CompanyDetialBean>>() {
                override fun returnBody(result: HttpReslut<CompanyDetialBean>) {
                    if ("SUCCESS" == result.code) {
                        val info = result.data
                        companyName = result.data.companyName
                        tv_companyName!!.text = result.data.companyName
                        tv_companyScale!!.text =
                            (result.data.scaleName ?: "") + (result.data.industryName ?: "")
                        tv_companyIntroduce!!.setChangeStateCallBack(object :CollapsibleTextViewTwo.changeState {
                            override fun changeFlag(state: View) {}
                            override fun changeState(state: Int) {}
                        })
                        // The share line changes only for a non-empty count other than "0"; for
                        // example, "12" shows 分享12次 with 12 in colour, and otherwise the previous
                        // text stays.
                        if (!TextUtils.isEmpty(result.data.shareCount)) {
                            if (!result.data.shareCount.equals("0")) {
                                tvShare!!.text = Html.fromHtml("分享<font color=\"#37C2BB\">" + result.data.shareCount + "</font>次")
                            }
                        }

                        tv_companyIntroduce!!.setText(result.data.companyIntroduce)
                        tv_companyAddress!!.text =
                            (result.data.registeredProvinceName ?: "") + (result.data.registeredCityName ?: "") + (result.data.registeredAreaName ?: "") + (result.data.location ?: "") + (result.data.address ?: "")
                        tvEmail!!.text = info.companyEmail ?: ""
                        tvFaRen!!.text = info.corporateRepresentative ?: ""
                        tvTime!!.text = info.foundTimeStr ?: ""
                        tvPrice!!.text = (info.registeredCapital ?: "") + (info.registeredUnit ?: "")
                        tvAddress!!.text = info.registeredCity ?: ""
                        tvJingYing!!.setText(info.businessScope ?: "")
                        // Stored before the icon is chosen, so the next tap acts on this state.
                        isFollow = result.data.isFollow
                        if (isFollow == 0) {
                            iv_follow!!.setImageResource(R.mipmap.nolike)
                        } else {
                            iv_follow!!.setImageResource(R.mipmap.like)
                        }
                        val list = result.data.companyProductList
                        // Cleared first so repeated loads do not duplicate products; the title is
                        // hidden when the list is null or empty.
                        mList.clear()
                        if (list != null && list.isNotEmpty()) {
                            mList.addAll(list)
                            tv_productIntroduce_title!!.visibility = View.VISIBLE
                        } else {
                            tv_productIntroduce_title!!.visibility = View.GONE
                        }
                        adapter.notifyDataSetChanged()
                        // Old tags are removed so a reload does not stack a second set.
                        flexLayout!!.removeAllViews()
                        if (result.data.companyWelfareList != null&& result.data.companyWelfareList.isNotEmpty()) {
                            flexLayout?.visibility=View.VISIBLE
                            var temPosition: Int = result.data.companyWelfareList.size
                            for (i in 0 until temPosition) {
                                // Inflates one tag view per welfare entry and sets its label to
                                // that entry.
                                val contentView = View.inflate(this@UserCompanyDetailsActivity, R.layout.item_flexlayout_fl, null)
                                val tvInfo = contentView.findViewById<TextView>(R.id.tv_label)
                                tvInfo.setText(result.data.companyWelfareList.get(i))
                                flexLayout?.addView(contentView)
                            }
                        }else{
                            flexLayout?.visibility=View.GONE
                        }
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }

            },true)
    }

    private fun initAdapter() {
        adapter = object : MultiLayoutRecyclerAdapter<CompanyProduct>(R.layout.item_product, this, mList) {
            // Fills each product row with its logo, name and collapsible introduction.
            public override fun onBindBodyView(holder: MultiLayoutViewHolder?, data: CompanyProduct, realPosition: Int) {
                Glide.with(this@UserCompanyDetailsActivity).asBitmap().load(data.productLogo).into(holder?.getView(R.id.civ) as ImageView)
                holder?.setViewText(R.id.tv_productName, data.productName ?: "")
                val productIntroduce = (holder?.getView(R.id.tv_productIntroduce) as CollapsibleTextViewTwo?)
                // The collapsible view is given callbacks that do nothing.
                productIntroduce?.setChangeStateCallBack(object :CollapsibleTextViewTwo.changeState {
                    override fun changeFlag(state: View) {}
                    override fun changeState(state: Int) {}
                })
                productIntroduce?.setText(data.productIntroduce)
            }
        }
        // Products are shown in a vertical list.
        rv_list!!.layoutManager = LinearLayoutManager(this)
        rv_list!!.adapter = adapter
    }
}
