/*
 * Shows a personal-profile edit form, fills it from the server, lets the user change it with
 * pickers and a sex radio group, and posts it back. Each request builds a body from a map with
 * DataUtils, gets an observable from RetrofitUtils and runs it through HttpUtils.method, which
 * hands the result to a ResultCallBack. A result counts as success only when its code is
 * "SUCCESS"; otherwise its msg is toasted. Sex and degree are kept as codes in two fields, while
 * the other values are read back from the views' text when saving.
 */
package com.solnevan.app.activity

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.UserBean
import com.caltezo.bean.XueliBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.AddressUtils
import com.caltezo.utils.OtherPickerUtils
import com.caltezo.utils.TimePickerUtils
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R
import kotlinx.android.synthetic.main.activity_edit_user.*
import okhttp3.RequestBody

class EditUserActivity : BaseActivity() {
    /**
     * Sex code sent by save: "1" when rbM is checked, "2" when rbF is, and empty until one is
     * picked.
     */
    private var sex = ""
    /**
     * Degree code sent by save, not the label in tvXL; it is set from the profile load or from the
     * degree picker's chosen item id.
     */
    private var highestDegree = ""

    override fun layoutId(): Int {
        return R.layout.activity_edit_user
    }

    override fun initView() {
        btbvBar.setBarTitle("个人中心")
            .getBackImg().clickWithTrigger {
                AppManager.getAppManager().finishActivity(this)
            }

        // Runs once the bar is set up, so the form starts filled with the stored profile, and any
        // edits come after it.
        initUser()
    }

    override fun onClickListener() {
        super.onClickListener()

        llBirthDay.clickWithTrigger {
            TimePickerUtils.initUtils().showBirthDay(this,object : TimePickerUtils.OnSelectItemListener {
                override fun onSelectItem(date: String) {
                    tvBirthDay.text = date
                }
            })
        }

        // Only these two ids change the code; any other checked id leaves the previous value in
        // place.
        rgSex.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == rbF.id) {
                sex = "2"
            } else if (checkedId == rbM.id) {
                sex = "1"
            }
        }

        llXL.clickWithTrigger {
            degreeList()
        }

        ll_Jyyq.clickWithTrigger {
            showJJYQPicker()
        }

        llAddress.clickWithTrigger {
            showAddress()
        }

        tvSubmit.clickWithTrigger {
            // Every field must be filled; sex and highestDegree are codes, loaded or set by the pickers.
            if (etUserName.text.isNullOrEmpty() ||
                sex.isEmpty() || tvBirthDay.text.isNullOrEmpty() ||
                tvAddress.text.isNullOrEmpty() ||
                highestDegree.isEmpty() ||
                tvJyyq.text.isNullOrEmpty() || etEmail.text.isNullOrEmpty()
            ) {
                ToastUtils.showShort("请填写完整信息")
                return@clickWithTrigger
            }

            save()
        }
    }

    private fun initUser() {
        val map = HashMap<String, Any>()
        // Fixed request flag for the profile lookup; the response's personalData feeds the form.
        map["personalType"] = "1"

        val body: RequestBody = DataUtils.initUtils().dataPostBody(map)

        val observable = RetrofitUtils.getInstance().userInfo(body)

        HttpUtils.initUtils()
            .method(observable, object : ResultCallBack<HttpReslut<UserBean>>() {
                override fun returnBody(result: HttpReslut<UserBean>) {
                    // On any other code nothing is filled in, so the form stays empty and submit's
                    // completeness check will fail.
                    if (result.code == "SUCCESS") {
                        val data = result.data.personalData

                        data?.run {
                            etUserName.setText(name ?: "")
                            tvAddress.text = placeDistrict ?: ""


                            // Inside run a bare name resolves to personalData's members first, so
                            // these reads come from the server data.
                            this@EditUserActivity.highestDegree = highestDegree ?: ""
                            // Turns the stored degree code into its label, so "4" shows the fourth
                            // label; an unknown or missing code shows an empty label but keeps the
                            // raw code.
                            val degree = when (highestDegree ?: "") {
                                "1" -> "初中及以下"
                                "2" -> "高中"
                                "3" -> "大专"
                                "4" -> "本科"
                                "5" -> "硕士"
                                "6" -> "博士"
                                else -> ""
                            }

                            tvXL.text = degree

                            tvJyyq.text = workYear ?: ""
                            etEmail.setText(email ?: "")
                            tvBirthDay.text = birthday ?: ""

                            // Only "1" or "2" checks a button; any other value leaves both
                            // unchecked.
                            if (sex == "1") {
                                rbM.isChecked = true
                            } else if (sex == "2") {
                                rbF.isChecked = true
                            }
                        }
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }

            })
    }

    private fun save() {
        val map = HashMap<String, Any>()
        map["name"] = etUserName.text.toString()
        map["sex"] = sex
        map["birthday"] = tvBirthDay.text.toString()
        map["placeDistrict"] = tvAddress.text.toString()
        map["highestDegree"] = highestDegree
        // Work experience is sent as the chosen picker label itself, trimmed, not as an index or
        // code.
        map["workYear"] = tvJyyq.text.toString().trim()
        map["email"] = etEmail.text.toString()


        val body: RequestBody = DataUtils.initUtils().dataPostBody(map)

        val observable = RetrofitUtils.getInstance().updateUserInfo(body)

        // The callback only reports the outcome; the form is left as it is after both success and
        // failure.
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                if (result.code == "SUCCESS") {
                    ToastUtils.showShort("保存成功")
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }

    /**
     * Fetches the degree options each time the row is tapped, and opens the picker only after they
     * arrive.
     */
    private fun degreeList() {
        val observable = RetrofitUtils.getInstance().degreeList()

        HttpUtils.initUtils()
            .method(observable, object : ResultCallBack<HttpReslut<List<XueliBean>>>() {
                override fun returnBody(result: HttpReslut<List<XueliBean>>) {
                    if (result.code == "SUCCESS") {
                        val xueliList = result.data
                        // A null or empty list opens no picker and shows no message.
                        if (!xueliList.isNullOrEmpty()) {
                            showPicker(xueliList)
                        }
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }

            })
    }

    private fun showPicker(xueliList: List<XueliBean>) {
        // Picker shows the names in list order, so the picked index maps straight back to the same
        // item in xueliList.
        val list = xueliList.map { it.degreeName }
        OtherPickerUtils.picker(this, list,
            object : OtherPickerUtils.OnSelectItemListener {
                override fun onSelectItem(index1: Int, index2: Int, index3: Int) {
                    // The picked entry's name fills the label and its id becomes the degree code
                    // that save sends.
                    xueliList[index1].run {
                        tvXL.text = degreeName
                        highestDegree = id
                    }
                }
            },
            colorCode = "#285CBC"
        )
    }

    /**
     * Seven fixed work-experience labels, built on first use and shared by the picker and its
     * callback.
     */
    private val jjyqList by lazy {
        listOf(
            "在校生", "应届生", "1年以内", "1-3年",
            "3-5年", "5-10年", "10年以上"
        )
    }

    private fun showJJYQPicker() {
        OtherPickerUtils.picker(this, jjyqList,
            object : OtherPickerUtils.OnSelectItemListener {
                override fun onSelectItem(index1: Int, index2: Int, index3: Int) {
                    // index1 comes from the same list that fed the picker, so it always names one
                    // of the seven labels.
                    tvJyyq.text = jjyqList[index1]
                }
            },
            colorCode = "#285CBC"
        )
    }

    /**
     * Builds a three-level linked picker from the address tree that AddressUtils loads.
     */
    private fun showAddress() {
        val addressList = AddressUtils.initAddress(this)
        // A null or empty tree opens no picker, so the address stays as it was.
        if (addressList.isNullOrEmpty())
            return

        // Level two holds one list per first-level entry and level three one list per second-level
        // entry, so indices from the picker can walk the tree directly.
        val options1Items = addressList.map { it.addr }
        val options2Items = addressList.map { it.children.map { item -> item.addr } }
        val options3Items = addressList.map {
            it.children.map { item -> item.children.map { c -> c.addr } }
        }

        OtherPickerUtils.picker(this, options1Items,
            object : OtherPickerUtils.OnSelectItemListener {
                override fun onSelectItem(index1: Int, index2: Int, index3: Int) {
                    // Joins the three levels' names with hyphens; picking indices 0, 1, 2 gives
                    // entry 0's name, then its child 1's name, then that child's child 2's name.
                    val address =
                        "${addressList[index1].addr}-${addressList[index1].children[index2].addr}" +
                                "-${addressList[index1].children[index2].children[index3].addr}"
                    tvAddress.text = address
                }
            },
            colorCode = "#285CBC",
            options2Items = options2Items,
            options3Items = options3Items
        )
    }

}
