/*
 * Shows and edits the user's résumé. Each onResume fetches the personal data with personalType
 * "1", fills the self-evaluation text, and builds one RecyclerView adapter each for projects, work
 * history and education. Each row's more icon opens a bottom dialog. One choice starts the
 * matching editor activity with that row's object as the "data" extra. The other posts the row's
 * id to a delete endpoint, and a "SUCCESS" reply calls initUser again so all sections reload.
 * Section headers start the same editors without data, and returning from them triggers the
 * onResume refresh.
 */
package com.solnevan.app.user.activity

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.PersonalEducationList
import com.caltezo.bean.PersonalProjectsList
import com.caltezo.bean.PersonalWorkList
import com.caltezo.bean.UserBean
import com.caltezo.dialog.BottomSlideDialog
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R
import kotlinx.android.synthetic.main.activity_edit_jianli.*

class EditJianLiActivity : BaseActivity() {
    // Items handed to every BottomSlideDialog below; their listeners act only on positions -1 and
    // 0, and any other position does nothing.
    private val moreArr = arrayOf("编辑", "删除")
    // Loads the whole résumé in one request and redraws every section. It is called from onResume
    // and after each successful delete, so it runs each time the screen comes back from an editor.
    private fun initUser() {
        val hashMap = HashMap<String, Any>()
        // This is the only field in the request body; a single reply carries the self-evaluation
        // together with all three lists.
        hashMap["personalType"] = "1"
        HttpUtils.initUtils().method(
            RetrofitUtils.getInstance().userInfo(
                DataUtils.initUtils().dataPostBody(hashMap)
            ),
            object : ResultCallBack<HttpReslut<UserBean>>() {
                // The lists are filled independently, so a null list skips only its own section
                // while the others still refresh.
                override fun returnBody(result: HttpReslut<UserBean>) {
                    when (result.code) {
                        "SUCCESS" -> {
                            // A null personalData leaves tvDes with its previous text, while a
                            // null selfEvaluation clears it to an empty string.
                            val personalData = result.data.personalData
                            if (null != personalData) {
                                tvDes.text = personalData.selfEvaluation ?: ""
                            }
                            val personalProjectsList = result.data.personalProjectsList
                            // A null list skips the call, so that RecyclerView keeps whatever
                            // adapter it already had.
                            if(personalProjectsList != null){
                                // A new adapter is built on every reload instead of updating the
                                // old one, so the list is replaced as a whole.
                                projectAdapter(personalProjectsList)
                            }
                            val personalWorkList = result.data.personalWorkList
                            if(personalWorkList != null){
                                workAdapter(personalWorkList)
                            }
                            val personalEducationList = result.data.personalEducationList
                            if(personalEducationList != null){
                                jiaoyuAdapter(personalEducationList)
                            }
                        }
                        else -> {
                            // Any code other than "SUCCESS" shows the server message and leaves
                            // every section as it was.
                            ToastUtils.showShort(result.msg)
                        }
                    }
                }
            }
        )
    }

    // Reloading here, rather than once in initView, is what shows the changes after an editor
    // activity finishes.
    override fun onResume() {
        super.onResume()
        initUser()
    }

    override fun initView() {
        // The bar title is set to empty, and the back image closes this screen through
        // AppManager's finishActivity.
        btbvBar.setBarTitle("").backImg.clickWithTrigger {
            AppManager.getAppManager().finishActivity(this)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_edit_jianli
    }

    override fun onClickListener() {
        super.onClickListener()
        // These rows start their editors with no extra, while the row dialogs below pass the
        // chosen item as "data".
        tvJumpQZ.clickWithTrigger {
            startActivity(QZTreamActivity::class.java)
        }
        llPJ.clickWithTrigger {
            // The text tvDes shows now is passed as "selfEvaluation", so the editor opens with the
            // value from the last reload.
            startActivity(Intent(this, UserActivity::class.java).putExtra("selfEvaluation", tvDes.text.toString()))
        }
        llWork.clickWithTrigger {
            startActivity(WorkActivity::class.java)
        }
        llProject.clickWithTrigger {
            startActivity(ProjectActivity::class.java)
        }
        llJiaoYu.clickWithTrigger {
            startActivity(JiaoYuActivity::class.java)
        }
    }

    // Binds each project as title, type, a "begin-end" date line and content. For example, begin
    // "2020.01" with a null end gives "2020.01-".
    private fun projectAdapter(mList: List<PersonalProjectsList>) {
        val mAdapter = object : MultiLayoutRecyclerAdapter<PersonalProjectsList>(
            R.layout.item_project,
            this,
            mList
        ) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder?,
                data: PersonalProjectsList,
                realPosition: Int
            ) {
                holder?.setViewText(R.id.tvTitle, data.projectsName ?: "")
                holder?.setViewText(R.id.tvType, data.projectsType ?: "")
                holder?.setViewText(
                    R.id.tvDate,
                    (data.beginTimeStr ?: "")
                            + "-" + (data.endTimeStr ?: "")
                )
                holder?.setViewText(R.id.tvDes, data.content ?: "")
                // The nullable cast tolerates a null holder; the click then opens the dialog for
                // that row's own data object.
                val ivMore = holder?.getView(R.id.ivMore) as ImageView?
                ivMore?.clickWithTrigger {
                    showProjectDialog(data)
                }
            }
        }
        // A fresh vertical LinearLayoutManager is set along with each adapter, so the list lays
        // out top to bottom.
        rvProject.layoutManager = LinearLayoutManager(this)
        rvProject.adapter = mAdapter
    }

    // Same row layout pattern as projects, filled from the workplace name, office held and program
    // introduction.
    private fun workAdapter(mList: List<PersonalWorkList>) {
        val mAdapter = object : MultiLayoutRecyclerAdapter<PersonalWorkList>(
            R.layout.item_work,
            this,
            mList
        ) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder?,
                data: PersonalWorkList,
                realPosition: Int
            ) {
                holder?.setViewText(R.id.tvTitle, data.placeWorkName ?: "")
                holder?.setViewText(R.id.tvType, data.holdOffice ?: "")
                // Joins entryTimeStr first and leaveTimeStr second, with null parts shown as
                // blank.
                holder?.setViewText(
                    R.id.tvDate,
                    (data.entryTimeStr ?: "")
                            + "-" + (data.leaveTimeStr ?: "")
                )
                holder?.setViewText(R.id.tvDes, data.programIntroduction ?: "")
                // The more icon passes this row's work entry on to showWorkDialog.
                val ivMore = holder?.getView(R.id.ivMore) as ImageView?
                ivMore?.clickWithTrigger {
                    showWorkDialog(data)
                }
            }
        }
        // Replaces any adapter rvWork held from an earlier reload.
        rvWork.layoutManager = LinearLayoutManager(this)
        rvWork.adapter = mAdapter
    }

    // Education rows fill title, type and dates only; no description text is bound here.
    private fun jiaoyuAdapter(mList: List<PersonalEducationList>) {
        val mAdapter = object : MultiLayoutRecyclerAdapter<PersonalEducationList>(
            R.layout.item_jiaoyu,
            this,
            mList
        ) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder?,
                data: PersonalEducationList,
                realPosition: Int
            ) {
                holder?.setViewText(R.id.tvTitle, data.highSchool ?: "")
                holder?.setViewText(R.id.tvType, data.specialty ?: "")
                // A null start or end shows as blank. For example, start "2015" and end "2019"
                // gives "2015-2019", and both null gives just "-".
                holder?.setViewText(
                    R.id.tvDate,
                    (data.schoolStartTimeStr ?: "")
                            + "-" + (data.schoolEndTimeStr ?: "")
                )
                val ivMore = holder?.getView(R.id.ivMore) as ImageView?
                ivMore?.clickWithTrigger {
                    showJiaoyuDialog(data)
                }
            }
        }
        rvJiaoYu.layoutManager = LinearLayoutManager(this)
        rvJiaoYu.adapter = mAdapter
    }

    // Opens the two-choice dialog for one work entry. Position -1 starts WorkActivity with the
    // entry as the "data" extra. Position 0 deletes it straight away, with no further confirmation
    // in this code.
    fun showWorkDialog(data: PersonalWorkList) {
        BottomSlideDialog(this, false, null, moreArr,
            object : BottomSlideDialog.DialogOnitem {
                override fun onItemClickListener(position: Int) {
                    when (position) {
                        -1 -> {
                            val intent = Intent(this@EditJianLiActivity, WorkActivity::class.java)
                            intent.putExtra("data", data)
                            startActivity(intent)
                        }
                        0 -> {
                            // The dialog object is not kept, so later changes to this entry come
                            // only through the reload after the delete.
                            deletePersonalWorkById(data)
                        }
                    }
                }
            })
    }

    // Posts only the entry's id. On "SUCCESS" the whole résumé is fetched again rather than the
    // row being removed locally, so all three lists rebuild. Any other code toasts the server
    // message and leaves the list unchanged.
    private fun deletePersonalWorkById(data: PersonalWorkList) {
        val hashMap = HashMap<String, Any>()
        hashMap["id"] = data.id
        HttpUtils.initUtils().method(
            RetrofitUtils.getInstance().deletePersonalWorkById(
                DataUtils.initUtils().dataPostBody(hashMap)
            ),
            object : ResultCallBack<HttpReslut<Any>>() {
                override fun returnBody(result: HttpReslut<Any>) {
                    when (result.code) {
                        "SUCCESS" -> {
                            initUser()
                        }
                        else -> {
                            ToastUtils.showShort(result.msg)
                        }
                    }
                }
            }
        )
    }

    // Same as showWorkDialog for a project: -1 opens ProjectActivity with the project as "data",
    // and 0 calls the project delete.
    fun showProjectDialog(data: PersonalProjectsList) {
        BottomSlideDialog(this, false, null, moreArr,
            object : BottomSlideDialog.DialogOnitem {
                override fun onItemClickListener(position: Int) {
                    when (position) {
                        -1 -> {
                            val intent =
                                Intent(this@EditJianLiActivity, ProjectActivity::class.java)
                            intent.putExtra("data", data)
                            startActivity(intent)
                        }
                        0 -> {
                            deletePersonalProjectsById(data)
                        }
                    }
                }
            })
    }

    // Same request and reload flow as deletePersonalWorkById, sent to the project delete endpoint.
    private fun deletePersonalProjectsById(data: PersonalProjectsList) {
        val hashMap = HashMap<String, Any>()
        hashMap["id"] = data.id
        HttpUtils.initUtils().method(
            RetrofitUtils.getInstance().deletePersonalProjectsById(
                DataUtils.initUtils().dataPostBody(hashMap)
            ),
            object : ResultCallBack<HttpReslut<Any>>() {
                override fun returnBody(result: HttpReslut<Any>) {
                    when (result.code) {
                        "SUCCESS" -> {
                            initUser()
                        }
                        else -> {
                            ToastUtils.showShort(result.msg)
                        }
                    }
                }
            }
        )
    }

    // Same as showWorkDialog for an education entry: -1 opens JiaoYuActivity with it as "data",
    // and 0 calls the education delete.
    fun showJiaoyuDialog(data: PersonalEducationList) {
        BottomSlideDialog(this, false, null, moreArr,
            object : BottomSlideDialog.DialogOnitem {
                override fun onItemClickListener(position: Int) {
                    when (position) {
                        -1 -> {
                            val intent =
                                Intent(this@EditJianLiActivity, JiaoYuActivity::class.java)
                            intent.putExtra("data", data)
                            startActivity(intent)
                        }
                        0 -> {
                            deletePersonalEducationById(data)
                        }
                    }
                }
            })
    }

    // Same request and reload flow as the other deletes, sent to the education delete endpoint; a
    // failed delete only shows the toast.
    private fun deletePersonalEducationById(data: PersonalEducationList) {
        val hashMap = HashMap<String, Any>()
        hashMap["id"] = data.id
        HttpUtils.initUtils().method(
            RetrofitUtils.getInstance().deletePersonalEducationById(
                DataUtils.initUtils().dataPostBody(hashMap)
            ),
            object : ResultCallBack<HttpReslut<Any>>() {
                override fun returnBody(result: HttpReslut<Any>) {
                    when (result.code) {
                        "SUCCESS" -> {
                            initUser()
                        }
                        else -> {
                            ToastUtils.showShort(result.msg)
                        }
                    }
                }
            }
        )
    }
}
