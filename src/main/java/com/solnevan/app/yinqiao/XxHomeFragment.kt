/*
 * Shows a fixed three-row message menu. pullLoad fills mList with hard-coded titles and icons and
 * refreshes the adapter, and tapping a row opens the list screen that matches its position.
 * initView must build the adapter before pullLoad runs, because pullLoad calls
 * notifyDataSetChanged on the lateinit adapter, which would throw if it were not yet set.
 */
package com.solnevan.app.yinqiao

import androidx.recyclerview.widget.LinearLayoutManager

import com.caltezo.BaseFragment
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.view.CircleImageView
import com.solnevan.app.R
import com.solnevan.app.yinqiao.activity.MsrcListActivity
import com.solnevan.app.yinqiao.activity.SystemListActivity
import com.solnevan.app.yinqiao.activity.YsdjlListActivity
import com.solnevan.app.yinqiao.bean.XxHomeBean

import kotlinx.android.synthetic.main.fragment_xx_home.*

import java.util.ArrayList

class XxHomeFragment : BaseFragment() {
    private lateinit var adapter: MultiLayoutRecyclerAdapter<XxHomeBean>
    /**
     * Shared by reference with the adapter; pullLoad refills it in place instead of replacing it.
     */
    private var mList: ArrayList<XxHomeBean> = arrayListOf()
    override fun getResourceId(): Int {
        return R.layout.fragment_xx_home
    }


    override fun initView() {
        initAdapter()

        pullLoad()
    }

    private fun pullLoad() {
        // Clearing first means a repeated call still leaves exactly three rows instead of adding
        // duplicates.
        mList.clear()

        mList.add(XxHomeBean("已收简历", "您有新的简历带查收哦~", R.mipmap.icon_yihsoujianli))
        mList.add(XxHomeBean("面试", "这里可以查看所有面试详情呦~", R.mipmap.icon_mianshi))
        mList.add(XxHomeBean("系统消息", "这里可以查看所有的系统消息哦~", R.mipmap.icon_xitongxiaoxi))

        adapter.notifyDataSetChanged()
    }


    private fun initAdapter() {
        adapter = object :
            MultiLayoutRecyclerAdapter<XxHomeBean>(R.layout.item_xx_home, mContext, mList) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder,
                data: XxHomeBean,
                realPosition: Int
            ) {

                holder.getView<CircleImageView>(R.id.civ).setImageResource(data.img)
                holder.setViewText(R.id.bigTitle, data.bigTitle)
                holder.setViewText(R.id.smallTitle, data.smallTitle)
            }

        }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter

        adapter.setmAdapterItemClickListener(object : MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
            override fun adapterItemClick(bean: Any?, position: Int) {
                // Positions follow the order in which pullLoad adds the rows, so reordering those
                // rows means reordering these branches too; any other position does nothing.
                when (position) {
                    0 -> {//已收简历
                        startActivity(YsdjlListActivity::class.java)
                    }
                    1 -> {//面试
                        startActivity(MsrcListActivity::class.java)

                    }
                    2 -> {//系统消息
                        startActivity(SystemListActivity::class.java)

                    }
                }

            }

        })
    }
}
