/*
 * Shows a filter screen of single-choice option groups, returns the chosen options to the caller
 * under "choice", and restores earlier picks passed in as "choiceList". The integer "type" extra
 * decides which groups appear. initView runs showSelect to copy the earlier picks into the six
 * string fields. It then builds the group list in mList, seeds each option list with a "不限" entry,
 * and starts six requests that append the server's options. Each option's selected flag comes from
 * comparing its name to the matching string field, so showSelect must run before the seeding and
 * the requests. Selection state lives in the ChoickChildBean objects themselves, which the nested
 * adapters, the clear button and the confirm button all read or write.
 */
package com.solnevan.app.user.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.BaseActivity
import com.caltezo.bean.GsxzListBean
import com.caltezo.bean.SxAreaListBean
import com.caltezo.bean.SxGsgmListBean
import com.caltezo.bean.SxGzjyListBean
import com.caltezo.bean.SxxLListBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.solnevan.app.R
import com.solnevan.app.yinqiao.bean.ChoickBean
import com.solnevan.app.yinqiao.bean.ChoickChildBean
import kotlinx.android.synthetic.main.activity_choice.*

class UserJobChoiceActivity : BaseActivity() {

    // Earlier picks passed in by the caller; each entry's type tag tells showSelect which field to
    // fill.
    private var choiceList = ArrayList<ChoickChildBean>()
    private lateinit var adapter: MultiLayoutRecyclerAdapter<ChoickBean>
    // Groups shown by the outer adapter; each wraps one of the option lists below by reference, so
    // later additions to those lists appear after notifyDataSetChanged.
    private var mList = ArrayList<ChoickBean>()
    private var addressList = ArrayList<ChoickChildBean>()
    private var xlList = ArrayList<ChoickChildBean>()
    private var jYList = ArrayList<ChoickChildBean>()
    private var gmList = ArrayList<ChoickChildBean>()
    private var xzList = ArrayList<ChoickChildBean>()
    private var qyxzList = ArrayList<ChoickChildBean>()
    // Chooses which groups appear: 1 shows only address, 2 adds education, experience and scale, 3
    // adds salary to those, 4 adds company nature as well, and 5 shows address, scale and company
    // nature.
    private var type = 1//筛选的类型
    // Each field holds the name of the earlier pick for its group, or "不限" when there was none,
    // and is compared against option names to mark the initial selection.
    var yearClaims = "不限"//经验
    var degreeClaims = "不限"//学历
    var companyScale = "不限"//公司规模
    var cityCode = "不限"//地址
    var xzCode = "不限"//薪资
    var qyxzCode = "不限"//企业性质


    override fun layoutId(): Int {
        return R.layout.activity_choice
    }

    override fun initView() {
        // Both extras are required: a missing bundle throws at the !!, and the cast assumes an
        // ArrayList of ChoickChildBean.
        type = intent.extras!!.getInt("type")
        choiceList = intent.extras!!.getSerializable("choiceList") as ArrayList<ChoickChildBean>

        showSelect("")
        tv_title.setBarTitle("筛选")

        tv_title.backImg.setOnClickListener(View.OnClickListener {
            finish()
        })

        // Collects every selected option across the shown groups and returns them as a
        // serializable list under "choice" with RESULT_OK.
        tv_sure.setOnClickListener {
            val intent = Intent()
            val data = ArrayList<ChoickChildBean>()
            // Walks only the groups in mList, so options in lists that the current type does not
            // show never reach the result, even if flagged.
            mList.forEach {
                val list = it.list
                list.forEach { bean ->
                    run {
                        if (bean.isSelect) {
                            data.add(bean)
                        }
                    }
                }
            }

            intent.putExtra("choice", data)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        tv_clean.setOnClickListener {

            addressList.forEach {
                it.isSelect = false
            }
            // Index 0 is the "不限" entry added in initView before any request, so it exists even
            // when a fetch fails.
            addressList[0].isSelect = true
            // Only lists shown for this type are reset; for type 1 no branch matches, so only the
            // address list is reset.
            if (type == 2) {
                gmList.forEach {
                    it.isSelect = false
                }
                xlList.forEach {
                    it.isSelect = false
                }
                jYList.forEach {
                    it.isSelect = false
                }
                gmList[0].isSelect = true
                xlList[0].isSelect = true
                jYList[0].isSelect = true
            } else if (type == 3) {
                gmList.forEach {
                    it.isSelect = false
                }
                xlList.forEach {
                    it.isSelect = false
                }
                jYList.forEach {
                    it.isSelect = false
                }
                xzList.forEach {
                    it.isSelect = false
                }
                gmList[0].isSelect = true
                xlList[0].isSelect = true
                jYList[0].isSelect = true
                xzList[0].isSelect = true
            } else if (type == 4) {
                gmList.forEach {
                    it.isSelect = false
                }
                xlList.forEach {
                    it.isSelect = false
                }
                jYList.forEach {
                    it.isSelect = false
                }
                xzList.forEach {
                    it.isSelect = false
                }
                qyxzList.forEach {
                    it.isSelect = false
                }
                gmList[0].isSelect = true
                xlList[0].isSelect = true
                jYList[0].isSelect = true
                xzList[0].isSelect = true
                qyxzList[0].isSelect = true
            } else if (type == 5) {
                qyxzList.forEach {
                    it.isSelect = false
                }
                gmList.forEach {
                    it.isSelect = false
                }
                gmList[0].isSelect = true
                qyxzList[0].isSelect = true
            }

            // The fields are reset as well, but they only affect the selection of options that
            // arrive from requests after this point.
            yearClaims = "不限"//经验
            degreeClaims = "不限"//学历
            companyScale = "不限"//公司规模
            cityCode = "不限"//地址
            xzCode = "不限"//薪资
            qyxzCode = "不限"//企业性质
            adapter.notifyDataSetChanged()
        }

        // Each outer row shows a group title and a three-column grid of that group's options,
        // colored by their selected flag.
        adapter = object : MultiLayoutRecyclerAdapter<ChoickBean>(R.layout.item_view_choice, this, mList) {
            override fun onBindBodyView(holder: MultiLayoutViewHolder, data: ChoickBean, realPosition: Int) {


                holder.setViewText(R.id.tv_title, data.title)

                // A new child adapter is built on every bind, so selection lives only in data.list
                // and not in any adapter.
                val rv_list: RecyclerView = holder.getView(R.id.grid_view) as RecyclerView
                rv_list.layoutManager = GridLayoutManager(this@UserJobChoiceActivity, 3)
                val adaperChild = object : MultiLayoutRecyclerAdapter<ChoickChildBean>(R.layout.view_grad_view_user, this@UserJobChoiceActivity, data.list) {
                    override fun onBindBodyView(holder: MultiLayoutViewHolder, dataChild: ChoickChildBean, realPosition: Int) {
                        if (dataChild.isSelect) {
                            (holder.getView(R.id.text_view) as TextView).setTextColor(ContextCompat.getColor(this@UserJobChoiceActivity, R.color.color_37c2bb))
                            (holder.getView(R.id.text_view) as TextView).background = ContextCompat.getDrawable(this@UserJobChoiceActivity, R.drawable.shape_37c2bb)
                        } else {
                            (holder.getView(R.id.text_view) as TextView).setTextColor(ContextCompat.getColor(this@UserJobChoiceActivity, R.color.color_8f8f92))
                            (holder.getView(R.id.text_view) as TextView).setBackgroundColor(ContextCompat.getColor(this@UserJobChoiceActivity, R.color.color_f5f5f5))
                        }
                        (holder.getView(R.id.text_view) as TextView).text = data.list[realPosition].name
                    }
                }
                rv_list.adapter = adaperChild
                // Single choice per group: the tapped position becomes selected and every other
                // option in the same group is cleared. For example, tapping position 2 in a group
                // of four leaves only index 2 selected.
                adaperChild.setmAdapterItemClickListener { _, position ->
                    data.list.forEach { bean -> bean.isSelect = data.list.indexOf(bean) == position }
                    adaperChild.notifyDataSetChanged()
                }
            }
        }
        // This rv_list is the screen's outer list; the one inside onBindBodyView is a local grid
        // for each row.
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.isFocusableInTouchMode = false
        rv_list.adapter = adapter
        // Groups can be added before their option lists fill, because each group holds its list by
        // reference.
        mList.clear()
        mList.add(ChoickBean("地址", addressList))
        if (type == 2) {
            mList.add(ChoickBean("学历要求", xlList))
            mList.add(ChoickBean("经验要求", jYList))
            mList.add(ChoickBean("公司规模", gmList))
        } else if (type == 3) {
            mList.add(ChoickBean("薪资范围", xzList))
            mList.add(ChoickBean("学历要求", xlList))
            mList.add(ChoickBean("经验要求", jYList))
            mList.add(ChoickBean("公司规模", gmList))
        } else if (type == 4) {
            mList.add(ChoickBean("薪资范围", xzList))
            mList.add(ChoickBean("学历要求", xlList))
            mList.add(ChoickBean("经验要求", jYList))
            mList.add(ChoickBean("公司规模", gmList))
            mList.add(ChoickBean("企业性质", qyxzList))
        } else
            if (type == 5) {
                mList.add(ChoickBean("公司规模", gmList))
                mList.add(ChoickBean("企业性质", qyxzList))
            }

        // Adding "不限" first fixes it at index 0, which the clear button relies on. It starts
        // selected only when no earlier pick changed that field: an earlier pick tagged "学历"
        // changes degreeClaims, so the education "不限" entry starts unselected.
        addressList.add(ChoickChildBean("不限" == cityCode, "地址", "", "不限"))
        xlList.add(ChoickChildBean("不限" == degreeClaims, "学历", "", "不限"))
        jYList.add(ChoickChildBean("不限" == yearClaims, "经验", "", "不限"))
        gmList.add(ChoickChildBean("不限" == companyScale, "规模", "", "不限"))
        xzList.add(ChoickChildBean("不限" == xzCode, "薪资", "", "不限", null, null))
        qyxzList.add(ChoickChildBean("不限" == qyxzCode, "企业性质", "", "不限"))


        // All six lists are requested whatever the type. Responses may arrive in any order; each
        // appends after the "不限" entry and then refreshes the outer list.
        getAddressList()
        getXlList()
        getGzjyList()
        getGmList()
        querySalaryScope()
        getGsxz()


    }

    // Copies the name of each earlier pick into the field matching its type tag. Entries with an
    // unknown tag are ignored, and a later entry with the same tag overwrites an earlier one.
    private fun showSelect(flag: String) {
        if (choiceList.size > 0) {
            choiceList.forEach {
                when {
                    "地址" == it.type -> {
                        cityCode = it.name
                    }
                    "经验" == it.type -> {
                        yearClaims = it.name
                    }
                    "学历" == it.type -> {
                        degreeClaims = it.name
                    }
                    "规模" == it.type -> {
                        companyScale = it.name
                    }
                    "薪资" == it.type -> {
                        xzCode = it.name
                    }
                    "企业性质" == it.type -> {
                        qyxzCode = it.name
                    }
                }
            }
        }
    }


    /**
     * 公司规模列表
     */
    private fun getGmList() {
        // The request body is built from an empty map.
        val map = HashMap<String, Any>()
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().getCompanyScaleList(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<List<SxGsgmListBean>>>() {
            override fun returnBody(result: HttpReslut<List<SxGsgmListBean>>) {
                if ("SUCCESS" == result.code) {
                    result.data.forEach {
                        // An option is marked selected when its scale name equals the earlier
                        // pick, so the previous choice is restored by name, not by id.
                        gmList.add(ChoickChildBean(it.scaleName == companyScale, "规模", it.id.toString(), it.scaleName))
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    // On a code other than "SUCCESS", only the server message is shown, and the
                    // list keeps just its "不限" entry.
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }

    /**
     * 地址列表
     */
    private fun getAddressList() {
        val map = HashMap<String, Any>()
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().getSxArea(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<List<SxAreaListBean>>>() {
            override fun returnBody(result: HttpReslut<List<SxAreaListBean>>) {
                if ("SUCCESS" == result.code) {
                    result.data.forEach {
                        // The earlier address pick is matched against each region name.
                        addressList.add(ChoickChildBean(this@UserJobChoiceActivity.cityCode == it.regionName, "地址", it.id.toString(), it.regionName))
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }

    /**
     * 学历列表
     */
    private fun getXlList() {
        val map = HashMap<String, Any>()
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().getSxXl(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<List<SxxLListBean>>>() {
            override fun returnBody(result: HttpReslut<List<SxxLListBean>>) {
                if ("SUCCESS" == result.code) {
                    result.data.forEach {
                        // The earlier education pick is matched against degreeName.
                        xlList.add(ChoickChildBean(it.degreeName == degreeClaims, "学历", it.id.toString(), it.degreeName))
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }

    /**
     * 工作经验列表
     */
    private fun getGzjyList() {
        val map = HashMap<String, Any>()
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().getSxGzjy(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<List<SxGzjyListBean>>>() {
            override fun returnBody(result: HttpReslut<List<SxGzjyListBean>>) {
                if ("SUCCESS" == result.code) {
                    result.data.forEach {
                        // The earlier experience pick is matched against yearClaimsName.
                        jYList.add(ChoickChildBean(it.yearClaimsName == yearClaims, "经验", it.id.toString(), it.yearClaimsName))
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }

    /**
     * 薪资范围列表
     */
    private fun querySalaryScope() {
        val map = HashMap<String, Any>()
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().querySalaryScope(body)
        // The response is typed with SxAreaListBean, which here supplies salaryScope, salaryMin
        // and salaryMax.
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<List<SxAreaListBean>>>() {
            override fun returnBody(result: HttpReslut<List<SxAreaListBean>>) {
                if ("SUCCESS" == result.code) {
                    result.data.forEach {
                        // The "面议" option has no numeric range, so "面议" goes in the minimum slot
                        // and null in the maximum; every other option carries salaryMin and
                        // salaryMax from the response.
                        if (it.salaryScope == "面议") {
                            xzList.add(ChoickChildBean(it.salaryScope == xzCode, "薪资", it.id.toString(), it.salaryScope, "面议", null))
                        } else
                            xzList.add(ChoickChildBean(it.salaryScope == xzCode, "薪资", it.id.toString(), it.salaryScope, it.salaryMin, it.salaryMax))
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }

    /**
     * 企业性质列表
     */
    private fun getGsxz() {
        val map = HashMap<String, Any>()
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().queryGsxz(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<List<GsxzListBean>>>() {
            override fun returnBody(result: HttpReslut<List<GsxzListBean>>) {
                if ("SUCCESS" == result.code) {
                    result.data.forEach {
                        // The earlier company-nature pick is matched against the properties text.
                        qyxzList.add(ChoickChildBean(it.properties == qyxzCode, "企业性质", it.id.toString(), it.properties))
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }
}
