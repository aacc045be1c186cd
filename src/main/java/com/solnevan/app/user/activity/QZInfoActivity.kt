/*
 * Edits a user's job-seeking preferences: work city, desired position and salary range. When
 * started with a position id, the screen prefills labels and salary bounds from intent extras.
 * Tapping any of the three labels loads its options from the server and opens a picker, and each
 * pick writes both the label and the matching id or bounds into the activity fields. Save requires
 * all three labels to be filled, then posts the stored position id, salary bounds and the city
 * label text through updateUserInfo, and closes the screen on SUCCESS.
 */
package com.solnevan.app.user.activity

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.SxAreaListBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.clickWithTrigger
import com.caltezo.utils.OtherPickerUtils
import com.solnevan.app.R

import kotlinx.android.synthetic.main.activity_qz_info.*

/**
 * 求职意向
 */
class QZInfoActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_qz_info
    }

    // Picker results kept for save; an empty string means nothing has been picked or prefilled
    // yet.
    private var addressId = ""
    private var zhiWeiId = ""
    private var xinZiId = ""
    private var gongziMin = ""
    private var gongziMax = ""

    override fun initView() {
        btbvBar.setBarTitle("").backImg.clickWithTrigger {
            AppManager.getAppManager().finishActivity(this@QZInfoActivity)
        }

        // A non-empty position id is what switches on prefilling, and it is sent as-is on save
        // unless the user picks a new position.
        zhiWeiId = intent.getStringExtra("zhiweiId") ?: ""

        if (zhiWeiId.isNotEmpty()){
            val address = intent.getStringExtra("address") ?: ""
            val gongzi = intent.getStringExtra("gongzi") ?: ""
            val zhiwei = intent.getStringExtra("zhiwei") ?: ""

            // The salary bounds come as separate extras because the salary label alone does not
            // give save the numbers it posts.
            gongziMin = intent.getStringExtra("gongziMin") ?: ""
            gongziMax = intent.getStringExtra("gongziMax") ?: ""

            tvXinZi.text = gongzi
            tvZhiWei.text = zhiwei
            tvAddress.text = address
        }
    }

    override fun onClickListener() {
        super.onClickListener()
        tvSave.clickWithTrigger {
            // Validation checks the visible labels rather than the ids, so prefilled labels count
            // as filled. The checks run in order city, position, salary, so only the first missing
            // one is reported.
            if (tvAddress.text.isNullOrEmpty()) {
                ToastUtils.showShort("请选择工作城市")
                return@clickWithTrigger
            }
            if (tvZhiWei.text.isNullOrEmpty()) {
                ToastUtils.showShort("请选择期望职位")
                return@clickWithTrigger
            }
            if (tvXinZi.text.isNullOrEmpty()) {
                ToastUtils.showShort("请选择薪资待遇")
                return@clickWithTrigger
            }

            save()
        }

        tvAddress.clickWithTrigger {
            getAddressList()
        }

        tvZhiWei.clickWithTrigger {
            getLevelList()
        }

        tvXinZi.clickWithTrigger {
            querySalaryScope()
        }
    }
    /**
     * 薪资待遇
     */
    private fun querySalaryScope() {
        // The request body carries no parameters. The reply reuses the SxAreaListBean type, of
        // which only the salary fields and id are read.
        var map = HashMap<String, Any>()
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().querySalaryScope(body)
        HttpUtils.initUtils().method(observable,
            object : ResultCallBack<HttpReslut<MutableList<SxAreaListBean>>>() {
                override fun returnBody(result: HttpReslut<MutableList<SxAreaListBean>>) {
                    if (result.code == "SUCCESS") {
                        val data = result.data
                        // A null or empty list opens no picker and shows no message.
                        if (data.isNullOrEmpty()) {
                        } else {
                            showAddressPicker(data,"salaryScope")
                        }
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }
            }, true
        )

    }
    /**
     * 一级 配置
     */
    private fun getLevelList() {
        var map = HashMap<String, Any>()
        // Level "1" requests the top-level categories. The picker below also relies on each of
        // them carrying a children list for its second column.
        map["level"] = "1"
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().queryCategory(body)
        HttpUtils.initUtils().method(observable,
            object : ResultCallBack<HttpReslut<MutableList<SxAreaListBean>>>() {
                override fun returnBody(result: HttpReslut<MutableList<SxAreaListBean>>) {
                    if (result.code == "SUCCESS") {
                        val data = result.data
                        if (data.isNullOrEmpty()) {
                        } else {
                            showCategoryPicker(data)
                        }
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }
            }, true
        )
    }

    /**
     * 职位
     */
    private fun showCategoryPicker(categories: MutableList<SxAreaListBean>){

        val list01 = categories.map {
            it.postCategoryName
        }

        // Second-column options are grouped by first-column index, so select02 indexes the
        // children of categories[select01].
        val list02 = categories.map {levelBean ->
            levelBean.children.map {
                it.postCategoryName
            }
        }

        OtherPickerUtils.picker(this,
            list01,
            object : OtherPickerUtils.OnSelectItemListener {
                override fun onSelectItem(select01: Int, select02: Int, select03: Int) {
                    // For example, picking top category 2 and its child 0 shows "<top name>-<child
                    // name>". Only the child's id is kept, never the top category's.
                    tvZhiWei.text = categories[select01].postCategoryName + "-" + categories[select01].children[select02].postCategoryName
                    zhiWeiId = categories[select01].children[select02].id // 职位id
                }}, "#285cbc",list02,null)

    }

    /**
     * 城市列表
     */
    private fun getAddressList() {
        val map = HashMap<String, Any>()
        val body = DataUtils.initUtils().dataPostBody(map)
        val sxArea = RetrofitUtils.getInstance().getSxArea(body)
        HttpUtils.initUtils().method(sxArea,
            object : ResultCallBack<HttpReslut<MutableList<SxAreaListBean>>>() {
                override fun returnBody(result: HttpReslut<MutableList<SxAreaListBean>>) {
                    if (result.code == "SUCCESS") {
                        val data = result.data
                        if (data.isNullOrEmpty()) {
                        } else {
                            showAddressPicker(data,"address")
                        }
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }
            }, true
        )
    }

    /**
     * 城市、薪资待遇选择
     */
    private fun showAddressPicker(addressList: MutableList<SxAreaListBean>, tag:String){
        // The tag decides which bean field labels each option. The fallback branch is the position
        // case, although only "address" and "salaryScope" are passed here.
        val list = when(tag){
            "address" -> {
                addressList.map {
                    it.regionName
                }
            }
            "salaryScope" -> {
                addressList.map {
                    it.salaryScope
                }
            }
            else -> {
                addressList.map {
                    it.postCategoryName
                }
            }
        }

        // Single-column picker, since the second and third lists are null. select01 indexes
        // addressList directly because the label list was mapped from it in the same order.
        OtherPickerUtils.picker(this,
            list,
            object : OtherPickerUtils.OnSelectItemListener {
                override fun onSelectItem(select01: Int, select02: Int, select03: Int) {
                    val bean = addressList[select01]
                    when(tag){
                        "address" -> {
                            tvAddress.text = bean.regionName
                            addressId = bean.id // 城市id
                        }
                        "salaryScope" -> {
                            // Missing bounds become empty strings so save always posts strings.
                            gongziMax = bean.salaryMax ?: ""
                            gongziMin = bean.salaryMin ?: ""
                            if (gongziMax.isEmpty()){
                                gongziMax = ""
                            }
                            // For the "面议" option the minimum is replaced by that label text, so
                            // save posts the text as the minimum, while the maximum keeps whatever
                            // the bean supplied.
                            if (bean.salaryScope == "面议"){
                                gongziMin = "面议"
                            }
                            tvXinZi.text = bean.salaryScope // 薪资待遇文字
                            xinZiId = bean.id // 薪资待遇id
                        }
                        else -> {
                            tvZhiWei.text = bean.postCategoryName
                            zhiWeiId = bean.id
                        }
                    }
                }}, "#285CBC", null, null)
    }

    /**
     * 保存
     */
    private fun save(){
        val map = HashMap<String, Any>()
        // Only the position id and salary bounds go as stored values. The city is sent as its
        // displayed name, and addressId and xinZiId are not part of the request.
        map["positionDesired"] = zhiWeiId // 期望职位id
        map["positionSalaryMin"] = gongziMin// 期望薪资待遇
        map["positionSalaryMax"] = gongziMax// 期望薪资待遇
        map["location"] = tvAddress.text.toString()
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().updateUserInfo(body)
        // On SUCCESS the screen is closed after the toast. On any other code the server message is
        // shown and the screen stays open with its selections, so the user can retry.
        HttpUtils.initUtils().method(observable,
            object : ResultCallBack<HttpReslut<Any?>>() {
                override fun returnBody(result: HttpReslut<Any?>) {
                    if (result.code == "SUCCESS") {
                        ToastUtils.showShort("保存成功")
                        AppManager.getAppManager().finishActivity(this@QZInfoActivity)
                    } else ToastUtils.showShort(result.msg)
                }
            }
        )
    }
}
