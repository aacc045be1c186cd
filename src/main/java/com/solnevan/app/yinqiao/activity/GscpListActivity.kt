/*
 * Shows the company's product list and lets the user add, open or delete products. Each onResume
 * builds a fresh adapter over the list field, attaches it and refetches the products, so returning
 * from the add or edit screen shows current data. Deleting posts the product id and, on a SUCCESS
 * code, triggers the same refetch. Page-tracking calls mark creation in initView and destruction
 * in onDestroy.
 */
package com.solnevan.app.yinqiao.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseActivity
import com.caltezo.bean.CompanyProductBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.solnevan.app.R
import kotlinx.android.synthetic.main.activity_gscp_list.*

/**
 * 描述 公司产品介绍列表
 */
class GscpListActivity : BaseActivity() {
    // Passed to the adapter and refilled by the fetch callback; it is cleared and refilled, never
    // reassigned.
    var list = ArrayList<CompanyProductBean>()
    // Assigned in onResume before getCompanyList runs, so the fetch callback can notify it.
    private lateinit var adapter: MultiLayoutRecyclerAdapter<CompanyProductBean>
    override fun layoutId(): Int {
        return R.layout.activity_gscp_list
    }

    override fun initView() {
        tv_title.setBarTitle("产品介绍")
        tv_title.backImg.setOnClickListener {
            finish()
        }
        tv_add_produce.setOnClickListener {
            startActivity(AddGsCpActivity::class.java)
        }
        // Records the page visit with the current time in milliseconds; pageModBuriedPoint in
        // onDestroy is its counterpart.
        pageAddBuriedPoint("1", "2","2", System.currentTimeMillis().toString())


    }

    override fun onDestroy() {
        super.onDestroy()
        pageModBuriedPoint( System.currentTimeMillis().toString())

    }

    override fun onResume() {
        super.onResume()
        // Rebuilt on every resume, replacing the previous adapter on the RecyclerView while
        // reusing the same list.
        adapter = object : MultiLayoutRecyclerAdapter<CompanyProductBean>(
                R.layout.view_company_list,
                this,
                list
        ) {
            override fun onBindBodyView(holder: MultiLayoutViewHolder, data: CompanyProductBean, realPosition: Int) {
                // The row disappears only after the server confirms and the list is reloaded.
                holder.getView<TextView>(R.id.tv_del).setOnClickListener { del(data.id.toString()) }
                Glide.with(this@GscpListActivity)
                        .asBitmap()
                        .load(data.productLogo)
                        .into(holder.getView<ImageView>(R.id.circile_iv))
                holder.setViewText(R.id.product_name, data.productName)
                holder.setViewText(R.id.product_introduce, data.productIntroduce)
                holder.getView<LinearLayout>(R.id.ll).setOnClickListener {
                    val bundle = Bundle()
                    // The bean is stored under AddGsCpActivity's simple class name, so the
                    // receiving screen must read that key; it is looked up by realPosition when
                    // clicked.
                    bundle.putSerializable(
                            AddGsCpActivity::class.java.simpleName,
                            list[realPosition]
                    )
                    startActivity(AddGsCpActivity::class.java, bundle)
                }
            }

        }


        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        getCompanyList()
    }

    fun del(id: String) {
        val params = java.util.HashMap<String, Any>()
        params["id"] = id
        val body = DataUtils.initUtils().dataPostBody(params)
        val deleteProduct = RetrofitUtils.getInstance().deleteCompanyProduct(body)
        HttpUtils.initUtils().method(deleteProduct, object : ResultCallBack<HttpReslut<String>>() {
            override fun returnBody(result: HttpReslut<String>) {
                // Only the exact code SUCCESS counts as success; otherwise the server message is
                // toasted and the list stays as it was.
                if ("SUCCESS" == result.code) {
                    getCompanyList()
                } else {
                    ToastUtils.showShort(result.msg)
                }

            }

        }, false)
    }

    private fun getCompanyList() {
        val params = HashMap<String, Any>()
        val body = DataUtils.initUtils().dataPostBody(params)

        val companyProductList = RetrofitUtils.getInstance().companyProductList(body)
        HttpUtils.initUtils().method(companyProductList, object : ResultCallBack<HttpReslut<List<CompanyProductBean>>>() {
            override fun returnBody(result: HttpReslut<List<CompanyProductBean>>) {
                if ("SUCCESS" == result.code) {

                    // An empty data result leaves the list empty.
                    list.clear()
                    list.addAll(result.data)
                    adapter.notifyDataSetChanged()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }

        }, true)
    }
}
