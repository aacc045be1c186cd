/*
 * Collects the requirement half of a job post (experience, education, salary or the "面议" toggle,
 * pay type, posting duration and welfare tags) and submits the whole post as a create or an
 * update. initView reads the earlier screen's fields and an optional PositionDetailBean from the
 * intent, wires the pickers, text watchers and welfare grid, then starts five independent
 * requests. Their callbacks fill parallel display and bean lists and, in edit mode, pre-select the
 * values stored in baseInfo. Each picker writes the chosen bean's key into a field such as jyId or
 * pushTime, and the submit button validates those fields before building the payload.
 */
package com.solnevan.app.yinqiao.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.BaseActivity
import com.caltezo.bean.CompanyWelfareBean
import com.caltezo.bean.PositionDetailBean
import com.caltezo.bean.SalaryBean
import com.caltezo.bean.SaveCompanyBean
import com.caltezo.bean.SxGzjyListBean
import com.caltezo.bean.XueliBean
import com.caltezo.network.network.BaseApp
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.OtherPickerUtils
import com.solnevan.app.R

import kotlinx.android.synthetic.main.activity_select_zyyq.*

import okhttp3.RequestBody

/**
 * Picker listeners, request callbacks and the submit handler share state only through these plain
 * fields, and a picker shows whatever its list holds at the moment of the tap.
 */
class SelectZyyqActivity : BaseActivity() {
    /**
     * Non-null only when the intent carries "baseInfo", which switches the screen into edit mode:
     * the list callbacks echo stored values, and submission sends "id" to the update endpoint
     * instead of sending "isPush".
     */
    var baseInfo: PositionDetailBean? = null
    /**
     * Each display list (gzjyList, salaryList, pushTimeList, degreeList) is filled in the same
     * loop as its bean list, so picker index i addresses the same entry in both.
     */
    var gzjyList = ArrayList<String>()
    var gzjyBeanList = ArrayList<SxGzjyListBean>()
    /**
     * Selected keys. An empty string means nothing is picked yet and blocks submission; jyId and
     * degreeId must parse as Int at submit time.
     */
    var jyId = ""
    var salaryList = ArrayList<String>()
    var salaryBeanList = ArrayList<SalaryBean>()
    var salaryType = ""
    var pushTimeList = ArrayList<String>()
    var pushTimeBeanList = ArrayList<SalaryBean>()
    var pushTime = ""
    var degreeList = ArrayList<String>()
    var degreeBeanList = ArrayList<XueliBean>()
    var degreeId = ""
    /**
     * Holds the numbers 1 to 250 as text, paired with xlListChildList built in initView.
     */
    private var xlList = ArrayList<String>()
    private var xlListChildList = ArrayList<ArrayList<String>>()
    /**
     * Mirrors the two salary inputs through the text watchers; only xzMin is checked at submit.
     */
    var xzMin = "" //薪金最小
    var xzMax = "" //薪资最大

    var areaCode = "" //区code
    var cityCode = "" //市code
    var companyPost = "" //岗位名称
    var companyPostCategory = "" //岗位大类别
    var companyPostIntroduce = "" //岗位职责
    var recruitersNumber = "" //招聘人员数量
    var address = "" //企业地址
    var location = "" //经纬度

    override fun layoutId(): Int {
        return R.layout.activity_select_zyyq
    }

    /**
     * Bound to list, which getCompanyWelfareList refills in place, so the adapter must be assigned
     * before that callback runs because it calls notifyDataSetChanged on this lateinit field.
     */
    private lateinit var adapter: MultiLayoutRecyclerAdapter<CompanyWelfareBean>
    var list = ArrayList<CompanyWelfareBean>()

    /**
     * 显示福利列表接口
     */
    private fun getWelfareList() {
        // Fetches the whole welfare catalogue; a non-SUCCESS code only shows the server message
        // and leaves the grid as it was.
        val welfareList = RetrofitUtils.getInstance().welfareList
        HttpUtils.initUtils().method(welfareList, object :
            ResultCallBack<HttpReslut<List<CompanyWelfareBean>?>?>() {
            override fun returnBody(result: HttpReslut<List<CompanyWelfareBean>?>) {
                if ("SUCCESS" == result.code) {
                    // The !! throws if a SUCCESS reply carries no data.
                    getCompanyWelfareList(result.data!!)
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }

    /**
     * 回显福利数据
     */
    private fun getCompanyWelfareList(data: List<CompanyWelfareBean>) {
        // In edit mode the stored tags are one comma-joined string: "A,C" splits into ["A","C"]
        // and marks catalogue beans whose welfareName matches exactly, so "A, C" would leave " C"
        // unmatched. Beans that match no name keep the isSelect they arrived with.
        if (!TextUtils.isEmpty(baseInfo?.companyPostWelfare)) {
            val companyPostWelfare = baseInfo?.companyPostWelfare
            var welfareBeans: List<String?>?=null
            companyPostWelfare?.let {
               welfareBeans = companyPostWelfare.split(",")
            }

            for (bean in data) {
                if (welfareBeans != null) {
                    for (welfareName in welfareBeans!!){
                        if (bean.welfareName == welfareName) {
                            bean.isSelect = true
                        }
                    }
                }
            }
        }
        // Replaces the contents rather than the list object, because the adapter holds this same
        // list.
        list.clear()
        list.addAll(data)
        adapter.notifyDataSetChanged()
    }

    override fun initView() {
        // Read before the requests below start, because every list callback compares its rows with
        // baseInfo to echo stored choices.
        if (intent.getSerializableExtra("baseInfo") != null) {
            baseInfo = intent.getSerializableExtra("baseInfo") as PositionDetailBean
        }
        areaCode = intent.getStringExtra("areaCode")
        cityCode = intent.getStringExtra("cityCode")
        companyPost = intent.getStringExtra("companyPost")
        companyPostCategory = intent.getStringExtra("companyPostCategory")
        companyPostIntroduce = intent.getStringExtra("companyPostIntroduce")
        recruitersNumber = intent.getStringExtra("recruitersNumber")
        address = intent.getStringExtra("address")
        location = intent.getStringExtra("location")
        tv_title.setBarTitle("选择职位要求")
        tv_title.setOnClickListener { finish() }
        xlList.clear()
        xlListChildList.clear()
        //面议
        tv_my.setOnClickListener {
            // The tag string is the toggle state that validation and submission read. Turning it
            // on swaps the icon to R.mipmap.kai; setCompoundDrawables draws nothing without
            // explicit bounds, hence setBounds to 64×64.
            if (tv_my.tag == "false") {
                tv_my.tag = "true"
                val drawable = getDrawable(R.mipmap.kai)
                drawable?.setBounds(0, 0, 64, 64)
                tv_my.setCompoundDrawables(drawable, null, null, null)
                xzMin = "面议"
                xzMax = ""
                // These setText calls fire the watchers registered below, which overwrite xzMin
                // and xzMax with empty text, so after this branch xzMin no longer holds "面议";
                // submission writes "面议" from the tag instead.
                et_zd.setText("")
                et_zg.setText("")
            } else {
                llXinZi.setVisibility(View.GONE)
                tv_my.tag = "false"
                llXinZi.setVisibility(View.VISIBLE)
                val drawable = getDrawable(R.mipmap.guan)
                drawable?.setBounds(0, 0, 64, 64)
                tv_my.setCompoundDrawables(drawable, null, null, null)
                xzMin = ""
                xzMax = ""
            }
        }
        tv_fbsc.setOnClickListener {
            OtherPickerUtils.picker(
                this@SelectZyyqActivity,
                pushTimeList,
                OtherPickerUtils.OnSelectItemListener { index, _, _ ->
                    tv_fbsc.text = pushTimeList.get(index)
                    // Stores the bean's pushTime, which is sent as "pushCount"; label and key come
                    // from the same index of the parallel lists.
                    pushTime = pushTimeBeanList.get(index).pushTime

                }, "#285CBC", null, null)
        }
        // Every change, including a programmatic setText, copies the text into xzMin; the et_zg
        // watcher below does the same for xzMax.
        et_zd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                xzMin = s.toString()
            }
        })
        et_zg.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                xzMax = s.toString()
            }

        })
        // Edit mode restores the salary state. The watchers are already attached, so
        // et_zd.setText(xzMin) rewrites xzMin with the same text, while the "面议" branch's
        // setText("") leaves both fields empty.
        if (baseInfo != null) {
            xzMin = baseInfo?.companyPostSalaryMin.toString()
            xzMax = baseInfo?.companyPostSalaryMax.toString()
            if (xzMin == "面议") {
                tv_my.tag = "true"
                val drawable = getDrawable(R.mipmap.kai)
                drawable?.setBounds(0, 0, 64, 64)
                tv_my.setCompoundDrawables(drawable, null, null, null)
                et_zd.setText("")
                et_zg.setText("")
            } else {
                tv_my.tag = "false"
                val drawable = getDrawable(R.mipmap.guan)
                drawable?.setBounds(0, 0, 64, 64)
                tv_my.setCompoundDrawables(drawable, null, null, null)
                et_zd.setText(xzMin)
                et_zg.setText(xzMax)
            }
        }
        // Index 0 gets an empty list first, so the list of values above v lands at index v, one
        // past xlList's index for v: value 249 yields ["250"] at index 249, and value 250 yields
        // an empty list at index 250.
        xlListChildList.add(ArrayList())
        for (value in 1..250) {
            xlList.add(value.toString())
            val childList = ArrayList<String>()
            for (childValue in value + 1..250) {
                childList.add(childValue.toString())
            }
            xlListChildList.add(childList)
        }
        tv_jy.setOnClickListener {
            OtherPickerUtils.picker(
                this@SelectZyyqActivity,
                gzjyList,
                OtherPickerUtils.OnSelectItemListener { index, _, _ ->
                    //工作经验
                    tv_jy.text = gzjyList.get(index)
                    // The bean id is kept as text here and turned back into an Int with toInt on
                    // submit.
                    jyId = gzjyBeanList.get(index)?.id.toString()

                }, "#285CBC", null, null
            )
        }
        tv_xl.setOnClickListener {
            OtherPickerUtils.picker(
                this@SelectZyyqActivity,
                degreeList,
                OtherPickerUtils.OnSelectItemListener { index, _, _ ->
                    //学历
                    tv_xl.text = degreeList.get(index)
                    degreeId = degreeBeanList.get(index).id.toString()

                }, "#285CBC", null, null
            )
        }
        tv_salaryType.setOnClickListener {
            OtherPickerUtils.picker(
                this@SelectZyyqActivity,
                salaryList,
                OtherPickerUtils.OnSelectItemListener { index, _, _ ->
                    //薪资发放类型
                    tv_salaryType.text = salaryList.get(index)
                    salaryType = salaryBeanList.get(index).salaryType

                }, "#285CBC", null, null
            )
        }
        //发布岗位
        push_gw.setOnClickListener {
            // Checks run in a fixed order and stop at the first missing value with a toast:
            // experience, education, salary minimum, pay type, posting duration.
            if (TextUtils.isEmpty(jyId)) {
                ToastUtils.showShort("请选择经验要求")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(degreeId)) {
                ToastUtils.showShort("请选择学历要求")
                return@setOnClickListener
            }
            // The minimum is required only when the tag equals "false"; with the toggle on, the
            // salary inputs are not checked, and xzMax is never checked.
            if (tv_my.tag == "false") {
                if (TextUtils.isEmpty(xzMin)) {
                    ToastUtils.showShort("请选择薪资要求")
                    return@setOnClickListener
                }
            }
            if (TextUtils.isEmpty(salaryType)) {
                ToastUtils.showShort("请选择发放类型")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(pushTime)) {
                ToastUtils.showShort("请选择发布时长")
                return@setOnClickListener
            }
            // Company identity comes from the app-wide user data; everything else comes from this
            // screen's pickers and the intent extras.
            val hashMap: HashMap<String, Any?> = HashMap()
            hashMap["companyId"] = BaseApp.initBaseApp().appInfoBean.userData.companyId
            hashMap["companyName"] = BaseApp.initBaseApp().appInfoBean.userData.companyName
            // toInt throws NumberFormatException on non-numeric text; the same holds for
            // companyPostCategory and recruitersNumber below.
            hashMap["yearClaims"] = jyId.toInt()
            hashMap["degreeClaims"] = degreeId.toInt()
            hashMap["salaryType"] = salaryType
            hashMap["pushCount"] = pushTime
            // With the toggle on, the payload sends "面议" and an empty maximum whatever xzMin and
            // xzMax hold.
            if (tv_my.tag == "true") {
                hashMap["companyPostSalaryMin"] = "面议"
                hashMap["companyPostSalaryMax"] = ""
            } else {
                hashMap["companyPostSalaryMin"] = xzMin
                hashMap["companyPostSalaryMax"] = xzMax
            }
            hashMap["companyPost"] = companyPost
            hashMap["recruitersStatus"] = 1
            hashMap["areaCode"] = areaCode
            hashMap["cityCode"] = cityCode
            hashMap["companyPostCategory"] = companyPostCategory.toInt()
            hashMap["companyPostIntroduce"] = companyPostIntroduce
            hashMap["recruitersNumber"] = recruitersNumber.toInt()
            hashMap["address"] = address
            hashMap["location"] = location
            // Create sends isPush "1"; update sends the existing post id as text and omits isPush.
            if (baseInfo == null) {
                hashMap["isPush"] = "1"
            } else {
                hashMap["id"] = baseInfo?.id.toString()
            }
            // Joins the selected welfare names in grid order with commas; selecting the first and
            // third of A, B, C gives "A,C".
            val stringBuffer = StringBuffer()
            for (bean in list) {
                if (bean.isSelect) {
                    if (stringBuffer.length == 0) {
                        stringBuffer.append(bean.welfareName)
                    } else {
                        stringBuffer.append(",")
                        stringBuffer.append(bean.welfareName)
                    }
                }
            }
            // With nothing selected the key is left out of the payload, not sent empty.
            if (stringBuffer.length > 0) {
                hashMap["companyPostWelfare"] = stringBuffer.toString()
            }
            // The same body serves both branches below.
            val body = DataUtils.initUtils().dataPostBody(hashMap)
            //新增
            if (baseInfo == null) {
                // Create and update differ only in endpoint and reply type; on either path only
                // the reply code is read, never its data.
                val saveCompanyData = RetrofitUtils.getInstance().saveCompanyData(body)
                HttpUtils.initUtils().method(saveCompanyData, object :
                    ResultCallBack<HttpReslut<SaveCompanyBean?>?>() {
                    override fun returnBody(result: HttpReslut<SaveCompanyBean?>) {
                        if ("SUCCESS" == result.code) {
                            // On success the post-management screen (singleTask) comes back and
                            // the screens above it close.
                            startActivity(GlzwActivity::class.java)
                        } else {
                            ToastUtils.showShort(result.msg)
                        }
                    }
                }, true)
            } else {//修改
                val observable = RetrofitUtils.getInstance().updateCompanyData(body)
                HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<String?>?>(){
                    override fun returnBody(result: HttpReslut<String?>) {
                        if ("SUCCESS" == result.code) {
                            startActivity(GlzwActivity::class.java)
                        } else {
                            ToastUtils.showShort(result.msg)
                        }
                    }
                },true)
            }
        }
        // The four lookups start after the click handlers exist and after baseInfo is read, so
        // their callbacks can echo edit-mode values into labels and key fields; replies may arrive
        // in any order.
        getJyList()
        degreeList()
        getSalaryList()
        getPushInfoList()
        // Each cell is a TextView, white on color_37c2bb when selected and color_8f8f92 on
        // color_f5f5f5 otherwise; both colours are set on every bind because recycled views keep
        // the previous cell's state.
        adapter = object :
            MultiLayoutRecyclerAdapter<CompanyWelfareBean>(
                R.layout.view_grad_view_user,
                this@SelectZyyqActivity,
                list
            ) {
            protected override fun onBindBodyView(
                holder: MultiLayoutViewHolder,
                dataChild: CompanyWelfareBean,
                realPosition: Int
            ) {
                if (dataChild.isSelect) {
                    (holder.getView(R.id.text_view) as TextView).setTextColor(
                        ContextCompat.getColor(
                            this@SelectZyyqActivity,
                            R.color.white
                        )
                    )
                    (holder.getView(R.id.text_view) as TextView).setBackgroundColor(
                        ContextCompat.getColor(
                            this@SelectZyyqActivity,
                            R.color.color_37c2bb
                        )
                    )
                } else {
                    (holder.getView(R.id.text_view) as TextView).setTextColor(
                        ContextCompat.getColor(
                            this@SelectZyyqActivity,
                            R.color.color_8f8f92
                        )
                    )
                    (holder.getView(R.id.text_view) as TextView).setBackgroundColor(
                        ContextCompat.getColor(
                            this@SelectZyyqActivity,
                            R.color.color_f5f5f5
                        )
                    )
                }
                (holder.getView(R.id.text_view) as TextView).setText(dataChild.welfareName)
            }
        }
        // Four welfare tags per row.
        recyclerView.setLayoutManager(GridLayoutManager(this@SelectZyyqActivity, 4))
        recyclerView.setAdapter(adapter)
        adapter.setmAdapterItemClickListener(object :
            MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any?> {
            override fun adapterItemClick(dataChild: Any?, realPosition: Int) {
                // Toggles the tapped bean in list directly, ignoring dataChild, and redraws the
                // whole grid; the submit handler later reads isSelect from these same beans.
                list[realPosition].isSelect = !list[realPosition].isSelect
                adapter.notifyDataSetChanged()
            }
        })
        // Requested after setAdapter so that the callback's notifyDataSetChanged finds the adapter
        // assigned.
        getWelfareList()
    }

    /**
     * 推送时长列表
     */
    private fun getPushInfoList() {
        // Posts a body built from an empty map.
        val hashMap: HashMap<String, Any?> = HashMap()
        val body = DataUtils.initUtils().dataPostBody(hashMap)
        val pushInfoList = RetrofitUtils.getInstance().getPushInfoList(body)
        HttpUtils.initUtils().method(pushInfoList, object : ResultCallBack<HttpReslut<List<SalaryBean>>?>() {
            override fun returnBody(result: HttpReslut<List<SalaryBean>>) {
                if ("SUCCESS" == result.code) {
                    pushTimeBeanList.clear()
                    // The rows are the pushTime strings themselves, so the label shows the same
                    // value that ends up in pushTime.
                    pushTimeBeanList.addAll(result.data)
                    pushTimeList.clear()
                    for (bean in pushTimeBeanList) {
                        // In edit mode the row equal to baseInfo.pushCount fills the label and
                        // pushTime, so an untouched picker still passes validation; when no row
                        // matches, pushTime stays empty and the user must pick again.
                        if (baseInfo != null) {
                            if (baseInfo?.pushCount == bean.pushTime) {
                                tv_fbsc.text = bean.pushTime
                                pushTime = baseInfo?.pushCount.toString()
                            }
                        }
                        pushTimeList.add(bean.pushTime)
                    }
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }

    /**
     * 获取薪资列表
     */
    private fun getSalaryList() {
        val hashMap: HashMap<String, Any?> = HashMap()
        val body = DataUtils.initUtils().dataPostBody(hashMap)
        val salaryListObservable = RetrofitUtils.getInstance().getSalaryList(body)
        HttpUtils.initUtils().method(salaryListObservable, object : ResultCallBack<HttpReslut<List<SalaryBean>>?>() {
            override fun returnBody(result: HttpReslut<List<SalaryBean>>) {
                if ("SUCCESS" == result.code) {
                    salaryBeanList.clear()
                    salaryBeanList.addAll(result.data)
                    salaryList.clear()
                    for (bean in salaryBeanList) {
                        if (baseInfo != null) {
                            // Same echo rule as the duration list, matching on the salaryType text
                            // itself.
                            if (baseInfo?.salaryType == bean.salaryType) {
                                tv_salaryType.text = bean.salaryType
                                salaryType = baseInfo?.salaryType.toString()
                            }
                        }
                        salaryList.add(bean.salaryType)
                    }
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }

    /**
     * 查询经验列表
     */
    private fun getJyList() {
        val hashMap: HashMap<String, Any?> = HashMap()
        val body: RequestBody = DataUtils.initUtils().dataPostBody(hashMap)
        val sxGzjy = RetrofitUtils.getInstance().getSxGzjy(body)
        HttpUtils.initUtils().method(sxGzjy, object : ResultCallBack<HttpReslut<List<SxGzjyListBean>>?>() {
            override fun returnBody(result: HttpReslut<List<SxGzjyListBean>>) {
                if ("SUCCESS" == result.code) {
                    gzjyBeanList.clear()
                    gzjyBeanList.addAll(result.data)
                    gzjyList.clear()
                    for (bean in gzjyBeanList) {
                        if (baseInfo != null) {
                            // Matches the stored yearClaims against each row's id and shows that
                            // row's yearClaimsName, while jyId takes the stored value as text.
                            if (baseInfo?.yearClaims == bean.id) {
                                tv_jy.text = bean.yearClaimsName
                                jyId = baseInfo?.yearClaims.toString()
                            }
                        }
                        gzjyList.add(bean.yearClaimsName)
                    }
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }

    /**
     * 学历列表
     */
    private fun degreeList() {
        // Unlike the other lookups, this request sends no body.
        val observable = RetrofitUtils.getInstance().degreeList()
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<List<XueliBean>>?>() {
            override fun returnBody(result: HttpReslut<List<XueliBean>>) {
                if ("SUCCESS" == result.code) {
                    val data = result.data
                    // A null or empty list leaves the previous degree lists and degreeId
                    // untouched.
                    if (!data.isNullOrEmpty()) {
                        degreeBeanList.clear()
                        degreeList.clear()
                        degreeBeanList.addAll(data)
                        for (bean in data) {
                            if (baseInfo != null) {
                                // degreeClaims is compared as text with bean.id, so a stored 3
                                // matches only an id of "3".
                                if (baseInfo?.degreeClaims.toString() == bean.id) {
                                    tv_xl.text = bean.degreeName
                                    degreeId = baseInfo?.degreeClaims.toString()
                                }
                            }
                            degreeList.add(bean.degreeName)
                        }
                    }
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }
}
