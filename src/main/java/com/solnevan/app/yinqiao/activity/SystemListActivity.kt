/*
 * Shows one list of system messages. initView sets the title bar and back button, sends a single
 * request for messageType "3", and builds a vertical RecyclerView whose rows show each item's
 * title, content and update time. The response callback refills the list in place and switches
 * between the list and the empty view. A non-SUCCESS code shows the server message as a toast.
 * Page analytics are recorded when the page opens and again in onDestroy.
 */
package com.solnevan.app.yinqiao.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.BaseActivity
import com.caltezo.bean.CompanyMessageBean
import com.caltezo.bean.CompanyMessageZBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.solnevan.app.R
import kotlinx.android.synthetic.main.activity_system_list.*

class SystemListActivity : BaseActivity() {
    // The same instance is passed to the adapter when it is built. The response callback clears
    // and refills this list instead of replacing it, then calls notifyDataSetChanged so the rows
    // are redrawn.
    private var list: ArrayList<CompanyMessageZBean> = arrayListOf()
    private lateinit var adapter: MultiLayoutRecyclerAdapter<CompanyMessageZBean>
    override fun layoutId(): Int {
        return R.layout.activity_system_list
    }

    override fun initView() {
        tv_title.setBarTitle("系统消息")
        tv_title.backImg.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        getListDate()
        adapter = object :
            MultiLayoutRecyclerAdapter<CompanyMessageZBean>(R.layout.view_system_info, this, list) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder,
                data: CompanyMessageZBean,
                realPosition: Int,
            ) {
                holder.setViewText(R.id.tv_name, data.messageTitle)
                // Despite the view ids, the message content goes into the view with id time, and
                // the update time goes into push_time.
                holder.setViewText(R.id.time, data.content)
                holder.setViewText(R.id.push_time, data.updateTime)
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        pageAddBuriedPoint("1", "2", "1", "")
    }

    override fun onDestroy() {
        super.onDestroy()
        pageModBuriedPoint("")
    }

    // Loads all messages in one request with no paging fields. A later call replaces the whole
    // list rather than appending to it.
    private fun getListDate() {
        val map = HashMap<String, Any>()
        map["messageType"] = "3"
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().getCompanyMessageList(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<CompanyMessageBean>>() {
            override fun returnBody(result: HttpReslut<CompanyMessageBean>) {
                result.apply {
                    if (code == "SUCCESS") {
                        list.clear()
                        list.addAll(result.data.list)
                        adapter.notifyDataSetChanged()
                        // An empty result, for example data.list with 0 items, hides the
                        // RecyclerView and shows vEmpty. Any non-empty result does the reverse.
                        if (list.size == 0) {
                            vEmpty.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        } else {
                            vEmpty.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                        }
                    } else {
                        // On a failed code, the list and both visibilities stay as they were.
                        ToastUtils.showShort(msg)
                    }
                }
            }
        }, true)
    }

}
