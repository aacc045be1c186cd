/*
 * Collects the basic fields of a job posting (work city, position name, two-level category,
 * description, headcount and detailed address) and passes them in a Bundle to SelectZyyqActivity.
 * On start, requests run as a chain, each begun from the previous success callback: the area list,
 * then level-one categories, then level-two categories. Only when a position "id" extra was
 * supplied does the chain go on to fetch that position's detail and prefill the form. The pickers
 * write their choices into addressId and levelId, which the submit handler checks before building
 * the Bundle.
 */
package com.solnevan.app.yinqiao.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.BaseActivity
import com.caltezo.bean.PositionDetailBean
import com.caltezo.bean.SxAreaListBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.OtherPickerUtils
import com.solnevan.app.R

import kotlinx.android.synthetic.main.activity_add_base_info.*

class AddBaseInfoActivity : BaseActivity() {
    // Filled by getAddressList. The city picker indexes into it, and getBaseInfo searches it to
    // turn a saved location name back into an id.
    private var addressBeanList = ArrayList<SxAreaListBean>()
    private var addressList = ArrayList<String>()
    // An empty value means no city has been chosen, and submit rejects it.
    private var addressId = ""

    // levelOneList, levelOneBeanList, levelTwoList and levelTwoBeanList stay aligned by index:
    // levelTwoList[i] and levelTwoBeanList[i] hold the children of levelOneBeanList[i]. The
    // category picker's index1 and index2 depend on this alignment.
    internal var levelOneList = ArrayList<String>()
    private var levelOneBeanList = ArrayList<SxAreaListBean>()
    internal var levelTwoList = ArrayList<List<String>>()
    internal var levelTwoBeanList = ArrayList<List<SxAreaListBean>>()
    // Holds the chosen level-two category id, whether it comes from the picker or from a loaded
    // position's companyPostCategory.
    internal var levelId = ""
    // Empty for a new posting. Any other value makes the request chain end with getBaseInfo and
    // adds baseInfo to the submitted Bundle.
    private var positionId=""
    private lateinit var baseInfo: PositionDetailBean

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The description is replaced only when the new intent carries an "etDes" extra. A null
        // intent or a missing extra leaves the current text unchanged.
        if (intent?.getStringExtra("etDes") != null) {
            et_gwms.text = intent.getStringExtra("etDes")
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_add_base_info
    }

    override fun initView() {
        // This guard keeps positionId as "" when no id extra was passed, so the activity stays in
        // new-posting mode.
        if (intent.getStringExtra("id") != null) {
            positionId = intent.getStringExtra("id")
        }
        tv_title.setBarTitle("填写基本信息")
        tv_title.backImg.setOnClickListener {
            finish()
        }
        push_gw.setOnClickListener {
            // The checks run in order and stop at the first failure with a toast. For example, if
            // a city is chosen but the position name is blank, the second toast appears and no
            // screen opens.
            if (TextUtils.isEmpty(addressId)) {
                ToastUtils.showShort("请选择工作城市")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_zw.text.toString())) {
                ToastUtils.showShort("请输入职位名称")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(levelId)) {
                ToastUtils.showShort("请选择职位类型")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_gwms.text.toString())) {
                ToastUtils.showShort("请输入工作描述")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_rs.text.toString())) {
                ToastUtils.showShort("请输入招聘人数")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_xxdz.text.toString())) {
                ToastUtils.showShort("请入详细地址")
                return@setOnClickListener
            }

            val bundle = Bundle()
            bundle.putString("areaCode", addressId)
            // The same area id is sent under both areaCode and cityCode.
            bundle.putString("cityCode", addressId)
            bundle.putString("companyPost", et_zw.text.toString())
            bundle.putString("companyPostCategory", levelId)
            bundle.putString("companyPostIntroduce", et_gwms.text.toString())
            bundle.putString("recruitersNumber", et_rs.text.toString())
            bundle.putString("address", et_xxdz.text.toString())
            // The displayed city name travels alongside its id in areaCode.
            bundle.putString("location",tv_work_city.text.toString())
            // baseInfo is assigned only in getBaseInfo, which runs only when positionId is set and
            // the detail request succeeds. Until then, a tap on an edited position does nothing.
            if(!TextUtils.isEmpty(positionId)){
                if (!this::baseInfo.isInitialized) return@setOnClickListener
                bundle.putSerializable("baseInfo",baseInfo)
            }
            startActivity(SelectZyyqActivity::class.java,bundle)
        }
        et_gwms.setOnClickListener {
            // Opens the description editor seeded with the current text under "ms".
            val bundle = Bundle()
            bundle.putString("ms", et_gwms.text.toString())
            startActivity(ZwmsActivity::class.java, bundle)
        }
        tv_select_zw.setOnClickListener {
            // levelTwoList supplies the second picker column. The selected pair indexes
            // levelTwoBeanList for the id, and the label joins the two names with "-".
            OtherPickerUtils.picker(
                this,
                levelOneList,
                object : OtherPickerUtils.OnSelectItemListener {
                    override fun onSelectItem(index1: Int, index2: Int, index3: Int) {
                        levelId = levelTwoBeanList[index1][index2].id.toString()
                        tv_select_zw.text = levelOneList[index1] + "-" + levelTwoList[index1][index2]
                    }
                }, "#285CBC", levelTwoList, null
            )
        }
        tv_work_city.setOnClickListener {
            showAddressPicker(addressBeanList)
        }
        // Starts the chain: areas, then level 1, then level 2, then the optional detail load.
        getDateList()
        pageAddBuriedPoint("1", "2", "2", System.currentTimeMillis().toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        pageModBuriedPoint(System.currentTimeMillis().toString())
    }

    private fun getDateList() {
        getAddressList()
    }


    // Level "1" loads the top categories, then requests level "2" and groups it by parent id
    private fun getLevelList(level: String) {
        val map = HashMap<String, Any>()
        map["level"] = level
        val data = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().queryLevel(data)
        val callback = object : ResultCallBack<HttpReslut<List<SxAreaListBean>>>(){
            override fun returnBody(result: HttpReslut<List<SxAreaListBean>>) {
                if ("SUCCESS" == result.code) {
                    // A null or empty result ends the chain silently. No deeper level or detail
                    // request is made.
                    if (result.data == null || result.data.isEmpty()) {
                        return
                    }
                    if (level == "1") {
                        levelOneList.clear()
                        levelOneBeanList.addAll(result.data)
                        for (bean in result.data) {
                            levelOneList.add(bean.postCategoryName)
                        }
                        getLevelList("2")
                    } else {
                        levelTwoList.clear()
                        levelTwoBeanList.clear()
                        // Every level-one entry gets a group, even an empty one, so indexes stay
                        // aligned. For example, parents [A, B] with children only under B give
                        // levelTwoList = [[], [B's children]].
                        for (bean in levelOneBeanList) {
                            val levelTwoList2 = ArrayList<String>()
                            val levelTwoBeanList2 = ArrayList<SxAreaListBean>()
                            for (bean2 in result.data) {
                                if (bean.id == bean2.parentId) {
                                    levelTwoList2.add(bean2.postCategoryName)
                                    levelTwoBeanList2.add(bean2)
                                }
                            }
                            levelTwoList.add(levelTwoList2)
                            levelTwoBeanList.add(levelTwoBeanList2)
                        }
                        // The detail is loaded only after both category levels are stored, because
                        // getBaseInfo looks up the level-one name in levelOneBeanList.
                        if(TextUtils.isEmpty(positionId))return
                        getBaseInfo()
                    }

                } else {
                    ToastUtils.showShort(result.msg)
                }

            }
        }
        HttpUtils.initUtils().method(observable,callback, false)

    }

    private fun getBaseInfo(){
        val map=HashMap<String,Any>()
        map["id"]=positionId
        val body=DataUtils.initUtils().dataPostBody(map)
        val observable=RetrofitUtils.getInstance().getCompanyPositionDetail(body)
        val callback=object:ResultCallBack<HttpReslut<PositionDetailBean>>(){
            override fun returnBody(result: HttpReslut<PositionDetailBean>) {
                if("SUCCESS"==result.code){
                    // Assigning baseInfo here lets submit proceed in edit mode.
                    baseInfo=result.data
                    et_zw.setText(result.data.companyPost)
                    et_rs.setText(result.data.recruitersNumber.toString())
                    et_gwms.text=result.data.companyPostIntroduce.toString()
                    levelId=result.data.companyPostCategory.toString()
                    for(bean in levelOneBeanList){
                        // The first entry of companyPostCategoryList is passed through toInt and
                        // then toString before it is compared with bean.id. The label combines the
                        // matching level-one name with the detail's own category name.
                        if(bean.id==result.data.companyPostCategoryList[0].toInt().toString()){
                            tv_select_zw.text=bean.postCategoryName+"-"+result.data.companyPostCategoryName
                        }
                    }
                    // This maps the saved location name back to an area id. If no region matches,
                    // addressId keeps its earlier value, which is empty on first load, so submit
                    // will still ask for a city.
                    for(bean in addressBeanList){
                        if(bean.regionName==result.data.location){
                            addressId=bean.id
                        }
                    }
                    tv_work_city.text=result.data.location
                    et_xxdz.setText(result.data.address)

                }else{
                    ToastUtils.showShort(result.msg)
                }
            }
        }
        // The area list is already loaded by this point because getAddressList starts the chain,
        // so this lookup has data to search.
        HttpUtils.initUtils().method(observable,callback,true)
    }

    private fun getAddressList() {
        val map = HashMap<String, Any>()
        val data = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().getSxArea(data)
        val callback = object : ResultCallBack<HttpReslut<List<SxAreaListBean>>>(){
            override fun returnBody(result: HttpReslut<List<SxAreaListBean>>) {
                if ("SUCCESS" == result.code) {
                    // Categories are still requested when the area list comes back empty, so the
                    // position form can load even without cities.
                    if (result.data != null && !result.data.isEmpty()) {
                        addressList.clear()
                        for (bean in result.data) {
                            addressList.add(bean.postCategoryName)
                        }
                        addressBeanList.clear()
                        addressBeanList.addAll(result.data)
                    }
                    getLevelList("1")
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }

        }
        HttpUtils.initUtils().method(observable,callback, true)
    }

    private fun showAddressPicker(areas: List<SxAreaListBean>) {
        // Names are mapped in the same order as areas, so the picker's index1 selects the matching
        // bean directly.
        var areasName = areas.map { it.regionName }
        OtherPickerUtils.picker(this, areasName, object : OtherPickerUtils.OnSelectItemListener {
            override fun onSelectItem(index1: Int, index2: Int, index3: Int) {
                val bean = areas[index1]
                tv_work_city.text = bean.regionName
                addressId = bean.id
            }
        }, "#285CBC", null, null)


    }

}
