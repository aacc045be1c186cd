/*
 * Shows a paged, two-column grid of resume templates loaded from the server. The refresh listener
 * resets page to 1 and the load-more listener increments it. Both then call
 * queryResumeTemplateList, whose callback replaces or appends to mList and toggles the empty view.
 * The grid adapter holds mList directly. Tapping a card opens TemplateInfoActivity with that
 * Template attached, and each card fills its own nested two-column grid of labels.
 */
package com.solnevan.app.user.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.Template
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.BackTitleBarView
import com.caltezo.view.EmptyView
import com.solnevan.app.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 简历模板
 */
class JLTemplateActivity : BaseActivity() {

    private var adapter: MultiLayoutRecyclerAdapter<Template>? = null
    /**
     * One-based page number shared by both listeners and the response callback. The callback reads
     * it when the response arrives, so it sees the value set just before the request.
     */
    private var page: Int = 1

    override fun layoutId(): Int {
        return R.layout.activity_jl_template
    }

    override fun initView() {
        this.findViewById<BackTitleBarView>(R.id.btbvBar).also {
            it.setBarTitle("简历模板").getBackImg().clickWithTrigger {
                AppManager.getAppManager().finishActivity()
            }
        }

        initAdapter()

        // The first page is not requested here. It arrives through the onRefresh listener
        // registered in onClickListener, which resets page to 1.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    /**
     * This exact list is handed to the grid adapter in initAdapter. It must be mutated in place
     * and followed by notifyDataSetChanged, never reassigned.
     */
    private var mList: ArrayList<Template> = arrayListOf()

    private fun queryResumeTemplateList() {

        val params: HashMap<String, Any> = hashMapOf()
        //页码
        params["pageNo"] = page

        val jsonParams = DataUtils.initUtils().dataPostBody(params)

        val observable = RetrofitUtils.getInstance().queryResumeTemplateList(jsonParams)

        HttpUtils.initUtils().method(
            observable,
            object : ResultCallBack<HttpReslut<Template>>() {
                override fun returnBody(result: HttpReslut<Template>) {
                    if ("SUCCESS" == result.code) {
                        val data = result.data

                        val list = data.list
                        if (list?.isNotEmpty() == true) {
                            findViewById<EmptyView>(R.id.vEmpty).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.rvTemplate).visibility = View.VISIBLE

                            // On page 1 the old rows are cleared first, so a refresh replaces the
                            // list instead of appending duplicates.
                            if (page == 1) {
                                mList.clear()
                            }
                            mList.addAll(list)
                            adapter?.notifyDataSetChanged()
                        } else {
                            // An empty later page leaves the rows already shown visible; only an
                            // empty first page switches to the empty view.
                            if (page == 1) {
                                findViewById<EmptyView>(R.id.vEmpty).visibility = View.VISIBLE
                                findViewById<RecyclerView>(R.id.rvTemplate).visibility =
                                    View.INVISIBLE
                            }
                        }

                        // Load-more is disabled once the accumulated rows reach the server's
                        // total. For example, 25 rows against a total of 25 stops it, and an empty
                        // first page with a total of 0 also stops it.
                        if (mList.size >= data.total) {
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        // On a non-SUCCESS code only the message is shown; mList and the page
                        // views stay as they were.
                        ToastUtils.showShort(result.msg)
                    }
                }
            }
        )
    }

    private fun initAdapter() {
        adapter = object : MultiLayoutRecyclerAdapter<Template>(
            R.layout.item_template, this, mList
        ) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder?,
                data: Template,
                realPosition: Int
            ) {

                val ivImg = holder?.getView<View>(R.id.ivImg)

                // 获取ImageView的LayoutParams
                val lp = ivImg?.layoutParams

                // 获取ImageView的宽度
                val width = ScreenUtils.getScreenWidth() / 2 - SizeUtils.dp2px(30F)
                // Each card spans half the screen less 30dp, with height at a 146:220 ratio. With
                // a 1080px screen and 90px margin, width 450 gives 450*220/146 = 678. Multiplying
                // first keeps integer division from losing the ratio.
                val height = width * 220/146

                // 设置ImageView的宽高
                lp?.width = width
                lp?.height = height
                ivImg?.layoutParams = lp
                holder?.setImageUrl(R.id.ivImg, data.cover, R.mipmap.icon_logo)

                val rvLabel = holder?.getView<RecyclerView>(R.id.rvLabel)

                // A new label adapter and layout manager are created on every bind, so a recycled
                // card always shows its current template's labels.
                labelAdapter(data.labelList, rvLabel)

                holder?.getView<LinearLayout>(R.id.llItem)?.clickWithTrigger {
                    val intent = Intent(
                        this@JLTemplateActivity, TemplateInfoActivity::class.java
                    )
                    // The class name serves as the extra key, so TemplateInfoActivity must read it
                    // back under the same key.
                    intent.putExtra(TemplateInfoActivity::class.java.name, data)
                    startActivity(intent)
                }


            }
        }
        findViewById<RecyclerView>(R.id.rvTemplate).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rvTemplate).adapter = adapter
    }

    private fun labelAdapter(labelList:List<String>, rvLabel:RecyclerView?){
        val adapter = object : MultiLayoutRecyclerAdapter<String>(
            R.layout.item_template_label, this, labelList
        ) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder?,
                data: String,
                realPosition: Int
            ) {

                holder?.setViewText(R.id.tvLabel, data)

            }
        }

        // 设置LayoutManager，显示为两列网格
        rvLabel?.layoutManager = GridLayoutManager(this, 2)

        // 将适配器设置给RecyclerView
        rvLabel?.adapter = adapter
    }

    override fun onClickListener() {
        super.onClickListener()

        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //重置
                page = 1
                queryResumeTemplateList()
                // The refresh indicator is closed after a fixed two seconds, whether or not the
                // request has returned.
                refreshLayout.layout.postDelayed({ refreshLayout.finishRefresh() }, 2000)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request, so the callback treats it as a later
                // page and appends.
                page++
                queryResumeTemplateList()
                refreshLayout.layout.postDelayed({ refreshLayout.finishLoadMore() }, 2000)
            }
        })

    }
}
