/*
 * Filter screen where the user picks an area and, optionally, education and experience
 * requirements, then writes the picks into the static fields of RcHomeFragment. The "choiceOne"
 * extra sets the mode: "1" shows only the area group, and "2" shows all three. Each group starts
 * as a list holding one "不限" option, then is filled from its network request and added to mList
 * inside that request's callback. The groups therefore appear in the order their responses arrive.
 * An outer vertical list shows the groups, and each group has its own four-column grid where
 * tapping an option updates the selection flags and the matching address, xl or jy field.
 */
package com.solnevan.app.yinqiao.activity

import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.BaseActivity
import com.caltezo.bean.SxAreaListBean
import com.caltezo.bean.SxGzjyListBean
import com.caltezo.bean.SxxLListBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.view.BackTitleBarView
import com.solnevan.app.R
import com.solnevan.app.yinqiao.RcHomeFragment
import com.solnevan.app.yinqiao.bean.ChoickBean
import com.solnevan.app.yinqiao.bean.ChoickChildBean

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_choice.*

class ChoiceActivity : BaseActivity() {
    private lateinit var adapter: MultiLayoutRecyclerAdapter<ChoickBean>


    // Groups shown by the outer adapter; filled only in the network callbacks, never directly in
    // initView.
    private var mList:ArrayList<ChoickBean> = ArrayList()
    // Option lists for each group; initView puts the "不限" entry at index 0 before fetching, and
    // the callbacks rely on that index to clear its selection.
    private var addressList:ArrayList<ChoickChildBean> = ArrayList()
    private var xlList:ArrayList<ChoickChildBean> = ArrayList()
    private var jYList:ArrayList<ChoickChildBean> = ArrayList()
    // Mode from the intent: "1" for the area group only, "2" for area, education and experience.
    private var choiceOne = "1"
    // Pending choices, copied out only when tv_sure is tapped; address stores the region name,
    // while xl and jy store the tapped option's no value.
    var address = ""
    var xl = ""
    var jy = ""

    override fun initView() {
        choiceOne=intent.getStringExtra("choiceOne")

        tv_title.setBarTitle("筛选")

        tv_title.backImg.setOnClickListener {
            finish()
        }

        // Resets every group so only its first option ("不限") is selected, and empties the pending
        // choices; RcHomeFragment keeps its values until tv_sure is tapped.
        tv_clean.setOnClickListener {

            address=""
            xl=""
            jy=""

            // For a group [不限, A, B], indexes 0, 1 and 2 give isSelect true, false and false.
            mList.forEach {
                it.list.forEach { childBean ->

                    childBean.isSelect=it.list.indexOf(childBean)==0

                }
            }

            adapter.notifyDataSetChanged()

        }

        // Writes the pending choices to RcHomeFragment's shared fields; leaving through the back
        // button skips this and keeps the previous filter.
        tv_sure.setOnClickListener {
            RcHomeFragment.address=address
            RcHomeFragment.jy=jy
            RcHomeFragment.xl=xl
            finish()
        }


        // Each group bind creates a new child adapter over that group's list, so the grid reflects
        // the current isSelect flags every time the outer list refreshes.
        adapter=object : MultiLayoutRecyclerAdapter<ChoickBean>(R.layout.item_view_choice,this,
            mList) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder,
                data: ChoickBean,
                realPosition: Int
            ) {
                holder.setViewText(com.ixmetro.commonlibrary.R.id.tv_title,data.title)

                val gridView=holder.getView(R.id.grid_view) as RecyclerView
                gridView.layoutManager = GridLayoutManager(this@ChoiceActivity, 4)

                val adaperChild=object : MultiLayoutRecyclerAdapter<ChoickChildBean>(R.layout.view_grad_view,
                    this@ChoiceActivity, data.list) {
                    override fun onBindBodyView(
                        holder: MultiLayoutViewHolder,
                        dataChild: ChoickChildBean,
                        realPosition: Int
                    ) {
                        holder.setViewText(R.id.text_view,dataChild.name)

                        // A selected option gets the highlight text color and shaped background;
                        // otherwise a plain grey background.
                        if(dataChild.isSelect){
                            (holder.getView(R.id.text_view) as TextView).setTextColor(ContextCompat.getColor(this@ChoiceActivity,R.color.color_37c2bb))

                            (holder.getView(R.id.text_view) as TextView).background=ContextCompat.getDrawable(this@ChoiceActivity,R.drawable.shape_37c2bb)
                        }else{
                            (holder.getView(R.id.text_view) as TextView).setTextColor(ContextCompat.getColor(this@ChoiceActivity,R.color.color_8f8f92))

                            (holder.getView(R.id.text_view) as TextView).setBackgroundColor(ContextCompat.getColor(this@ChoiceActivity,R.color.color_f5f5f5))

                        }



                    }


                }
                gridView.adapter=adaperChild

                // The handler branches on the group title, so these strings must match the titles
                // passed to ChoickBean in the fetch callbacks, or a tap changes nothing.
                adaperChild.setmAdapterItemClickListener(
                    object : MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
                        override fun adapterItemClick(`object`: Any?, i: Int) {

                            when (data.title) {
                                "地址" -> {
                                    data.list.forEach {
                                       if(data.list.indexOf(it)==i){
                                           // Picking "不限" clears the area filter instead of
                                           // storing the label text.
                                           if("不限"==it.name){
                                                address=""
                                           }else{
                                               address=it.name
                                           }
                                       }

                                        // Single choice per group: only the tapped index stays
                                        // selected, e.g. tapping index 2 in [不限, A, B] gives
                                        // false, false, true.
                                        it.isSelect=data.list.indexOf(it)==i

                                    }

                                    // Only this group's grid is redrawn; the other groups keep
                                    // their state.
                                    adaperChild.notifyDataSetChanged()

                                }
                                "学历要求" -> {
                                    data.list.forEach {
                                        if(data.list.indexOf(it)==i){
                                            xl=it.no
                                        }

                                        it.isSelect=data.list.indexOf(it)==i

                                    }

                                    adaperChild.notifyDataSetChanged()


                                }
                                "经验要求" ->{
                                    data.list.forEach {
                                        if(data.list.indexOf(it)==i){
                                            jy=it.no
                                        }

                                        it.isSelect=data.list.indexOf(it)==i

                                    }

                                    adaperChild.notifyDataSetChanged()

                                }
                            }


                        }

                    })

            }

        }


        rv_list.layoutManager = LinearLayoutManager(this)

        rv_list.adapter=adapter

        mList.clear()

        // Any mode other than "1" or "2" fetches nothing and leaves the screen empty.
        if("1"==choiceOne){
            addressList.add(ChoickChildBean(true,"","不限"))

            // mList was just cleared, so this shows an empty list until the callbacks add groups.
            adapter.notifyDataSetChanged()

            getAddressList()

        }else if("2"==choiceOne){
            addressList.add(ChoickChildBean(true,"","不限"))
            xlList.add(ChoickChildBean(true,"","不限"))
            jYList.add(ChoickChildBean(true,"","不限"))

            adapter.notifyDataSetChanged()

            getAddressList()
            getXlList()
            getJyList()


        }

    }

    // Posts an empty parameter map and turns the experience options into grid entries,
    // preselecting the one whose id string equals the current RcHomeFragment.jy.
    private fun getJyList() {

        val param: MutableMap<String, Any> = HashMap()

        val paramBody = DataUtils.initUtils().dataPostBody(param)
        val observable = RetrofitUtils.getInstance().getSxGzjy(paramBody)

        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<List<SxGzjyListBean>>>() {
            override fun returnBody(result: HttpReslut<List<SxGzjyListBean>>) {

                if ("SUCCESS" == result.code) {

                    result.data.forEach {
                        if(it.id.toString()==RcHomeFragment.jy){
                            // Example: if RcHomeFragment.jy is "3" and an item has id 3, "不限" is
                            // deselected and that item is added selected.
                            jYList[0].isSelect=false


                            jYList.add(ChoickChildBean(true,it.id.toString(),it.yearClaimsName))
                        }else{
                            jYList.add(ChoickChildBean(false,it.id.toString(),it.yearClaimsName))
                        }

                    }

                } else {

                    // On failure the group is still added below, holding only "不限".
                    ToastUtils.showShort(result.msg )
                }

                // Starts the pending choice from the current filter, so tapping tv_sure without
                // changes keeps it.
                jy=RcHomeFragment.jy

                mList.add(ChoickBean("经验要求", jYList))
                adapter.notifyDataSetChanged()


            }

        }, false)
    }

    // Same flow as getJyList for the education options, matching RcHomeFragment.xl against each
    // item id and labeling the options with degreeName.
    private fun getXlList() {

        val param: MutableMap<String, Any> = HashMap()


        val paramBody = DataUtils.initUtils().dataPostBody(param)
        val observable = RetrofitUtils.getInstance().getSxXl(paramBody)

        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<List<SxxLListBean>>>() {
            override fun returnBody(result: HttpReslut<List<SxxLListBean>>) {

                if ("SUCCESS" == result.code) {
                    result.data.forEach {

                        if(it.id.toString()==RcHomeFragment.xl){
                            xlList[0].isSelect=false

                            xlList.add(ChoickChildBean(true,it.id.toString(),it.degreeName))
                        }else{
                            xlList.add(ChoickChildBean(false,it.id.toString(),it.degreeName))
                        }

                    }

                } else {

                    ToastUtils.showShort(result.msg )
                }

                // Carries the current education filter forward so confirming without a tap does
                // not clear it.
                xl=RcHomeFragment.xl

                mList.add(ChoickBean("学历要求", xlList))
                adapter.notifyDataSetChanged()


            }

        }, false)
    }

    // Fetches the region options; unlike the other two groups, the current filter is matched by
    // regionName instead of id, because address holds a name.
    private fun getAddressList() {

        val param: MutableMap<String, Any> = HashMap()

        val paramBody = DataUtils.initUtils().dataPostBody(param)
        val observable = RetrofitUtils.getInstance().getSxArea(paramBody)

        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<List<SxAreaListBean>>>() {
            override fun returnBody(result: HttpReslut<List<SxAreaListBean>>) {

                if ("SUCCESS" == result.code) {
                    result.data.forEach {
                        if(it.regionName==RcHomeFragment.address){
                            // A region matching the current filter takes the selection from "不限"
                            // at index 0.
                            addressList[0].isSelect=false

                            addressList.add(ChoickChildBean(true,it.id.toString(),it.regionName))
                        }else{
                            addressList.add(ChoickChildBean(false,it.id.toString(),it.regionName))
                        }

                    }

                } else {

                    ToastUtils.showShort(result.msg)
                }

                // Same carry-forward as the other groups, using the stored region name.
                address=RcHomeFragment.address
                mList.add(ChoickBean("地址",addressList))
                adapter.notifyDataSetChanged()

            }

        })

    }

    // Layout that provides tv_title, tv_clean, tv_sure and rv_list used in initView.
    override fun layoutId(): Int {
        return R.layout.activity_choice
    }


}
