/*
 * Shows a QR image in one ImageView, ivEWM, which can be filled from two sources. At view setup
 * the activity requests the first page of a list and, if any items come back, fills a vertical
 * list. Tapping a row fetches that entry's detail by its jobFairId and loads the returned codeUrl
 * into the image with Glide. Tapping llMine requests user info and loads the personal codeUrl into
 * the same image, so whichever successful reply arrives last decides what is shown. Every request
 * builds a string map, wraps it with DataUtils, gets an observable from RetrofitUtils and passes
 * it to HttpUtils with a callback that branches on code "SUCCESS" or else toasts msg.
 */
package com.solnevan.app.user.activity

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.JobFairDetialBean
import com.caltezo.bean.UserBean
import com.caltezo.bean.ZPHBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R
import kotlinx.android.synthetic.main.activity_er_wei_ma.*

/**
 * 个人二维码
 */
class ErWeiMaActivity: BaseActivity() {
    // The layout supplies btbvBar, llMine, ivEWM and rvUserEWM, which the class reaches through
    // the synthetic import.
    override fun layoutId(): Int {
        return R.layout.activity_er_wei_ma
    }

    // The title is set empty and the back image finishes this activity through AppManager. The
    // list is requested here, so it loads each time the view is set up.
    override fun initView() {
        //标题
        btbvBar.setBarTitle("").backImg.clickWithTrigger{
            AppManager.getAppManager().finishActivity(this)
        }
        initYuYueZPHData()
    }

    // Tapping the image only hides it and does not clear what Glide loaded. The next successful
    // load shows the image again and replaces its content.
    override fun onClickListener() {
        super.onClickListener()
        llMine.clickWithTrigger(){
            initUser()
        }
        ivEWM.clickWithTrigger(){
            ivEWM.visibility=View.GONE
        }
    }



    private fun initUser() {
        //请求参数
        val map= hashMapOf<String,String>()
        // The value "1" for personalType is sent unchanged.
        map["personalType"]="1"
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().userInfo(body)
        HttpUtils.initUtils().method(observable,object :
            ResultCallBack<HttpReslut<UserBean>>(){
            override fun returnBody(t: HttpReslut<UserBean>) {
                when(t.code){
                    "SUCCESS"->{
                        // If personalData is null or codeUrl is null or empty, nothing happens:
                        // the image keeps its current state and no toast is shown.
                        t.data.personalData?.let {
                            if (!it.codeUrl.isNullOrEmpty()){
                                ivEWM.visibility=View.VISIBLE
                                Glide.with(this@ErWeiMaActivity)
                                    .load(it.codeUrl)
                                    .into(ivEWM)
                            }
                        }
                    }
                    else -> ToastUtils.showShort(t.msg)
                }
            }
        })
    }

    /**
     * 预约招聘会
     */

    private fun initYuYueZPHData() {
        //请求参数
        val map = hashMapOf<String, String>()
        // Only the first page is fetched, at most 100 entries; later pages are never requested.
        map["pageNo"]="1"
        map["pageSize"]="100"
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().jobFairPersonalList(body)
        HttpUtils.initUtils().method(observable,
            object : ResultCallBack<HttpReslut<ZPHBean>>(){
                override fun returnBody(t: HttpReslut<ZPHBean>) {
                    when(t.code){
                        "SUCCESS"->{
                            val mList = t.data.list
                            // A null or empty list hides the RecyclerView. Otherwise the view is
                            // shown and the adapter is built for the new list.
                            if (mList.isNullOrEmpty()){
                                rvUserEWM.visibility=View.GONE
                            }else{
                                rvUserEWM.visibility=View.VISIBLE
                                initYuyueZPHAdapter(mList)
                            }
                        }
                        else -> {
                            ToastUtils.showShort(t.msg)
                        }
                    }
                }
            })
    }


    // Each call creates a new layout manager and a new adapter rather than updating the existing
    // ones.
    private fun initYuyueZPHAdapter(mList: List<ZPHBean>) {
        //设置管理器
        rvUserEWM.layoutManager = LinearLayoutManager(this)
        //适配
        val adapter = object : MultiLayoutRecyclerAdapter<ZPHBean>(
            R.layout.item_jobfair_title,
            this,
            mList
        ) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder?,
                data: ZPHBean,
                realPosition: Int
            ) {
                // Each bind sets a new click listener on llItem that captures this row's data. A
                // recycled holder therefore requests the jobFairId of the row it currently shows.
                holder?.setViewText(R.id.tvJobFair, data.jobFairName)
                holder?.getView<LinearLayout?>(R.id.llItem)?.clickWithTrigger() {
                    jorInfo(data.jobFairId)
                }
            }
        }
        rvUserEWM.adapter = adapter
    }

    private fun jorInfo(jobFairId: String) {
        //请求参数
        val map=hashMapOf<String,String>()
        map["jobFairId"]=jobFairId
        val body = DataUtils.initUtils().dataPostBody(map)
        val jobFair = RetrofitUtils.getInstance().getJobFair(body)
        HttpUtils.initUtils().method(jobFair,
            object : ResultCallBack<HttpReslut<JobFairDetialBean>>(){
                override fun returnBody(t: HttpReslut<JobFairDetialBean>) {
                    when(t.code){
                        "SUCCESS"->{
                            //展示二维码
                            ivEWM.visibility=View.VISIBLE
                            Glide.with(this@ErWeiMaActivity)
                                .load(t.data.codeUrl)
                                .into(ivEWM)
                        }
                        else -> {
                            ToastUtils.showShort(t.msg)
                        }
                    }
                }
            })
    }
}
