/*
 * Edits one work-experience entry and saves it to the server. An optional `PersonalWorkList`
 * passed as the intent extra "data" fills the five fields and supplies the entry id. The Save
 * button checks that every field has a value, packs the fields into a string map, posts it through
 * `updatePersonalWork`, and closes the screen only when the reply code is "SUCCESS". A switch
 * marks the job as current: it hides the end-date field and fills it with today's date.
 */
package com.solnevan.app.user.activity

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.PersonalWorkList
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.PhotoUtils
import com.caltezo.utils.TimePickerUtils
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_work.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class WorkActivity: BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_work
    }
    /**
     * Stays empty when no entry was passed in, and `save()` sends it as "id" either way, so a new
     * entry goes out with an empty id.
     */
    private var workId:String = ""
    override fun initView() {
        btbvBar.setBarTitle("").backImg.clickWithTrigger {
            AppManager.getAppManager().finishActivity(this)
        }

        var obj:Any ?= intent.getSerializableExtra("data")

        if(obj != null){
            // An unchecked cast: if "data" holds any other `Serializable` type, this line throws.
            var mWorkData:PersonalWorkList= obj as PersonalWorkList
            workId = mWorkData.id.toString()

            etConpany.setText(mWorkData.placeWorkName?:"")
            etType.setText(mWorkData.holdOffice?:"")
            tvStartDate.text =  mWorkData.entryTimeStr?:""
            tvEndDate.text = mWorkData.leaveTimeStr?:""
            etDes.setText(  mWorkData.programIntroduction?:"")
        }

    }

    override fun onClickListener() {
        super.onClickListener()
        // Clear also unchecks the switch, which fires its listener and makes the end-date field
        // visible again.
        tvClear.clickWithTrigger {
            etConpany.setText("")
            etType.setText("")
            tvStartDate.text = ""
            tvEndDate.text = ""
            etDes.setText("")
            sView.isChecked = false
        }

        tvSave.clickWithTrigger {
            // The checks run in field order and stop at the first empty field, so each tap shows
            // at most one toast.
            if(etConpany.text.isNullOrEmpty()){
                ToastUtils.showShort("请输入公司")
                return@clickWithTrigger
            }else if(etType.text.isNullOrEmpty()){
                ToastUtils.showShort("请输入职位")
                return@clickWithTrigger
            }
            else if(tvStartDate.text.isNullOrEmpty()){
                ToastUtils.showShort("请输入入职时间")
                return@clickWithTrigger
            }
            else if(tvEndDate.text.isNullOrEmpty()){
                // This check never fires while the switch is checked, because the switch has
                // already written today's date into the hidden end-date field.
                ToastUtils.showShort("请输入离职时间")
                return@clickWithTrigger
            }
            else if(etDes.text.isNullOrEmpty()){
                ToastUtils.showShort("请描述岗位职责")
                return@clickWithTrigger
            }

            save()
        }
        
        tvEndDate.clickWithTrigger { 
            PhotoUtils.hideInput(this)
            // The picked string goes into the text view as-is, and `save()` later sends that text
            // unchanged as `leaveTimeStr` or `entryTimeStr`.
            TimePickerUtils.initUtils().showStartDate(this,"",object :
            TimePickerUtils.OnSelectItemListener {
                override fun onSelectItem(str: String) {
                    tvEndDate.text = str
                }
            })
        }
        tvStartDate.clickWithTrigger {
            PhotoUtils.hideInput(this)
            TimePickerUtils.initUtils().showStartDate(this,"",object :
            TimePickerUtils.OnSelectItemListener {
                override fun onSelectItem(str: String) {
                    tvStartDate.text = str
                }
            })
        }

        // Checked: still employed, so the end date is hidden and set to today
        sView.setOnCheckedChangeListener{ _, isChecked ->
            PhotoUtils.hideInput(this)
            // Unchecking only shows the field again; the date written while it was checked stays
            // until the user picks another.
            if(isChecked){
            tvEndDate.visibility = View.INVISIBLE
            // Formats with the default locale, giving a year-month-day string in the same form the
            // pickers' results are sent in.
            val format = SimpleDateFormat("yyyy-MM-dd")
            tvEndDate.text = format.format(Date())
            }else{
                tvEndDate.visibility = View.VISIBLE
            }
        }
    }

    private fun save(){
        var map:HashMap<String,String> = HashMap()
        map.put("id",workId)
        map.put("placeWorkName",etConpany.text.toString())
        map.put("entryTimeStr",tvStartDate.text.toString())
        map.put("leaveTimeStr",tvEndDate.text.toString())
        map.put("holdOffice",etType.text.toString())
        map.put("programIntroduction",etDes.text.toString())
        // Every value is a plain string, including the id and both dates.
        val body = DataUtils.initUtils().dataPostBody(map)
        var observable: Observable<HttpReslut<Any>> = RetrofitUtils.getInstance().updatePersonalWork(body)
        HttpUtils.initUtils().method(observable,object : ResultCallBack<HttpReslut<Any>>(){
            override fun returnBody(bean: HttpReslut<Any>) {
                // Any code other than the exact "SUCCESS" shows the server's message and keeps the
                // screen open with the inputs intact, so the user can retry.
                if("SUCCESS"== bean.code){
                    ToastUtils.showShort("保存成功")
                    AppManager.getAppManager().finishActivity(this@WorkActivity)
                }else{
                    ToastUtils.showShort(bean.msg)
                }
            }
        })
    }
}
