/*
 * Lists the job fairs the server returns and shows a QR code image in the show_iv overlay. On
 * start, pullLoad posts isAppoint=1 and refills the shared list, then refreshes the adapter.
 * Tapping a row sends that row's jobFairId to getDetail, which loads the returned codeUrl into the
 * overlay. Tapping ll_qyewm instead loads the codeUrl held in the app-wide user data. Tapping the
 * overlay hides it.
 */
package com.solnevan.app.yinqiao.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseActivity
import com.caltezo.bean.ZphChildBean
import com.caltezo.bean.ZphDetailBean
import com.caltezo.bean.ZphListBean
import com.caltezo.network.network.BaseApp
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.solnevan.app.R
import kotlinx.android.synthetic.main.activity_my_erwm.*

class MyErWmActivity : BaseActivity() {
    // The same instance is handed to the adapter and read by the row click handler. pullLoad
    // changes its contents in place instead of assigning a new list, so all three keep working on
    // one list.
    private var list: ArrayList<ZphChildBean> = ArrayList()
    private lateinit var adapter: MultiLayoutRecyclerAdapter<ZphChildBean>

    override fun layoutId(): Int {
        return R.layout.activity_my_erwm
    }

    override fun initView() {
        tv_title.setBarTitle("我的二维码")
        tv_title.backImg.setOnClickListener { finish() }
        adapter = object :
            MultiLayoutRecyclerAdapter<ZphChildBean>(R.layout.view_my_er_wm, this@MyErWmActivity, list) {
            override fun onBindBodyView(holder: MultiLayoutViewHolder, data: ZphChildBean, realPosition: Int) {
                holder.setViewText(R.id.tv_ewm, data.jobFairName)
            }
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this@MyErWmActivity)
        adapter.setmAdapterItemClickListener(object : MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
            override fun adapterItemClick(t: Any?, position: Int) {
                // The clicked position is used as an index into list, so adapter positions must
                // match list order.
                getDetail(list[position].jobFairId.toString())
            }
        })
        pullLoad()
        show_iv.setOnClickListener {
            // Only VISIBLE and GONE are switched; an INVISIBLE overlay stays as it is.
            if (show_iv.visibility == View.VISIBLE) {
                show_iv.visibility = View.GONE
            } else if (show_iv.visibility == View.GONE) {
                show_iv.visibility = View.VISIBLE
            }
        }
        ll_qyewm.setOnClickListener {
            show_iv.visibility = View.VISIBLE
            // The code here comes from the stored user data rather than from a job fair detail
            // request.
            Glide.with(this).asBitmap().load(BaseApp.initBaseApp().appInfoBean.userData.codeUrl).into(show_iv)
        }

        pageAddBuriedPoint("1", "2", "1", "")

    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the pageAddBuriedPoint call made in initView.
        pageModBuriedPoint("")
    }

    private fun getDetail(jobFairId: String) {
        val map: HashMap<String, Any> = HashMap<String, Any>()
        map["jobFairId"] = jobFairId
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().zphDetail(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<ZphDetailBean>>() {
            override fun returnBody(result: HttpReslut<ZphDetailBean>) {
                // Only the code "SUCCESS" updates the overlay. Any other code shows the server
                // message as a toast and leaves the overlay unchanged.
                if ("SUCCESS" == result.code) {
                    show_iv.visibility = View.VISIBLE
                    Glide.with(this@MyErWmActivity).asBitmap().load(result.data.codeUrl).into(show_iv)
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true)
    }

    private fun pullLoad() {
        val map: HashMap<String, Any> = HashMap<String, Any>()
        map["isAppoint"] = "1"
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().getQyZphList(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<ZphListBean>>() {
            override fun returnBody(result: HttpReslut<ZphListBean>) {
                if ("SUCCESS" == result.code) {
                    // Clearing first makes a reload replace the rows instead of appending
                    // duplicates.
                    list.clear()
                    list.addAll(result.data.list)
                    adapter.notifyDataSetChanged()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true)
    }

}
