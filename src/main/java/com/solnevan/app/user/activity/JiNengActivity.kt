/*
 * Edits one skill entry for a person. The screen is pre-filled from a PersonalSkillList passed in
 * the intent. The user picks a mastery level from a fixed list, or a skill from a two-level list
 * fetched from the server, and then posts the entry. The three id fields are shared state:
 * initView sets them, the skill picker overwrites skillId, and save reads all three.
 */
package com.solnevan.app.user.activity

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.JiNeng
import com.caltezo.bean.PersonalSkillList
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.OtherPickerUtils
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R
import kotlinx.android.synthetic.main.activity_jineng.*

class JiNengActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_jineng
    }

    // The id fields stay empty strings when no "data" extra is passed, and save then sends them
    // empty.
    private var personalId = ""
    private var skillId = ""
    private var entryId = ""
    override fun initView() {
        val data = intent.getSerializableExtra("data")
        if (data != null) {
            // The cast assumes any "data" extra is a PersonalSkillList; any other serializable
            // type would throw here.
            val temp = data as PersonalSkillList
            personalId = temp.personalId
            skillId = temp.skillId
            entryId = temp.id
            tvState.text = temp.mastery
            etDes.setText(temp.skillName)
        }
    }

    override fun onClickListener() {
        super.onClickListener()
        tvState.clickWithTrigger {
            // The four mastery levels are fixed; firstIndex from the picker indexes straight into
            // this list.
            val list = ArrayList<String>()
            list.add("一般")
            list.add("良好")
            list.add("熟练")
            list.add("精通")
            OtherPickerUtils.picker(this, list, object : OtherPickerUtils.OnSelectItemListener {
                override fun onSelectItem(firstIndex: Int, secondIndex: Int, thirdIndex: Int) {
                    tvState.text = list[firstIndex]
                }
            }, "#285CBC", null, null)
        }
        tvSave.clickWithTrigger {
            // Both checks read only the visible text, so a skill name typed by hand passes even
            // though skillId was never set by the picker.
            if (etDes.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入/选择技能名称")
                return@clickWithTrigger
            }
            if (tvState.text.isNullOrEmpty()) {
                ToastUtils.showShort("请选择掌握程度")
                return@clickWithTrigger
            }
            save()
        }
        ivSearch.clickWithTrigger {
            querySkillList()
        }
        ivClear.clickWithTrigger {
            AppManager.getAppManager().finishActivity()
        }
    }

    //查询技能列表
    private fun querySkillList() {
        val observable = RetrofitUtils.getInstance().querySkillList()
        // The literal goes first in the comparison, so a null code just counts as failure and
        // takes the else branch.
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<List<JiNeng>>>() {
            override fun returnBody(result: HttpReslut<List<JiNeng>>) {
                if ("SUCCESS" == result.code) {
                    // Both lists are mapped from the same result.data, so index i in list and in
                    // child refers to the same parent. That keeps the picker's firstIndex valid
                    // for result.data in the callback.
                    val list = result.data.map {
                        it.skillName
                    }
                    val child = result.data.map {
                        it.childSkillList.map {
                            it.skillName
                        }
                    }
                    OtherPickerUtils.picker(this@JiNengActivity, list, object : OtherPickerUtils.OnSelectItemListener {
                        override fun onSelectItem(firstIndex: Int, secondIndex: Int, thirdIndex: Int) {
                            // Only the child's id is stored, and the text joins both names with a
                            // dash. For example, parent "Office" with child "Excel" gives
                            // "Office-Excel".
                            skillId = result.data[firstIndex].childSkillList[secondIndex].id.toString()
                            etDes.setText(result.data[firstIndex].skillName + "-" + result.data[firstIndex].childSkillList[secondIndex].skillName)
                        }

                    }, "#285CBC", child, null)
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }

    private fun save() {
        val map = HashMap<String, String>()
        // The body combines the ids kept from initView or the picker with whatever text the two
        // views hold when save runs.
        map["id"] = entryId
        map["personalId"] = personalId
        map["skillId"] = skillId
        map["skillName"] = etDes.text.toString()
        map["mastery"] = tvState.text.toString()
        val dataPostBody = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().updatePersonalSkill(dataPostBody)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<Any>>() {
            override fun returnBody(result: HttpReslut<Any>) {
                if ("SUCCESS" == result.code) {
                    ToastUtils.showShort("保存成功")
                    // The screen is closed only when the server returns SUCCESS. On failure it
                    // stays open with the server's message shown.
                    AppManager.getAppManager().finishActivity(this@JiNengActivity)
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }
}
