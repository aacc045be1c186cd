/*
 * Shows a list of received items fetched from the server, each row showing a name, a position
 * title and an update time, and opens a detail screen on tap. initView builds the adapter over the
 * shared list, wires the click handler and then requests the data. The network callback refills
 * that same list, notifies the adapter and switches between the empty view and the list.
 */
package com.solnevan.app.yinqiao.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseActivity
import com.caltezo.bean.FaceBean
import com.caltezo.bean.FaceBeanItem
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.solnevan.app.R
import kotlinx.android.synthetic.main.activity_ysdjl_list.*
import okhttp3.RequestBody

/**
 * description 已收简历列表
 **/
class YsdjlListActivity : BaseActivity() {
    private lateinit var adapter: MultiLayoutRecyclerAdapter<FaceBeanItem>
    /**
     * The adapter and the click handler both read this one instance, so the callback refills it in
     * place instead of replacing it.
     */
    private var list = ArrayList<FaceBeanItem>()
    override fun layoutId(): Int {
        return R.layout.activity_ysdjl_list
    }

    override fun initView() {
        tv_title.setBarTitle("已收简历")
        tv_title.backImg.setOnClickListener { finish() }
        adapter = object : MultiLayoutRecyclerAdapter<FaceBeanItem>(
            R.layout.view_ysdjl_item,
            this,
            list
        ) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder,
                data: FaceBeanItem,
                realPosition: Int
            ) {
                // Every row gets the same launcher icon; no image is taken from the item.
                Glide.with(this@YsdjlListActivity).asBitmap().load(R.mipmap.ic_launcher_round)
                    .into(
                        holder.getView(R.id.iv_head) as ImageView
                    )

                // The name view id comes from a different R class than the other row views.
                holder.setViewText(com.ixmetro.commonlibrary.R.id.tv_name, data.name)
                holder.setViewText(
                    R.id.tv_sub_title,
                    "岗位：" + data.companyPositionName
                )
                holder.setViewText(R.id.tv_time, data.updateTime)
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The clicked row is found by indexing the shared list with position, and its personalId
        // is passed as a string under the key "id".
        adapter.setmAdapterItemClickListener(object : MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
            override fun adapterItemClick(o: Any, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", list[position].personalId.toString())
                startActivity(JobDetailsActivity::class.java, bundle)
            }
        })
        // This must run after the adapter is assigned, because the response callback calls
        // adapter.notifyDataSetChanged on the lateinit field.
        getListDate()
        pageAddBuriedPoint("1","3","1","")
    }

    override fun onDestroy() {
        super.onDestroy()
        pageModBuriedPoint("")
    }

    private fun getListDate() {
        val param = HashMap<String,String>()
        // Both filters are sent as strings and turned into a POST body by DataUtils.
        param.put("messageType","1")
        param.put("isToday","3")
        val requestBody: RequestBody = DataUtils.initUtils().dataPostBody(param)
        val observable =
            RetrofitUtils.getInstance().getPersonalMessageList(requestBody)
        HttpUtils.initUtils()
            .method(
                observable,
                object : ResultCallBack<HttpReslut<FaceBean>>() {
                    override fun returnBody(result: HttpReslut<FaceBean>) {
                        // Only the exact code "SUCCESS" changes the list; any other code shows
                        // result.msg and leaves the current rows on screen.
                        if ("SUCCESS" == result.code) {
                            // Clearing first makes each response replace the rows rather than
                            // append, so a repeated request adds no duplicates.
                            list.clear()
                            list.addAll(result.data)
                            adapter.notifyDataSetChanged()
                            // For example, an empty data list hides recyclerView and shows vEmpty;
                            // one or more items do the reverse.
                            if (list.size == 0) {
                                vEmpty.visibility = View.VISIBLE
                                recyclerView.visibility = View.GONE
                            } else {
                                vEmpty.visibility = View.GONE
                                recyclerView.visibility = View.VISIBLE
                            }
                        } else {
                            ToastUtils.showShort(result.msg)
                        }
                    }
                },
                true
            )
    }


}
