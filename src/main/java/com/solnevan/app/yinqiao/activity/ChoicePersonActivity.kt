/*
 * Builds a filter screen for a person search, with sections for address, education and experience
 * plus a two-level job category picker. initView seeds each option list with a "不限" entry at index
 * 0, then starts one request per section. Each response callback appends its options and adds its
 * section to mList, so sections appear in the order their responses arrive. Selections are kept in
 * the address, xl, jy and lb fields and are preselected from, and written back to, static fields
 * on SearchPersonListActivity. The category data loads in two chained requests: level "1" first,
 * then level "2".
 */
package com.solnevan.app.yinqiao.activity

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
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
import com.caltezo.utils.OtherPickerUtils
import com.solnevan.app.R
import com.solnevan.app.yinqiao.bean.ChoickBean
import com.solnevan.app.yinqiao.bean.ChoickChildBean
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_choice.*
import okhttp3.RequestBody

/**
 * 筛选列表
 */
class ChoicePersonActivity : BaseActivity() {
    /**
     * Holds the sections shown by adapter. Each ChoickBean pairs a section title with its option
     * list, and an entry is added only inside a response callback.
     */
    private var mList = ArrayList<ChoickBean>()
    /**
     * addressList, xlList and jYList each get a selected "不限" entry with an empty code in initView
     * before their fetch, and the callbacks append after it, so index 0 always means no
     * restriction.
     */
    private var addressList = ArrayList<ChoickChildBean>()
    private var xlList = ArrayList<ChoickChildBean>()
    private var jYList = ArrayList<ChoickChildBean>()
    private lateinit var adapter: MultiLayoutRecyclerAdapter<ChoickBean>
    /**
     * Read from the intent. "1" shows only the address section, "2" shows all three, and any other
     * value shows no section.
     */
    private var choiceOne = "1"
    /**
     * Holds the selected region name rather than an id, and an empty string when "不限" is chosen.
     */
    var address = "" //地址
    /**
     * xl and jy hold the no code of the chosen option, which is empty for the "不限" entry.
     */
    var xl = "" //学历
    var jy = ""//经验
    /**
     * Holds a level-two category id, which is sent on confirm only when cb_gwlx is unchecked.
     */
    var lb = ""//职业类别

    /**
     * levelOneList[i] is the name of levelOneBeanList[i], and levelTwoList[i] and
     * levelTwoBeanList[i] hold that category's children. The lists are index-aligned so picker
     * positions map straight to beans.
     */
    var levelOneList = ArrayList<String>() //职业类别数据
    private var levelOneBeanList = ArrayList<SxAreaListBean>()
    var levelTwoList = ArrayList<List<String>>()
    var levelTwoBeanList = ArrayList<List<SxAreaListBean>>()

    override fun layoutId(): Int {
        return R.layout.activity_choice
    }

    override fun initView() {
        choiceOne = intent.getStringExtra("choiceOne")
        // The category row is always visible on this screen, whatever choiceOne is.
        findViewById<LinearLayout>(R.id.ll_tv_lb).visibility = View.VISIBLE
        tv_title.setBarTitle("筛选")
        tv_title.backImg.setOnClickListener { finish() }

        // Resets address, xl and jy and checks cb_gwlx. lb is left as it is, but it is ignored on
        // confirm while cb_gwlx is checked.
        tv_clean.setOnClickListener {
            //清除
            address = ""
            xl = ""
            jy = ""
            cb_gwlx.isChecked = true
            for (bean in mList) {
                for (sbean in bean.list) {
                    // indexOf finds the first equal element, so the first entry of each section,
                    // the "不限" item, becomes the only selected one.
                    sbean.isSelect = bean.list.indexOf(sbean) == 0
                }
            }
            adapter.notifyDataSetChanged()

        }
        // Confirm copies the current picks into SearchPersonListActivity's statics. jYListStatic
        // receives this jYList object itself.
        tv_sure.setOnClickListener {
            //确定
            SearchPersonListActivity.addressPerson = address
            SearchPersonListActivity.jYListStatic = jYList
            SearchPersonListActivity.jyPerson = jy
            SearchPersonListActivity.xlPerson = xl
            // For example, with cb_gwlx checked and lb holding an id, lxPerson becomes "" (no
            // category filter). With it unchecked, lxPerson becomes that id.
            SearchPersonListActivity.lxPerson = if (cb_gwlx.isChecked) "" else lb
            finish()
        }

        getDateList()//职业类别
        // The picker reports position1 as the level-one index and position2 as the child index.
        // Picking the second child of the first category gives lb = levelTwoBeanList[0][1].id.
        findViewById<LinearLayout>(R.id.ll_select_lb).setOnClickListener {
            OtherPickerUtils.picker(
                this,
                levelOneList,
                object : OtherPickerUtils.OnSelectItemListener {
                    override fun onSelectItem(position1: Int, position2: Int, position3: Int) {
                        lb = levelTwoBeanList[position1][position2].id.toString()
                        tv_lb.text = "${levelTwoList[position1][position2]}"
                    }
                }, "#285CBC", levelTwoList, null
            )
        }

        // While "all categories" is checked, the picker row is hidden.
        cb_gwlx.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                findViewById<LinearLayout>(R.id.ll_select_lb).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_select_lb).visibility = View.VISIBLE
            }
        }


        // The outer adapter binds one row per section and builds a fresh four-column grid adapter
        // over that section's list on every bind.
        adapter = object : MultiLayoutRecyclerAdapter<ChoickBean>(
            R.layout.item_view_choice,
            this@ChoicePersonActivity,
            mList
        ) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder,
                data: ChoickBean,
                realPosition: Int
            ) {
                holder.setViewText(R.id.tv_title, data.title)
                val recyclerView: RecyclerView = holder.getView(R.id.grid_view) as RecyclerView
                val gridLayoutManager = GridLayoutManager(this@ChoicePersonActivity, 4)
                recyclerView.layoutManager = gridLayoutManager
                val adaperChild = object : MultiLayoutRecyclerAdapter<ChoickChildBean>(
                    R.layout.view_grad_view,
                    this@ChoicePersonActivity,
                    data.list
                ) {
                    override fun onBindBodyView(
                        holder: MultiLayoutViewHolder,
                        dataChild: ChoickChildBean,
                        realPosition: Int
                    ) {
                        holder.setViewText(R.id.text_view, dataChild.name)
                        // Selected options get the 37c2bb text color and shape. The others get
                        // grey text on a flat background color.
                        if (dataChild.isSelect) {
                            (holder.getView(R.id.text_view) as TextView).setTextColor(
                                ContextCompat.getColor(
                                    this@ChoicePersonActivity,
                                    R.color.color_37c2bb
                                )
                            )
                            (holder.getView(R.id.text_view) as TextView).background =
                                ContextCompat.getDrawable(
                                    this@ChoicePersonActivity,
                                    R.drawable.shape_37c2bb
                                )
                        } else {
                            (holder.getView(R.id.text_view) as TextView).setTextColor(
                                ContextCompat.getColor(
                                    this@ChoicePersonActivity,
                                    R.color.color_8f8f92
                                )
                            )
                            (holder.getView(R.id.text_view) as TextView).setBackgroundColor(
                                ContextCompat.getColor(
                                    this@ChoicePersonActivity,
                                    R.color.color_f5f5f5
                                )
                            )
                        }
                    }
                }
                recyclerView.adapter = adaperChild
                // The click is routed by section title. The literals must match the titles used in
                // the response callbacks, or clicks only redraw nothing.
                adaperChild.setmAdapterItemClickListener(object :
                    MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
                    override fun adapterItemClick(item: Any?, position: Int) {
                        // Address stores the region name, and picking "不限" stores an empty string.
                        // In every section the loop makes only the clicked position selected.
                        if ("地址" == data.title) {
                            for (bean in data.list) {
                                if (data.list.indexOf(bean) == position) {
                                    if ("不限" == bean.name)
                                        address = ""
                                    else
                                        address = bean.name
                                }
                                bean.isSelect = data.list.indexOf(bean) == position
                            }
                            // Only this section's grid is redrawn, because the selection flags
                            // live in data.list.
                            adaperChild.notifyDataSetChanged()
                        } else if ("学历要求" == data.title) {
                            for (bean in data.list) {
                                if (data.list.indexOf(bean) == position) {
                                    xl = bean.no
                                }
                                bean.isSelect = data.list.indexOf(bean) == position
                            }
                            adaperChild.notifyDataSetChanged()
                        } else if ("经验要求" == data.title) {
                            for (bean in data.list) {
                                if (data.list.indexOf(bean) == position) {
                                    jy = bean.no
                                }
                                bean.isSelect = data.list.indexOf(bean) == position
                            }
                            adaperChild.notifyDataSetChanged()
                        }
                    }
                })

            }

        }
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = adapter

        // The option lists are seeded before the requests, so each callback can clear index 0's
        // selection when it restores a stored choice.
        mList.clear()
        if ("1" == choiceOne) {
            addressList.add(ChoickChildBean(true, "", "不限"))
            adapter.notifyDataSetChanged()
            getAddressList()//地址
        } else if ("2" == choiceOne) {
            addressList.add(ChoickChildBean(true, "", "不限"))
            xlList.add(ChoickChildBean(true, "", "不限"))
            jYList.add(ChoickChildBean(true, "", "不限"))
            adapter.notifyDataSetChanged()
            getAddressList()//地址
            getXlList()//学历
            getJyList()//经验要求
        }

    }

    /**
     * Starts the category chain with level "1", which requests level "2" when it succeeds.
     */
    private fun getDateList() {
        //岗位类型下切换级数据
        getLevelList("1")
    }
    /**
     * Posts {"level": level}. Level "1" fills the level-one lists. Level "2" groups the children
     * under each level-one bean by parentId. A null or empty result returns early, so level "2" is
     * never requested when level "1" is empty.
     */
    private fun getLevelList(level:String) {
        //岗位类型下切换级数据
        val params: HashMap<String, Any> = HashMap()
        params["level"] = level
        val requestBody: RequestBody = DataUtils.initUtils().dataPostBody(params)
        val observable: Observable<HttpReslut<List<SxAreaListBean>>> =
            RetrofitUtils.getInstance().queryLevel(requestBody)
        HttpUtils.initUtils().method(
            observable,
            object : ResultCallBack<HttpReslut<List<SxAreaListBean>>>() {
                override fun returnBody(result: HttpReslut<List<SxAreaListBean>>) {
                    // Any code other than "SUCCESS" shows the server message and changes no list.
                    if ("SUCCESS" == result.code) {
                        val dataList = result.data
                        if (dataList.isNullOrEmpty()) {
                            return
                        }
                        if ("1" == level){
                            levelOneList.clear()
                            levelOneBeanList.addAll(dataList)
                            for (per in dataList) {
                                levelOneList.add(per.postCategoryName)
                            }
                            getLevelList("2")
                        }else{
                            levelTwoList.clear()
                            levelTwoBeanList.clear()
                            // For example, level-one ids [A, B] with children whose parentId is A
                            // go to index 0, and those under B go to index 1. A category without
                            // children gets an empty list, so the indices stay aligned.
                            for (item in levelOneBeanList) {
                                val childNames: ArrayList<String> = ArrayList()
                                val childBeans: ArrayList<SxAreaListBean> = ArrayList()
                                for (per in dataList) {
                                    if (item.id == per.parentId) {
                                        childNames.add(per.postCategoryName)
                                        childBeans.add(per)
                                    }
                                }
                                levelTwoList.add(childNames)
                                levelTwoBeanList.add(childBeans)
                            }
                            // Restores the previously confirmed category by matching lxPerson
                            // against every child id. On a match it unchecks cb_gwlx and also sets
                            // the picker row visible directly.
                            for (item in levelTwoBeanList) {
                                for (item2 in item) {
                                    if (item2.id == SearchPersonListActivity.lxPerson) {
                                        //岗位类型
                                        lb = item2.id
                                        tv_lb.text = "${item2.postCategoryName}"
                                        cb_gwlx.isChecked = false
                                        findViewById<LinearLayout>(R.id.ll_select_lb).visibility = View.VISIBLE
                                    }
                                }
                            }
                            // With no stored match, lb falls back to the first child of the first
                            // category, when it has one. It is sent only if cb_gwlx is unchecked.
                            if(TextUtils.isEmpty(lb) && levelTwoBeanList.firstOrNull()?.isNotEmpty() == true){
                                lb = levelTwoBeanList[0][0].id.toString()
                                tv_lb.text = "${levelTwoList[0][0]}"
                            }
                        }
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }

            }, false
        )
    }
    //经验要求列表
    private fun getJyList() {
        // Sends an empty parameter map. Each returned option is appended after "不限". If an
        // option's id equals the stored jyPerson, that option is selected and "不限" is deselected.
        // With a stored "3", only the option with id 3 ends up selected.
        val params = HashMap<String, Any>()
        val dataBody = DataUtils.initUtils().dataPostBody(params)
        val observable = RetrofitUtils.getInstance().getSxGzjy(dataBody)
        HttpUtils.initUtils()
            .method(
                observable, object :
                    ResultCallBack<HttpReslut<List<SxGzjyListBean>>>() {

                    override fun returnBody(result: HttpReslut<List<SxGzjyListBean>>) {
                        if ("SUCCESS" == result.code) {
                            val data = result.data
                            for (bean in data) {
                                if ("${bean.id}" == SearchPersonListActivity.jyPerson) {
                                    jYList[0].isSelect = false
                                    jYList.add(ChoickChildBean(true, "${bean.id}", bean.yearClaimsName))
                                } else {
                                    jYList.add(ChoickChildBean(false, "${bean.id}", bean.yearClaimsName))
                                }
                            }
                        } else {
                            ToastUtils.showShort(result.msg)
                        }
                        // The section is added even when the request fails, in which case it shows
                        // only "不限". jy is taken from the stored value, so confirming without a
                        // new pick keeps the previous choice.
                        mList.add(ChoickBean("经验要求", jYList))
                        jy = SearchPersonListActivity.jyPerson
                        adapter.notifyDataSetChanged()
                    }
                },
                false
            )
    }
    //学历要求列表
    private fun getXlList() {
        val params = HashMap<String, Any>()
        val dataBody = DataUtils.initUtils().dataPostBody(params)
        // This mirrors the experience fetch, matching ids against the stored xlPerson and
        // labelling options with degreeName.
        val observable = RetrofitUtils.getInstance().getSxXl(dataBody)
        HttpUtils.initUtils()
            .method(
                observable, object :
                    ResultCallBack<HttpReslut<List<SxxLListBean>>>() {

                    override fun returnBody(result: HttpReslut<List<SxxLListBean>>) {
                        if ("SUCCESS" == result.code) {
                            val data = result.data
                            for (bean in data) {
                                if ("${bean.id}" == SearchPersonListActivity.xlPerson) {
                                    xlList[0].isSelect = false
                                    xlList.add(ChoickChildBean(true, "${bean.id}", bean.degreeName))
                                } else {
                                    xlList.add(ChoickChildBean(false, "${bean.id}", bean.degreeName))
                                }
                            }
                        } else {
                            ToastUtils.showShort(result.msg)
                        }
                        //设置值
                        xl = SearchPersonListActivity.xlPerson

                        mList.add(ChoickBean("学历要求", xlList))
                        adapter.notifyDataSetChanged()
                    }
                },
                false
            )
    }
    //地址列表
    private fun getAddressList() {
        val params = HashMap<String, Any>()
        val dataBody = DataUtils.initUtils().dataPostBody(params)
        // The address options carry the id as the code but show regionName, and the stored address
        // is matched by name. For example, a stored "东区" selects the region with that name.
        val observable = RetrofitUtils.getInstance().getSxArea(dataBody)
        HttpUtils.initUtils()
            .method(
                observable, object :
                    ResultCallBack<HttpReslut<List<SxAreaListBean>>>() {

                    // Unlike the other fetches, no trailing false is passed to method here, so the
                    // call uses that method's other parameter setup.
                    override fun returnBody(result: HttpReslut<List<SxAreaListBean>>) {
                        if ("SUCCESS" == result.code) {
                            val data = result.data
                            for (bean in data) {
                                if (bean.regionName == SearchPersonListActivity.addressPerson) {
                                    addressList[0].isSelect = false
                                    addressList.add(ChoickChildBean(true, bean.id.toString(), bean.regionName))
                                } else {
                                    addressList.add(ChoickChildBean(false, bean.id.toString(), bean.regionName))
                                }
                            }
                        } else {
                            ToastUtils.showShort(result.msg)
                        }
                        //设置值
                        address = SearchPersonListActivity.addressPerson

                        mList.add(ChoickBean("地址", addressList))
                        adapter.notifyDataSetChanged()
                    }
                }
            )
    }
}
