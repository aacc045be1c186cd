/*
 * Lets the user choose company welfare items from a four-column grid and save the chosen names.
 * Loading makes two requests in sequence: the full welfare catalogue, then the names the company
 * already has, which mark matching catalogue entries as selected before they fill the list. Taps
 * toggle an item's isSelect flag, the clear button resets the selection, and save posts the
 * selected names and closes on success. Binding reads isSelect, so each change is followed by
 * notifyDataSetChanged.
 */
package com.solnevan.app.yinqiao.activity

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.BaseActivity
import com.caltezo.bean.CompanyWelfareBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.solnevan.app.R
import kotlinx.android.synthetic.main.activity_gsfl.*

/**
 * 描述：公司福利
 */
class GsflActivity : BaseActivity() {
    // Passed to the adapter and used by the click handlers; it is cleared and refilled, never
    // reassigned.
    var list = ArrayList<CompanyWelfareBean>()
    private lateinit var adapter: MultiLayoutRecyclerAdapter<CompanyWelfareBean>
    override fun layoutId(): Int {
        return R.layout.activity_gsfl
    }

    override fun initView() {
        tv_title.backImg.setOnClickListener {
            finish()
        }

        // Clearing does not empty the selection: each item ends selected exactly when its
        // welfareName equals the fixed string compared here.
        tv_clean.setOnClickListener {

            list.forEach {
                it.isSelect = "五险一金" == it.welfareName
            }
            adapter.notifyDataSetChanged()
        }
        tv_save.setOnClickListener {
            // Names are collected in list order, e.g. [A selected, B not, C selected] yields [A,
            // C].
            val selectedNames = ArrayList<String>()
            list.forEach {
                if (it.isSelect) {
                    selectedNames.add(it.welfareName)
                }
            }

            val params = HashMap<String, Any>()
            params["companyWelfareList"] = selectedNames
            val body = DataUtils.initUtils().dataPostBody(params)
            // Sent under the key companyWelfareList; success toasts the message and finishes,
            // failure toasts it and stays.
            val updateBaseInfo = RetrofitUtils.getInstance().updateBaseInfo(body)
            HttpUtils.initUtils().method(updateBaseInfo, object : ResultCallBack<HttpReslut<String>>() {
                override fun returnBody(result: HttpReslut<String>) {
                    if ("SUCCESS" == result.code) {
                        ToastUtils.showShort(result.msg)
                        finish()
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }

            }, true)

        }
        // Created after the click listeners above, which touch adapter only when clicked, by then
        // it is assigned.
        adapter = object : MultiLayoutRecyclerAdapter<CompanyWelfareBean>(R.layout.view_grad_view_user, this, list) {
            override fun onBindBodyView(holder: MultiLayoutViewHolder, dataChild: CompanyWelfareBean, realPosition: Int) {

                // Both branches set text and background because RecyclerView reuses views that
                // keep the previous item's colors.
                if (dataChild.isSelect) {
                    holder.getView<TextView>(R.id.text_view).setTextColor(ContextCompat.getColor(this@GsflActivity, R.color.white))
                    holder.getView<TextView>(R.id.text_view).setBackgroundColor(ContextCompat.getColor(this@GsflActivity, R.color.color_37c2bb))
                } else {
                    holder.getView<TextView>(R.id.text_view).setTextColor(ContextCompat.getColor(this@GsflActivity, R.color.color_8f8f92))
                    holder.getView<TextView>(R.id.text_view).setBackgroundColor(ContextCompat.getColor(this@GsflActivity, R.color.color_f5f5f5))
                }
                holder.getView<TextView>(R.id.text_view).text = dataChild.welfareName

            }
        }
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        recyclerView.adapter = adapter
        // layoutPosition indexes list directly, so adapter positions must match list order one to
        // one.
        adapter.setmAdapterItemClickListener(object : MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
            override fun adapterItemClick(data: Any?, layoutPosition: Int) {
                val item = list[layoutPosition]
                item.isSelect = !item.isSelect
                adapter.notifyDataSetChanged()
            }

        })

        getWelfareList()
        pageAddBuriedPoint("1", "2","2", System.currentTimeMillis().toString())

    }

    override fun onDestroy() {
        super.onDestroy()
        pageModBuriedPoint( System.currentTimeMillis().toString())

    }

    // Its result is not shown until getCompanyWelfareList has marked the saved choices; on failure
    // nothing is loaded.
    private fun getWelfareList() {
        val welfareList = RetrofitUtils.getInstance().welfareList
        HttpUtils.initUtils().method(welfareList, object : ResultCallBack<HttpReslut<List<CompanyWelfareBean>>>() {
            override fun returnBody(result: HttpReslut<List<CompanyWelfareBean>>) {
                if ("SUCCESS" == result.code) {
                    getCompanyWelfareList(result.data)
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }

        }, true)

    }

    private fun getCompanyWelfareList(data: List<CompanyWelfareBean>) {


        val companyWelfareList = RetrofitUtils.getInstance().companyWelfareList
        HttpUtils.initUtils().method(companyWelfareList, object : ResultCallBack<HttpReslut<List<String>>>() {
            override fun returnBody(result: HttpReslut<List<String>>) {
                if ("SUCCESS" == result.code) {
                    // Each catalogue item is compared with every saved name: catalogue [A, B, C]
                    // with saved [B] selects only B, and saved names missing from the catalogue
                    // are ignored. Nothing is set to false here.
                    data.forEach { data ->
                        result.data.forEach { s ->
                            if (data.welfareName == s) {
                                data.isSelect = true
                            }
                        }
                    }

                    list.clear()

                    list.addAll(data)
                    adapter.notifyDataSetChanged()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }

        }, true)


    }
}
