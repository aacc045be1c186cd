/*
 * Shows the user's interview entries in a list, filtered by one of six status tabs, with
 * pull-to-refresh and load-more. initView builds the tabs, the refresh listener and the adapter,
 * then starts a refresh. Each refresh or load-more calls pullLoad, which posts the selected tab's
 * resumeType and fills mList for the adapter. Tapping a tab changes the selection, rebinds the
 * tabs and refreshes again. Tapping a row opens the details screen for a result, and a RESULT_OK
 * return reloads the list.
 */
package com.solnevan.app.user.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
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
import com.caltezo.utils.clickWithTrigger
import com.caltezo.utils.StringUtils
import com.caltezo.view.titlebar.TitleBar
import com.mcxtzhang.commonadapter.viewgroup.VGUtil
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder
import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter
import com.solnevan.app.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_face_test_user.*

import java.util.ArrayList
import java.util.HashMap

class UserFaceTestActivity : BaseActivity() {

    /**
     * Created in initAdapter over mList; pullLoad changes mList and then calls
     * notifyDataSetChanged on this adapter.
     */
    private lateinit var adapter:MultiLayoutRecyclerAdapter<FaceBeanItem>
    private var total = 0
    var mTitles = java.util.ArrayList<TitleBar>()
    lateinit var vgUtil: VGUtil
    /**
     * True for pull-to-refresh and false for load-more; pullLoad clears the list up front only
     * when it is true.
     */
    var refresh = true
    private var page = 1
    private var mList = ArrayList<FaceBeanItem>()
    /**
     * Holds the titleId of the selected tab and is sent as the resumeType request field. It stays
     * "0" until the selected tab is first bound.
     */
    var resumeType = "0" //标题类型

    override fun layoutId(): Int = R.layout.activity_face_test_user

    override fun initView() {
        initTitleBar()
        initListener()
        initAdapter()
        // initAdapter must run before this, because pullLoad touches the lateinit adapter.
        srl_face.autoRefresh()
    }

    private fun initTitleBar() {
        btbvBar.setBarTitle("面试").backImg.clickWithTrigger { AppManager.getAppManager().finishActivity(this) }
        mTitles.clear()
        // The titleIds "2" to "7" become resumeType. The first tab starts selected, so "2" is the
        // default filter, and only "2" turns on the today/history headers in the adapter.
        mTitles.add(TitleBar("已邀请","2", true))
        mTitles.add(TitleBar("已接受","3", false))
        mTitles.add(TitleBar("已拒绝","4", false))
        mTitles.add(TitleBar("面试中","5", false))
        mTitles.add(TitleBar("已录用","6", false))
        mTitles.add(TitleBar("未通过","7", false))

        vgUtil = VGUtil.Builder()
                .setParent(tvsBar)
                .setAdapter(object : SingleAdapter<TitleBar>(this, mTitles, R.layout.view_zph_titles){

                    override fun onBindViewHolder(parent: ViewGroup?, viewHolder: ViewHolder, titleBar: TitleBar, position: Int) {
                        val textView = viewHolder.getView<TextView>(com.ixmetro.commonlibrary.R.id.tv_title)
                        textView.text = titleBar.title
                        if (titleBar.isSelect){
                            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                            textView.paint.isFakeBoldText = true
                            // resumeType changes only as a side effect of binding the selected
                            // tab, so refreshUI has to re-bind before autoRefresh sends the next
                            // request.
                            resumeType = titleBar.titleId
                        }else{
                            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                            textView.paint.isFakeBoldText = false
                        }
                        // Hides both the list and the empty view until the new tab's data arrives.
                        // Only the tab with the tapped titleId stays selected; for example,
                        // tapping "已拒绝" leaves only titleId "4" selected.
                        viewHolder.itemView.setOnClickListener {
                            vEmpty.visibility = View.GONE
                            recyclerView.visibility = View.GONE
                            mTitles.forEach {
                                it.isSelect = it.titleId == titleBar.titleId
                            }
                            vgUtil.refreshUI()
                            srl_face.autoRefresh()
                        }
                    }

                })
                .build()
        vgUtil.bind()
    }

    private fun initListener() {
        srl_face.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh = true
                page = 1
                pullLoad()
                // The spinner stops after a fixed 1000 ms, whether or not the request has
                // finished.
                refreshLayout.layout.postDelayed(Runnable { refreshLayout.finishRefresh() }, 1000)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refresh = false
                // The page number advances before the request is made.
                page++
                pullLoad()
                refreshLayout.layout.postDelayed(Runnable { refreshLayout.finishLoadMore() }, 1000)
            }

        })
    }

    private fun pullLoad() {
        if (refresh){
            // Clears at once, so rows from the previous tab don't stay visible while the request
            // runs.
            mList.clear()
            adapter.notifyDataSetChanged()
        }
        val map = HashMap<String, String>()
        map["resumeType"] = resumeType
        // isToday is sent as "3" for every tab.
        map["isToday"] = "3"
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().getPersonalMessageList(body)
        val httpUtil = HttpUtils.initUtils()
        httpUtil.method(observable, object : ResultCallBack<HttpReslut<FaceBean>>() {

            override fun returnBody(result: HttpReslut<FaceBean>) {
                if ("SUCCESS" == result.code) {
                    val list: Collection<FaceBeanItem>? = result.data
                    // A null list and an empty list both take the else branch.
                    if (list?.isNotEmpty() == true) {
                        vEmpty.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        // Clearing again on page 1 drops anything appended after the up-front
                        // clear.
                        if (page == 1){
                            mList.clear()
                        }
                        mList.addAll(list)
                        // When the loaded count reaches total, load-more is switched off;
                        // otherwise the page counter moves on.
                        if (mList.size >= total){
                            srl_face.setEnableLoadMore(false)
                        }else{
                            page++
                        }
                    }else{
                        // An empty result shows the empty view only on the first page. On later
                        // pages the rows already loaded are kept.
                        if (page == 1){
                            vEmpty.visibility = View.VISIBLE
                            recyclerView.visibility = View.INVISIBLE
                        }
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    // Any code other than "SUCCESS" only shows the message and leaves the list
                    // unchanged.
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }

    private fun initAdapter() {
        adapter = object : MultiLayoutRecyclerAdapter<FaceBeanItem>(R.layout.item_face_test_two, this, mList) {
            override fun onBindBodyView(holder: MultiLayoutViewHolder?, data: FaceBeanItem?, realPosition: Int) {
                // Only the tab with titleId "2" shows time headers: isToday "0" shows 历史邀请 and "1"
                // shows 今日邀请. A header appears on the first row and wherever isToday differs from
                // the row above. For example, rows with isToday 1, 1, 0 get headers at positions 0
                // and 2.
                if (resumeType == "2") {
                    when (data!!.isToday) {
                        "0" -> holder?.setViewText(R.id.tv_time_tip, "历史邀请")
                        "1" -> holder?.setViewText(R.id.tv_time_tip, "今日邀请")
                    }
                    if (realPosition > 0) {
                        // Compares entries in mList by realPosition, so realPosition has to index
                        // mList directly.
                        if (mList[realPosition - 1].isToday == mList[realPosition].isToday) {
                            holder?.getView<TextView>(R.id.tv_time_tip)?.visibility = View.GONE
                        } else {
                            holder?.getView<TextView>(R.id.tv_time_tip)?.visibility = View.VISIBLE
                        }
                    } else {
                        holder?.getView<TextView>(R.id.tv_time_tip)?.visibility = View.VISIBLE
                    }
                } else {
                    // Hidden explicitly because holders are recycled, and a holder bound on the
                    // "2" tab could still show its header.
                    holder?.getView<TextView>(R.id.tv_time_tip)?.visibility = View.GONE
                }
                holder?.setViewText(R.id.tv_company_name, data!!.companyName?: "")
                holder?.setViewText(R.id.tv_position, data!!.companyPositionName?: "")
                holder?.setViewText(R.id.tv_pulish_time, (data!!.updateTime?: "") + "邀请")
                // A missing minimum or maximum salary is passed as "0".
                val price = StringUtils.getPrice(data!!.companyPostSalaryMin?:"0", data.companyPostSalaryMax?:"0")
                holder?.setViewText(R.id.tv_salary, price)
                val degreeClaims = StringUtils.getDegree(data.degreeClaims)
                val yearClaims = StringUtils.getYearClaims(data.yearClaims)
                holder?.setViewText(R.id.tvDegreeClaims , degreeClaims)
                holder?.setViewText(R.id.tvYearClaims , yearClaims)
                holder?.setViewText(R.id.tvSalarySum , "在招" + data.recruitersNumber + "个人")
                // Visibility is set on both branches so that a recycled holder never keeps a stale
                // label.
                if (data.updateTime != null) {
                    holder?.getView<TextView>(R.id.tv_isfinish)?.visibility = View.VISIBLE
                    holder?.setViewText(R.id.tv_isfinish, (data.updateTime?: "") + "邀请")
                } else {
                    holder?.getView<TextView>(R.id.tv_isfinish)?.visibility = View.GONE
                }
            }

        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setmAdapterItemClickListener(object : MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
            override fun adapterItemClick(item: Any, position: Int) {
                val bundle = Bundle()
                // position indexes mList directly. The entry is passed as a Serializable under
                // "faceBean" with request code 1000.
                bundle.putSerializable("faceBean", mList[position])
                startActivityForResult(UserFaceDetailsActivity::class.java, bundle, 1000)
            }

        })
    }

    /**
     * The request code is not checked, so a RESULT_OK from any screen started for a result
     * triggers the reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from the details screen reloads the current tab from page 1.
        if (resultCode == RESULT_OK) {
            srl_face.autoRefresh()
        }
    }
}
