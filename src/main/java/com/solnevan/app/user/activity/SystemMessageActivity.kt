/*
 * Shows system messages in a paged list with pull-to-refresh and load-more. initView sets up the
 * refresh listener and the adapter before calling autoRefresh. The refresh callback resets page
 * and calls pullLoad, and pullLoad's response callback uses the adapter, so both must exist first.
 * pullLoad posts the current page number and, on success, either shows the empty view or appends
 * results to mList, the list handed to the adapter. page advances only while fewer items than the
 * server's total are loaded; once all are loaded, load-more is switched off until the next refresh
 * turns it back on.
 */
package com.solnevan.app.user.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.SystemMessageBean
import com.caltezo.bean.SystemMessageChildBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_system_message.*

class SystemMessageActivity : BaseActivity() {
    // Assigned in initAdapter; it must run before any response arrives, because returnBody calls
    // notifyDataSetChanged on it.
    private lateinit var adapter: MultiLayoutRecyclerAdapter<SystemMessageChildBean>
    // Latest total count reported by the server, compared against mList.size to decide whether
    // more pages remain.
    private var total: Int = 0
    private var type: Int = 0
    // One-based number of the next page to request, sent as pageNo.
    private var page = 1
    // Passed to the adapter's constructor in initAdapter and afterwards only changed in place, by
    // clearing and appending.
    private var mList = arrayListOf<SystemMessageChildBean>()

    override fun layoutId() = R.layout.activity_system_message

    override fun initView() {
        btbvBar.setBarTitle("系统消息")
            .getBackImg()
            .clickWithTrigger {
                AppManager.getAppManager().finishActivity(this)
            }
        btbvBar.visibility = View.VISIBLE
        // The empty view stays up until a response with items hides it.
        vEmpty.visibility = View.VISIBLE
        initListener()
        initAdapter()
        // Triggers onRefresh, which starts the first page load.
        srl.autoRefresh()
    }


    private fun initListener() {
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pullLoad()
                // Load-more is finished after a fixed 2 seconds, whether or not the request has
                // returned by then.
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishLoadMore()
                }, 2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                // Re-enabled here because an earlier pass may have disabled load-more after
                // reaching the total.
                refreshLayout.setEnableLoadMore(true)
                pullLoad()
                refreshLayout.layout.postDelayed({
                    refreshLayout.finishRefresh()
                }, 2000)
            }
        })

    }

    private fun pullLoad() {
        val map = hashMapOf<String, String>()
        map["pageNo"] = page.toString()
        map["messageType"] = "3"
        val body = DataUtils.initUtils()
            .dataPostBody(map)

        val getSystemMessageList = RetrofitUtils.getInstance()
            .getSystemMessageList(body)

        HttpUtils.initUtils()
            .method(getSystemMessageList, object : ResultCallBack<HttpReslut<SystemMessageBean>>() {
                override fun returnBody(result: HttpReslut<SystemMessageBean>) {
                    // Any other code shows the server's msg as a toast and leaves mList and the
                    // views as they were.
                    if ("SUCCESS" == result.code) {
                        val list = result.data.list
                        if (list.isNullOrEmpty()) {
                            // Only the first page shows the empty view; later pages keep what is loaded
                            if (page == 1) {
                                vEmpty.visibility = View.VISIBLE

                                recyclerView.visibility = View.INVISIBLE
                            }
                        } else {
                            vEmpty.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE


                            // Clearing only on page 1 makes a refresh replace the list while later
                            // pages append to it.
                            if (page == 1) {
                                mList.clear()
                            }

                            mList.addAll(list)
                            total = result.data.total

                            // Example: with total 25 and 10 items per page, pages 1 and 2 leave
                            // mList at 10 and 20, so page rises to 3. Page 3 brings mList to 25,
                            // which reaches the total, so load-more is disabled and page stays 3.
                            if (mList.size >= total) {
                                srl.setEnableLoadMore(false)
                            } else {
                                page++
                            }
                            adapter.notifyDataSetChanged()
                        }


                        adapter.notifyDataSetChanged()
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }
            }, true, false)

    }

    private fun initAdapter() {
        adapter = object : MultiLayoutRecyclerAdapter<SystemMessageChildBean>(
            R.layout.view_system_info,
            this,
            mList
        ) {
            // Fills each row with the message title, content and update time; the title view id is
            // taken from a different R class than the other two.
            override fun onBindBodyView(holder: MultiLayoutViewHolder, data: SystemMessageChildBean, realPosition: Int) {
                holder.setViewText(com.ixmetro.commonlibrary.R.id.tv_name, data.messageTitle)
                holder.setViewText(R.id.time, data.content)
                holder.setViewText(R.id.push_time, data.updateTime)



            }


        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun onClickListener() {
        super.onClickListener()

    }
}
