/*
 * Shows a paged list of the positions the user has applied to, loaded from the server into a
 * SmartRefreshLayout. initView wires the refresh listener and the adapter, then calls autoRefresh,
 * whose onRefresh sets page to 1 and calls pullLoad. On SUCCESS, pullLoad replaces or extends
 * mList, which is the same list instance handed to the adapter, so notifyDataSetChanged redraws
 * from it. Tapping a row opens UserJobDetailsActivity with that row's companyPositionId, and a
 * RESULT_OK from an activity started here reloads the list.
 */
package com.solnevan.app.user.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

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
import com.solnevan.app.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_toudi_company.*

/*
 *已投职位
 */
class UserTouDiJobActivity : BaseActivity() {
    override fun layoutId(): Int=R.layout.activity_toudi_company

    // Compared against mList's size after each non-empty page to decide whether load-more stays
    // enabled or page advances.
    private var total: Int=0
    // Backing list passed to the adapter; it is only changed in place through clear and addAll.
    private var mList  = ArrayList<FaceBeanItem>()
    // Set by the radio group: 0 for rbZhiwei, 1 for rbCon.
    private var type: Int=0
    // Next page to load; while it is 1, a non-empty response replaces mList instead of appending
    // to it.
    private var page: Int = 1
    private lateinit var adapter: MultiLayoutRecyclerAdapter<FaceBeanItem>

    // initAdapter runs before autoRefresh so the lateinit adapter is assigned before any response
    // reaches notifyDataSetChanged.
    override fun initView() {
        btbvBar.setBarTitle("已投递岗位").getBackImg().clickWithTrigger { AppManager.getAppManager().finishActivity(this@UserTouDiJobActivity) }
        btbvBar.visibility= View.VISIBLE

        initListener()
        initAdapter()

        srl.autoRefresh()
    }

    /**列表的刷新事件*/
    private fun initListener() {
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pullLoad()
                // The load-more spinner closes after a fixed 2000 ms, not when the request
                // finishes, so it can close before or after the data arrives.
                refreshLayout.layout.postDelayed(Runnable {
                    refreshLayout.finishLoadMore()
                }, 2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting page to 1 makes the next non-empty response clear mList first, so a
                // refresh never duplicates rows.
                page = 1
                pullLoad()
                refreshLayout.layout.postDelayed(Runnable {
                    refreshLayout.finishRefresh()
                }, 2000)
            }
        })
    }

    private fun pullLoad() {
        val mMap: HashMap<String, String> = HashMap<String, String>()
        // Fixed filter values, turned into the request body by DataUtils.
        mMap["resumeType"] = "1"
        mMap["isToday"] = "3"

        val requestBody = DataUtils.initUtils().dataPostBody(mMap)
        val observable: Observable<HttpReslut<FaceBean>> = RetrofitUtils.getInstance().getPersonalMessageList(requestBody)


        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<FaceBean>>() {
            override fun returnBody(result: HttpReslut<FaceBean>) {
                if (result.getCode().equals("SUCCESS")) {
                    // An empty or null result shows the empty view only on page 1; on later pages
                    // the rows already loaded stay visible.
                    if (result.getData() == null || result.getData()!!.isEmpty()) {
                        if(page==1){
                            vEmpty?.visibility = View.VISIBLE
                            recyclerView?.visibility = View.INVISIBLE
                        }
                    } else {
                        vEmpty?.visibility = View.GONE
                        recyclerView?.visibility = View.VISIBLE
                        if(page==1){
                            mList.clear()
                        }
                        mList.addAll(result.getData()!!)
                        // Example: with total 20, a first page of 10 rows gives 10 < 20, so page
                        // becomes 2; once mList holds 20 rows, load-more is disabled and page
                        // stops advancing.
                        if (mList.size >= total) {
                            srl.setEnableLoadMore(false)
                        } else {
                            page++
                        }
                    }
                    // Runs on every SUCCESS response, including an empty one, so the list always
                    // matches mList after a load.
                    adapter.notifyDataSetChanged()
                } else {
                    // Any code other than SUCCESS only shows the server message; mList and page
                    // are left unchanged.
                    ToastUtils.showShort(result.getMsg())

                }

            }

        }, true, false)

    }


    private fun initAdapter() {
        // Binds one FaceBeanItem per row; null text falls back to an empty string, and null salary
        // bounds fall back to "0" before formatting.
        adapter = object : MultiLayoutRecyclerAdapter<FaceBeanItem>(R.layout.item_face_test_two,this@UserTouDiJobActivity,mList){
            override fun onBindBodyView(holder: MultiLayoutViewHolder?, data: FaceBeanItem?, realPosition: Int) {
                val tvTime: TextView? = holder?.getView(R.id.tv_time_tip) as TextView?
                tvTime?.visibility=View.GONE


                holder?.setViewText(R.id.tvTitle,data!!.companyName?:"")
                holder?.setViewText(R.id.tvPosition,data!!.companyPositionName?:"")
                holder?.setViewText(R.id.tv_pulish_time,"${data!!.updateTime?:""}邀请")

                // StringUtils.getPrice combines the min and max values; unless it returns 面议, the
                // salary type is appended in parentheses, with 月薪 used when salaryType is empty.
                var salary = "${data!!.companyPostSalaryMin?:"0"}"
                salary = StringUtils.getPrice(salary, data.companyPostSalaryMax?:"0")
                if ("面议" != salary) {
                    salary = salary + "(" + (if (TextUtils.isEmpty(data.salaryType)) "月薪" else data.salaryType) + ")"
                }
                holder?.setViewText(R.id.tvSalary,salary)

                var strDegree = StringUtils.getDegree(data.degreeClaims)
                var strYear = StringUtils.getYearClaims(data.yearClaims)
                holder?.setViewText(R.id.tvDegreeClaims,strDegree)
                holder?.setViewText(R.id.tvYearClaims,strYear)
                holder?.setViewText(R.id.tvSalarySum,"在招${data.recruitersNumber}个人")

                // Both branches set the time view's visibility, so a recycled row never keeps the
                // previous row's state: shown with the time when updateTime exists, hidden
                // otherwise.
                if(data.updateTime!=null){
                    val tvTime: TextView? = holder?.getView(2131362659) as TextView?
                    tvTime?.visibility=View.VISIBLE
                    holder?.setViewText(2131362659,"${data.updateTime?:""}邀请")
                }else{
                    val tvTime: TextView? = holder?.getView(2131362659) as TextView?
                    tvTime?.visibility=View.GONE
                }

            }
        }

        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter

        adapter.setmAdapterItemClickListener(object :MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any>{
            override fun adapterItemClick(data: Any?, position: Int) {
                val bundle = Bundle()
                // Indexes mList by the clicked position, so adapter positions must match mList
                // order.
                bundle.putString("id", "${mList[position].companyPositionId}")
                startActivity(UserJobDetailsActivity::class.java, bundle)
            }
        })
    }


    override fun onClickListener() {
        super.onClickListener()
        // Switching tabs records type, clears the rows and calls autoRefresh, whose onRefresh sets
        // page back to 1.
        rgAttention?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

                when (checkedId) {
                    R.id.rbZhiwei -> {
                        type=0
                    }
                    R.id.rbCon -> {
                        type=1
                    }
                }

                mList.clear()
                srl.autoRefresh()
                adapter.notifyDataSetChanged()
            }
        }
        )
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any RESULT_OK from an activity started here reloads the list from page 1 through the
        // refresh callback.
        if (resultCode == RESULT_OK) {
            findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()

        }
    }
}
