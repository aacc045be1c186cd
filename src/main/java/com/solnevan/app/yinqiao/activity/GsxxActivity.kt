/*
 * Loads, edits and saves a company's business details: founding date, registered capital and its
 * unit, industry, registered address, operating period and business scope. Opening the screen runs
 * three requests in a fixed chain: the industry list, then the unit list, then the saved company
 * data. The company data can only be matched against units once the unit list is loaded, which is
 * why the steps run in this order. The pickers write both the visible text and hidden fields such
 * as unitId, industryId, province, city and area, and the save button sends those fields. The
 * registered address is stored as one comma-joined string, which saveData builds and
 * getCompanyData splits back apart.
 */
package com.solnevan.app.yinqiao.activity

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.BaseActivity
import com.caltezo.bean.CompanyDataBean
import com.caltezo.bean.Industry
import com.caltezo.bean.UnitListBean
import com.caltezo.bean.SubIndustry
import com.caltezo.bean.getIndustryListBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.AddressUtils
import com.caltezo.utils.OtherPickerUtils
import com.caltezo.utils.TimePickerUtils
import com.google.gson.reflect.TypeToken
import com.solnevan.app.R
import kotlinx.android.synthetic.main.activity_gsxx.*

/**
 * 企业信息
 */
class GsxxActivity : BaseActivity() {

    // Assigned only inside the getListBena callback, so it must not be read before that response
    // arrives.
    private lateinit var selectList: getIndustryListBean
    // The four industry lists run in parallel: entry i of levelOneStrList names levelOneList[i],
    // and levelTwoList[i] and levelTwoStrList[i] hold that entry's sub-industries and their names
    // in the same order.
    private var levelOneList = arrayListOf<Industry>()
    var levelOneStrList = arrayListOf<String>()
    var levelTwoList = arrayListOf<ArrayList<SubIndustry>>()
    var levelTwoStrList = arrayListOf<ArrayList<String>>()
    // Kept in step with unitStrList, so a picker index into the names also indexes the matching
    // bean here.
    var unitList = arrayListOf<UnitListBean>()
    var unitStrList = arrayListOf<String>()
    // Holds the unit's registeredUnit text itself, not a numeric key, and is sent as
    // registeredUnit; while it is empty, saving is blocked.
    var unitId = ""
    // Set by the address picker, or from the loaded registeredCity, and joined with the detailed
    // address when saving.
    private var province = ""
    private var city = ""
    private var area = ""
    // Stored as the sub-industry id in string form; while it is empty, saving is blocked.
    var industryId = ""

    override fun layoutId(): Int {
        return R.layout.activity_gsxx
    }

    override fun initView() {
        tv_title.backImg.setOnClickListener { finish() }

        // Starts the load chain; getUnit and getCompanyData run only from the callbacks that
        // follow.
        getListBena()

        tv_clrq.setOnClickListener {
            // The chosen date string goes into tv_clrq, and that text is sent unchanged as
            // foundTimeStr.
            TimePickerUtils.initUtils().showStartDate(this, "", object : TimePickerUtils.OnSelectItemListener {
                override fun onSelectItem(date: String) {
                    tv_clrq.text = date
                }
            })
        }

        tv_dw.setOnClickListener {
            OtherPickerUtils.picker(this, unitStrList, object : OtherPickerUtils.OnSelectItemListener {
                override fun onSelectItem(index1: Int, index2: Int, index3: Int) {
                    // index1 is valid for unitList because unitStrList was built from unitList in
                    // the same order.
                    unitId = unitList[index1].registeredUnit
                    tv_dw.text = unitList[index1].registeredUnit
                }
            }, "#285CBC", null, null)
        }

        tv_hy.setOnClickListener {
            OtherPickerUtils.picker(this, levelOneStrList, object : OtherPickerUtils.OnSelectItemListener {
                override fun onSelectItem(index1: Int, index2: Int, index3: Int) {
                    // The second picker column shows levelTwoStrList[index1], so the same two
                    // indices read the matching SubIndustry from levelTwoList.
                    industryId = levelTwoList[index1][index2].id.toString()
                    tv_hy.text = levelTwoList[index1][index2].industryName
                }
            }, "#285CBC", levelTwoStrList, null)
        }


        tv_zcdz.setOnClickListener {
            showAddress()
        }

        /**
         * 保存
         */
        tv_save.setOnClickListener {
            // The checks run top to bottom; the first empty field shows its toast and ends the
            // click, and only when every check passes is saveData called.
            if (TextUtils.isEmpty(tv_clrq.text.toString())) {
                ToastUtils.showShort("请选择成立日期")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(tv_zczb.text.toString())) {
                ToastUtils.showShort("请输入注册资金")
                return@setOnClickListener
            }
            // These two checks test the hidden fields rather than the view text, because the
            // hidden fields are what saveData sends.
            if (TextUtils.isEmpty(unitId)) {
                ToastUtils.showShort("请输入资金单位")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(industryId)) {
                ToastUtils.showShort("请选择行业")
                return@setOnClickListener
            }
            /** 注册地址 */
            if (TextUtils.isEmpty(tv_zcdz.text.toString())) {
                ToastUtils.showShort("请选择注册地址")
                return@setOnClickListener
            }
            /** 注册地址 详细地址*/
            if (TextUtils.isEmpty(gsgm.text.toString())) {
                ToastUtils.showShort("请输入详细地址")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(jyqx.text.toString())) {
                ToastUtils.showShort("请输入经营期限")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_address.text.toString())) {
                ToastUtils.showShort("请入经营范围")
                return@setOnClickListener
            }
            saveData()
        }

        // Records entry to the page, stamped with the current time in milliseconds; onDestroy
        // records the matching exit.
        pageAddBuriedPoint("1", "2", "2", System.currentTimeMillis().toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        pageModBuriedPoint(System.currentTimeMillis().toString())
    }

    /**
     * 保存信息
     */
    private fun saveData() {
        val map: HashMap<String, Any> = hashMapOf()
        // The capital is sent as the raw text the user typed.
        map["registeredCapital"] = tv_zczb.text.toString()
        map["registeredUnit"] = unitId
        map["foundTimeStr"] = tv_clrq.text.toString()
        map["businessScope"] = et_address.text.toString()
        map["operationPeriod"] = jyqx.text.toString()
        map["industryId"] = industryId
        // With province "P", city "C", area "A" and detailed address "D", this sends "P,C,A,D";
        // getCompanyData relies on this comma layout when it reloads the form.
        map["registeredCity"] = province + "," + city + "," + area + "," + gsgm.text.toString()

        var body = DataUtils.initUtils().dataPostBody(map)

        // The map is wrapped into a request body and posted; the screen closes only on a "SUCCESS"
        // code, otherwise the server message is shown and the form stays open so the user can try
        // again.
        var observable = RetrofitUtils.getInstance().updateCompanyBusiness(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<String>>() {
            override fun returnBody(result: HttpReslut<String>) {
                if ("SUCCESS" == result.code) {
                    finish()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true)
    }

    /**
     * 地址选择弹窗
     */
    private fun showAddress() {
        var init = AddressUtils.initAddress(this)
        // With no address data, the picker is never opened and the stored address is left
        // unchanged.
        if (init == null || init.isEmpty()) {
            return
        }
        // Builds three parallel columns from one tree: province names; a list of city names per
        // province; and, per province, a list of district names per city. The picker can then
        // cascade by index.
        var firstList = init.map { it.addr }
        var twoList = init.map { it -> it.children.map { it.addr } }
        var threeList = init.map { it -> it.children.map { it -> it.children.map { it.addr } } }
        OtherPickerUtils.picker(this, firstList, object : OtherPickerUtils.OnSelectItemListener {
            override fun onSelectItem(index1: Int, index2: Int, index3: Int) {
                // The picker's indices point back into the same init tree, so the names come from
                // the nodes the user picked.
                var firstAddress = init[index1].addr
                var twoAddress = init[index1].children[index2].addr
                var threeAddress = init[index1].children[index2].children[index3].addr
                province = firstAddress
                city = twoAddress
                area = threeAddress
                // Shown joined with hyphens, while the saved form uses commas.
                tv_zcdz.text = "$firstAddress-$twoAddress-$threeAddress"
            }
        }, "#285CBC", twoList, threeList)
    }

    private fun getListBena() {
        var observable = RetrofitUtils.getInstance().industryList
        // methodSelf delivers the raw response string, so it is parsed here by hand with Gson and
        // a TypeToken for the full list type.
        HttpUtils.initUtils().methodSelf(observable, object : ResultCallBack<String>() {
            override fun returnBody(result: String) {
                selectList = GsonUtils.fromJson<getIndustryListBean>(result, object : TypeToken<getIndustryListBean>() {}.type)

                // Clearing first keeps the parallel lists aligned and free of duplicates if this
                // runs again.
                levelOneList.clear()
                levelOneStrList.clear()
                levelTwoList.clear()
                levelTwoStrList.clear()
                // For each element, the lettered groups D, F, G, I, J, N, Q, S, X and Z are read
                // in that fixed order, skipping any that are null. Every Industry in them becomes
                // one first-level picker entry, together with its sub-list and its sub-names, so
                // this order sets the picker index of every industry.
                for (selectDangList in selectList) {
                    if (selectDangList.D != null) {
                        for (bean in selectDangList.D) {
                            levelOneList.add(bean)
                            levelOneStrList.add(bean.industryName)
                            levelTwoList.add(bean.list)
                            var childList = arrayListOf<String>()
                            for (childBean in bean.list) {
                                childList.add(childBean.industryName)
                            }
                            levelTwoStrList.add(childList)
                        }
                    }
                    if (selectDangList.F != null) {
                        for (bean in selectDangList.F) {
                            levelOneList.add(bean)
                            levelOneStrList.add(bean.industryName)
                            levelTwoList.add(bean.list)
                            var childList = arrayListOf<String>()
                            for (childBean in bean.list) {
                                childList.add(childBean.industryName)
                            }
                            levelTwoStrList.add(childList)
                        }
                    }
                    if (selectDangList.G != null) {
                        for (bean in selectDangList.G) {
                            levelOneList.add(bean)
                            levelOneStrList.add(bean.industryName)
                            levelTwoList.add(bean.list)
                            var childList = arrayListOf<String>()
                            for (childBean in bean.list) {
                                childList.add(childBean.industryName)
                            }
                            levelTwoStrList.add(childList)
                        }
                    }
                    if (selectDangList.I != null) {
                        for (bean in selectDangList.I) {
                            levelOneList.add(bean)
                            levelOneStrList.add(bean.industryName)
                            levelTwoList.add(bean.list)
                            var childList = arrayListOf<String>()
                            for (childBean in bean.list) {
                                childList.add(childBean.industryName)
                            }
                            levelTwoStrList.add(childList)
                        }
                    }
                    if (selectDangList.J != null) {
                        for (bean in selectDangList.J) {
                            levelOneList.add(bean)
                            levelOneStrList.add(bean.industryName)
                            levelTwoList.add(bean.list)
                            var childList = arrayListOf<String>()
                            for (childBean in bean.list) {
                                childList.add(childBean.industryName)
                            }
                            levelTwoStrList.add(childList)
                        }
                    }
                    if (selectDangList.N != null) {
                        for (bean in selectDangList.N) {
                            levelOneList.add(bean)
                            levelOneStrList.add(bean.industryName)
                            levelTwoList.add(bean.list)
                            var childList = arrayListOf<String>()
                            for (childBean in bean.list) {
                                childList.add(childBean.industryName)
                            }
                            levelTwoStrList.add(childList)
                        }
                    }
                    if (selectDangList.Q != null) {
                        for (bean in selectDangList.Q) {
                            levelOneList.add(bean)
                            levelOneStrList.add(bean.industryName)
                            levelTwoList.add(bean.list)
                            var childList = arrayListOf<String>()
                            for (childBean in bean.list) {
                                childList.add(childBean.industryName)
                            }
                            levelTwoStrList.add(childList)
                        }
                    }
                    if (selectDangList.S != null) {
                        for (bean in selectDangList.S) {
                            levelOneList.add(bean)
                            levelOneStrList.add(bean.industryName)
                            levelTwoList.add(bean.list)
                            var childList = arrayListOf<String>()
                            for (childBean in bean.list) {
                                childList.add(childBean.industryName)
                            }
                            levelTwoStrList.add(childList)
                        }
                    }
                    if (selectDangList.X != null) {
                        for (bean in selectDangList.X) {
                            levelOneList.add(bean)
                            levelOneStrList.add(bean.industryName)
                            levelTwoList.add(bean.list)
                            var childList = arrayListOf<String>()
                            for (childBean in bean.list) {
                                childList.add(childBean.industryName)
                            }
                            levelTwoStrList.add(childList)
                        }
                    }
                    if (selectDangList.Z != null) {
                        for (bean in selectDangList.Z) {
                            levelOneList.add(bean)
                            levelOneStrList.add(bean.industryName)
                            levelTwoList.add(bean.list)
                            var childList = arrayListOf<String>()
                            for (childBean in bean.list) {
                                childList.add(childBean.industryName)
                            }
                            levelTwoStrList.add(childList)
                        }
                    }
                }

                // Runs only after the industry lists are filled, which keeps the chain in order.
                getUnit()


            }
        }, true)
    }

    private fun getUnit() {
        // The unit query posts an empty body.
        var map = hashMapOf<String, Any>()
        var body = DataUtils.initUtils().dataPostBody(map)

        var observable = RetrofitUtils.getInstance().queryUnit(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<List<UnitListBean>>>() {
            override fun returnBody(result: HttpReslut<List<UnitListBean>>) {
                // On success, both unit lists are replaced and the company data is loaded next; on
                // failure, a toast is shown and getCompanyData is never called, so the form stays
                // blank.
                if ("SUCCESS" == result.code) {
                    var list = result.data

                    unitList.clear()
                    unitList.addAll(list)
                    unitStrList.clear()
                    for (bean in list) {
                        unitStrList.add(bean.registeredUnit)
                    }


                    getCompanyData()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }

    /**
     * 企业信息
     */
    private fun getCompanyData() {
        var observable = RetrofitUtils.getInstance().companyData
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<CompanyDataBean>>() {
            override fun returnBody(result: HttpReslut<CompanyDataBean>) {
                if ("SUCCESS" == result.code) {
                    // Each field is filled from the saved record; industryId is set too, so an
                    // untouched form can pass the save checks.
                    tv_clrq.text = result.data.foundTimeStr
                    tv_zczb.setText(result.data.registeredCapital)
                    tv_hy.text = result.data.industryName
                    industryId = result.data.industryId.toString()
                    if(!TextUtils.isEmpty(result.data.registeredCity)){
                        // For "P,C,A,D" the split gives four parts; the loop covers indexes 0 to
                        // 2, assigning province, city and area and appending each part for
                        // display, while the last part is left for gsgm below.
                        var dizhi = result.data.registeredCity.split(",")
                        if(dizhi.size > 1){
                            var buffer = StringBuffer()
                            for (i in 0 until dizhi.size-1) {
                                if(i == 0){
                                    province = dizhi[i]
                                }else if(i == 1){
                                    city = dizhi[i]
                                }else if(i == 2){
                                    area = dizhi[i]
                                }
                                buffer.append(dizhi[i])
                            }
                            tv_zcdz.text = buffer
                        }else{
                            // A value with no comma is shown as it is, and province, city and area
                            // keep their current values.
                            tv_zcdz.text = result.data.registeredCity
                        }
                    }
                    if(!TextUtils.isEmpty(result.data.registeredCity) && result.data.registeredCity.contains(",")){
                        // The part after the final comma is the detailed address entered in gsgm.
                        gsgm.setText(result.data.registeredCity.split(",").last())
                    }
                    jyqx.setText(result.data.operationPeriod)
                    et_address.setText(result.data.businessScope)

                    // An empty saved unit falls back to the first loaded unit; otherwise the unit
                    // whose text matches is selected, and if none matches, tv_dw and unitId keep
                    // their current values.
                    if(TextUtils.isEmpty(result.data.registeredUnit)){
                        tv_dw.text = unitList[0].registeredUnit
                        unitId = unitList[0].registeredUnit
                    }else{
                        for (bean in unitList) {
                            if(bean.registeredUnit == result.data.registeredUnit){
                                tv_dw.text = bean.registeredUnit
                                unitId = bean.registeredUnit
                            }
                        }
                    }

                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, true)
    }
}
