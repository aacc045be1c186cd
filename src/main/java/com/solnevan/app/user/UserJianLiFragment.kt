/*
 * Shows a job seeker's resume screen filled from one userInfo request, and lets the user add, edit
 * or delete each resume section. initUser is the only loading path. onResume and onHiddenChanged
 * call it, and every successful delete calls it again, so the screen is rebuilt from the server
 * after each change rather than patched locally. The response's personalData fills the header,
 * self-evaluation and job-intention views, while five lists each go to their own RecyclerView
 * through a helper that builds a fresh adapter. Fields such as selfEvaluation, zhiweiId, gongziMin
 * and gongziMax keep values from the last load so that click handlers can pass them to the edit
 * activities.
 */
package com.solnevan.app.user

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.BaseFragment
import com.caltezo.bean.PersonalCertificatelList
import com.caltezo.bean.PersonalEducationList
import com.caltezo.bean.PersonalProjectsList
import com.caltezo.bean.PersonalSkillList
import com.caltezo.bean.PersonalWorkList
import com.caltezo.bean.UserBean
import com.caltezo.dialog.BottomSlideDialog
import com.caltezo.dialog.DialogUtils
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.BackTitleBarView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.solnevan.app.R
import com.solnevan.app.activity.EditUserActivity
import com.solnevan.app.dialog.JianliDialog
import com.solnevan.app.user.activity.JiNengActivity
import com.solnevan.app.user.activity.JiaoYuActivity
import com.solnevan.app.user.activity.ProjectActivity
import com.solnevan.app.user.activity.QZInfoActivity
import com.solnevan.app.user.activity.UserActivity
import com.solnevan.app.user.activity.WorkActivity
import com.solnevan.app.user.activity.ZhengshuActivity

/**
 * Overrides the initView, onClickLintener and getResourceId hooks of BaseFragment. Every view is
 * looked up from rootView with findViewById each time it is used; none is cached in a field.
 */
class UserJianLiFragment :BaseFragment(){
    /**
     * Tracks whether the ivOpen toggle is on. Each tap flips it, and only the true state shows vBg
     * and opens the popup. It is internal, so code outside this class can also read or change it.
     */
    internal var isOpen = false
    /**
     * Menu labels handed to BottomSlideDialog by every show*Dialog method below.
     */
    private val moreArr = arrayOf("编辑","删除")
    /**
     * Copy of personalData.isAuth from the latest successful load, with null stored as an empty
     * string.
     */
    internal var isAuth = ""
    /**
     * Desired position id. It is set only when the response has a non-empty positionDesiredName,
     * and tvAddDream sends it as the "zhiweiId" extra.
     */
    private var zhiweiId = ""
    /**
     * Raw minimum salary from the last load, with null or empty turned into "0". It is read by the
     * salary formatting and sent as the "gongziMin" extra.
     */
    private var gongziMin = ""
    private var gongziMax = ""
    /**
     * Keeps its previous value when a response has no personalData, because that branch only
     * changes visibility.
     */
    private var selfEvaluation = ""
    /**
     * Only sets the bar's title and hides its back image. Loading is left to onResume and
     * onHiddenChanged.
     */
    override fun initView() {
        rootView.findViewById<BackTitleBarView>(R.id.btbvBar).run {
            setBarTitle("在线简历")
            backImg.visibility = View.GONE
        }
    }

    /**
     * Reloads on every resume, so returning from any edit activity started by this fragment shows
     * the server's updated resume.
     */
    override fun onResume() {
        super.onResume()
        initUser()
    }

    //获取个人简历信息
    @SuppressLint("SetTextI18n")
    internal fun initUser() {
        // The request always asks for personalType "1".
        val personalType = "1"
        val map = HashMap<String, Any?>()
        map["personalType"] = personalType
        // DataUtils turns the map into a request body. HttpUtils then runs the userInfo observable
        // and hands the parsed HttpReslut to returnBody.
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().userInfo(body)
        val http = HttpUtils.initUtils()
        http.method(observable, object : ResultCallBack<HttpReslut<UserBean>>(){
            override fun returnBody(result: HttpReslut<UserBean>) {
                // Only the exact code "SUCCESS" updates the views. Any other code shows result.msg
                // as a toast and leaves the screen as it was.
                if("SUCCESS" == result.code){
                    // Inside run, unqualified names such as selfEvaluation, isAuth and name
                    // resolve to personalData's properties, which shadow the fragment fields of
                    // the same name; that is why fragment fields are written through
                    // this@UserJianLiFragment. The block ends in a Unit if-expression, so the
                    // elvis branch below runs only when personalData itself is null.
                    result.data.personalData?.run {
                        //评价
                        if(selfEvaluation.isNullOrEmpty()){
                            this@UserJianLiFragment.selfEvaluation = ""
                            rootView.findViewById<TextView>(R.id.tvPingJia).visibility = View.GONE
                            rootView.findViewById<TextView>(R.id.tvPJ).visibility = View.VISIBLE
                            rootView.findViewById<TextView>(R.id.tvAddPJ).visibility = View.GONE
                        }else{
                            // The field follows the server's evaluation; tvPJ and tvAddPJ pass it
                            // to UserActivity.
                            this@UserJianLiFragment.selfEvaluation = selfEvaluation?:""
                            rootView.findViewById<TextView>(R.id.tvPingJia).visibility = View.VISIBLE
                            rootView.findViewById<TextView>(R.id.tvPJ).visibility = View.GONE
                            rootView.findViewById<TextView>(R.id.tvAddPJ).visibility = View.VISIBLE
                            rootView.findViewById<TextView>(R.id.tvPingJia).text = selfEvaluation?:""
                        }
                        //是否认证，审核
                        this@UserJianLiFragment.isAuth = isAuth?:""
                        //姓名
                        if(name.isNullOrEmpty()){
                            rootView.findViewById<TextView>(R.id.tvName).visibility = View.GONE
                        }else{
                            rootView.findViewById<TextView>(R.id.tvName).visibility = View.VISIBLE
                        }
                        rootView.findViewById<TextView>(R.id.tvName).text = name?:""
                        //性别
                        if(sex.isNullOrEmpty()){
                            rootView.findViewById<ImageView>(R.id.ivSex).visibility = View.GONE
                        }else{
                            rootView.findViewById<ImageView>(R.id.ivSex).visibility = View.VISIBLE
                        }
                        // Only "1" selects the nan image. Every other value selects nv, including
                        // an empty one whose view was just hidden.
                        if("1" == sex){//男
                            rootView.findViewById<ImageView>(R.id.ivSex).setImageResource(R.mipmap.nan)
                        }else{
                            rootView.findViewById<ImageView>(R.id.ivSex).setImageResource(R.mipmap.nv)
                        }
                        //学历、年龄、地点、邮箱、工作年限
                        var jiben = ""
                        if((highestDegree?:"").isNotEmpty()){
                            // getDegree turns the code into a label, and the " · " separator
                            // follows it.
                            jiben += (getDegree(highestDegree?:"")+" · ")
                        }
                        if((age?:"").isNotEmpty()){
                            jiben += ((age?:"")+"岁 · ")
                        }else{
                            jiben.replace("·","")
                        }
                        if((placeDistrict?:"").isNotEmpty()){
                            // Dashes in placeDistrict become spaces. No separator is added after
                            // the district, so a following email is joined as "· " plus the email.
                            jiben += (placeDistrict?:"").replace("-"," ")
                        }
                        if((email?:"").isNotEmpty()){
                            jiben += ("· "+email)
                        }
                        // Visibility is decided from degree, age, district and email only.
                        // workYear is appended afterwards, so workYear alone does not make the
                        // line visible.
                        if(jiben.isEmpty()){
                            rootView.findViewById<TextView>(R.id.tvInfo).visibility = View.GONE
                        }else{
                            rootView.findViewById<TextView>(R.id.tvInfo).visibility = View.VISIBLE
                        }
                        // Continuing the example, the view shows "本科 · 25岁 · P D", then " · ",
                        // then workYear.
                        rootView.findViewById<TextView>(R.id.tvInfo).text = jiben+" · "+workYear
                        rootView.findViewById<TextView>(R.id.tvPhone).text = phone?:""
                        // The completion prompt appears when name, sex or birthday is empty,
                        // checked in that order. The nesting means this check opens at most one
                        // prompt per load. Because initUser runs on every resume, the prompt
                        // returns each time until all three are filled.
                        if (name.isNullOrEmpty()) {
                            showDialog()
                        }else{
                            if(sex.isNullOrEmpty()){
                                showDialog()
                            }else{
                                if(birthday.isNullOrEmpty()){
                                    showDialog()
                                }
                            }
                        }
                        //求职意向
                        if(positionDesiredName.isNullOrEmpty()){
                            rootView.findViewById<LinearLayout>(R.id.llContent).visibility = View.GONE
                            rootView.findViewById<TextView>(R.id.tvDream).visibility = View.VISIBLE
                            rootView.findViewById<TextView>(R.id.tvAddDream).visibility = View.INVISIBLE
                        }else{
                            rootView.findViewById<LinearLayout>(R.id.llContent).visibility = View.VISIBLE
                            rootView.findViewById<TextView>(R.id.tvDream).visibility = View.GONE
                            rootView.findViewById<TextView>(R.id.tvAddDream).visibility = View.VISIBLE
                            zhiweiId = positionDesired?:""
                            rootView.findViewById<TextView>(R.id.tvZhiWei).text = positionDesiredName?:""
                            // tvAddDream later reads this displayed text back as the "address"
                            // extra.
                            rootView.findViewById<TextView>(R.id.tvAddress).text = location?:""
                            gongziMin = positionSalaryMin?:""
                            if(gongziMin.isEmpty()){
                                gongziMin = "0"
                            }
                            // "面议" is shown as it is, and "50000" is shown as "50k以上". Neither
                            // branch reassigns gongziMax, so it keeps the value from an earlier
                            // load or its initial empty string.
                            if("面议"==gongziMin){
                                rootView.findViewById<TextView>(R.id.tvGongzi).text = gongziMin
                            }else if("50000"==gongziMin){
                                rootView.findViewById<TextView>(R.id.tvGongzi).text = "50k以上"
                            }else{
                                // Each bound above zero is divided by 1000, printed as a Double
                                // with a K suffix, and ".0K" is trimmed at the end. Example: min
                                // "3000" and max "5000" build "3.0K-5.0K", shown as "3K-5K". Min
                                // "4500" and max "6000" show as "4.5K-6K".
                                var gongzi = ""
                                if(gongziMin.toDouble()>0.0){
                                    gongzi += ((gongziMin.toDouble() / 1000).toString() + "K-")
                                }
                                gongziMax = positionSalaryMax?:""
                                if(gongziMax.isEmpty()){
                                    gongziMax = "0"
                                }
                                if(gongziMax.toDouble()>0.0){
                                    gongzi += ((gongziMax.toDouble() / 1000).toString() + "K")
                                }
                                // With min "0" and max "3000" the string is "3.0K", which trims to
                                // "3K" and is replaced by "3k以下". With min "3000" and max "0" it
                                // becomes "3K-", which does not match and is shown as it is.
                                if(gongzi.replace(".0K","K")=="3K"){
                                    gongzi = "3k以下"
                                }
                                rootView.findViewById<TextView>(R.id.tvGongzi).text = gongzi.replace(".0K","K")
                            }
                        }
                    }?:let {
                        rootView.findViewById<TextView>(R.id.tvPingJia).visibility = View.GONE
                        rootView.findViewById<TextView>(R.id.tvPJ).visibility = View.VISIBLE
                        rootView.findViewById<TextView>(R.id.tvAddPJ).visibility = View.GONE
                        showDialog()
                    }
                    //项目经验
                    if (result.data.personalProjectsList.isNullOrEmpty()) {
                        rootView.findViewById<TextView>(R.id.tvProject).visibility = View.VISIBLE
                        rootView.findViewById<RecyclerView>(R.id.rvProject).visibility = View.GONE
                        rootView.findViewById<TextView>(R.id.tvAddProject).visibility = View.GONE
                    } else {
                        rootView.findViewById<TextView>(R.id.tvProject).visibility = View.GONE
                        rootView.findViewById<RecyclerView>(R.id.rvProject).visibility = View.VISIBLE
                        projectAdapter(result.data.personalProjectsList!!)
                        rootView.findViewById<TextView>(R.id.tvAddProject).visibility = View.VISIBLE
                    }
                    //工作经验
                    if (result.data.personalWorkList.isNullOrEmpty()) {
                        rootView.findViewById<TextView>(R.id.tvWork).visibility = View.VISIBLE
                        rootView.findViewById<RecyclerView>(R.id.rvWork).visibility = View.GONE
                        rootView.findViewById<TextView>(R.id.tvAddWork).visibility = View.GONE
                    } else {
                        workAdapter(result.data.personalWorkList!!)
                        rootView.findViewById<RecyclerView>(R.id.rvWork).visibility = View.VISIBLE
                        rootView.findViewById<TextView>(R.id.tvWork).visibility = View.GONE
                        rootView.findViewById<TextView>(R.id.tvAddWork).visibility = View.VISIBLE
                    }
                    //教育经历
                    if (result.data.personalEducationList.isNullOrEmpty()) {
                        rootView.findViewById<TextView>(R.id.tvJiaoYu).visibility = View.VISIBLE
                        rootView.findViewById<RecyclerView>(R.id.rvJiaoYu).visibility = View.GONE
                        rootView.findViewById<TextView>(R.id.tvAddJiaoYu).visibility = View.GONE
                    } else {
                        jiaoyuAdapter(result.data.personalEducationList!!)
                        rootView.findViewById<RecyclerView>(R.id.rvJiaoYu).visibility = View.VISIBLE
                        rootView.findViewById<TextView>(R.id.tvJiaoYu).visibility = View.GONE
                        rootView.findViewById<TextView>(R.id.tvAddJiaoYu).visibility = View.VISIBLE
                    }
                    //技能
                    if (result.data.personalSkillList.isNullOrEmpty()) {
                        rootView.findViewById<TextView>(R.id.tvJiNeng).visibility = View.VISIBLE
                        rootView.findViewById<RecyclerView>(R.id.rvJiNeng).visibility = View.GONE
                        rootView.findViewById<TextView>(R.id.tvAddJiNeng).visibility = View.GONE
                    } else {
                        personalSkillAdapter(result.data.personalSkillList!!)
                        rootView.findViewById<RecyclerView>(R.id.rvJiNeng).visibility = View.VISIBLE
                        rootView.findViewById<TextView>(R.id.tvJiNeng).visibility = View.GONE
                        rootView.findViewById<TextView>(R.id.tvAddJiNeng).visibility = View.VISIBLE
                    }
                    //证书
                    if (result.data.personalCertificateList.isNullOrEmpty()) {
                        rootView.findViewById<TextView>(R.id.tvZhengshu).visibility = View.VISIBLE
                        rootView.findViewById<RecyclerView>(R.id.rvZhengshu).visibility = View.GONE
                        rootView.findViewById<TextView>(R.id.tvAddZhengshu).visibility = View.GONE
                    } else {
                        personalCertificateAdapter(result.data.personalCertificateList!!)
                        rootView.findViewById<RecyclerView>(R.id.rvZhengshu).visibility = View.VISIBLE
                        rootView.findViewById<TextView>(R.id.tvZhengshu).visibility = View.GONE
                        rootView.findViewById<TextView>(R.id.tvAddZhengshu).visibility = View.VISIBLE
                    }
                }else{
                    // A failed load only shows the server message. The views keep the previous
                    // load's content.
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }

    /**
     * Most placeholder and "add" view pairs open the same activity with no extras, so both act as
     * entries for a new item. Editing an existing item goes through the show*Dialog methods, which
     * pass a "data" extra.
     */
    override fun onClickLintener() {
        super.onClickLintener()
        // Turning the toggle on shows vBg, switches the icon and opens the popup. Turning it off
        // only hides vBg and restores the icon. Nothing here resets isOpen when the popup is
        // dismissed.
        rootView.findViewById<ImageView>(R.id.ivOpen).clickWithTrigger {
            isOpen = !isOpen
            if(isOpen){
                rootView.findViewById<View>(R.id.vBg).visibility = View.VISIBLE
                rootView.findViewById<ImageView>(R.id.ivOpen).setImageResource(R.mipmap.icon_open_true)
                showPopup()
            }else{
                rootView.findViewById<View>(R.id.vBg).visibility = View.GONE
                rootView.findViewById<ImageView>(R.id.ivOpen).setImageResource(R.mipmap.icon_open_false)
            }
        }
        //个人评价
        rootView.findViewById<TextView>(R.id.tvAddPJ).clickWithTrigger {
            // Both evaluation entries send the same extra, so UserActivity gets an empty string
            // when no evaluation has been loaded.
            val intent = Intent(activity,UserActivity::class.java)
            intent.putExtra("selfEvaluation",selfEvaluation)
            startActivity(intent)
        }
        rootView.findViewById<TextView>(R.id.tvPJ).clickWithTrigger {
            val intent = Intent(activity,UserActivity::class.java)
            intent.putExtra("selfEvaluation",selfEvaluation)
            startActivity(intent)
        }
        //工作经验
        rootView.findViewById<TextView>(R.id.tvAddWork).clickWithTrigger {
            startActivity(WorkActivity::class.java)
        }
        rootView.findViewById<TextView>(R.id.tvWork).clickWithTrigger {
            startActivity(WorkActivity::class.java)
        }
        //项目
        rootView.findViewById<TextView>(R.id.tvAddProject).clickWithTrigger {
            startActivity(ProjectActivity::class.java)
        }
        rootView.findViewById<TextView>(R.id.tvProject).clickWithTrigger {
            startActivity(ProjectActivity::class.java)
        }
        //教育
        rootView.findViewById<TextView>(R.id.tvAddJiaoYu).clickWithTrigger {
            startActivity(JiaoYuActivity::class.java)
        }
        rootView.findViewById<TextView>(R.id.tvJiaoYu).clickWithTrigger {
            startActivity(JiaoYuActivity::class.java)
        }
        //证书
        rootView.findViewById<TextView>(R.id.tvAddZhengshu).clickWithTrigger {
            startActivity(ZhengshuActivity::class.java)
        }
        rootView.findViewById<TextView>(R.id.tvZhengshu).clickWithTrigger {
            startActivity(ZhengshuActivity::class.java)
        }
        //技能
        rootView.findViewById<TextView>(R.id.tvAddJiNeng).clickWithTrigger {
            startActivity(JiNengActivity::class.java)
        }
        rootView.findViewById<TextView>(R.id.tvJiNeng).clickWithTrigger {
            startActivity(JiNengActivity::class.java)
        }
        //求职意向
        rootView.findViewById<TextView>(R.id.tvDream).clickWithTrigger {
            startActivity(QZInfoActivity::class.java)
        }
        rootView.findViewById<TextView>(R.id.tvAddDream).clickWithTrigger {
            val intent = Intent(activity,QZInfoActivity::class.java)
            intent.putExtra("zhiweiId",zhiweiId)
            // address, gongzi and zhiwei are read from the displayed TextView text. So "gongzi"
            // carries the formatted string, such as "3K-5K" or "面议", while gongziMin and gongziMax
            // carry the raw stored values.
            intent.putExtra("address",rootView.findViewById<TextView>(R.id.tvAddress).text.toString())
            intent.putExtra("gongzi",rootView.findViewById<TextView>(R.id.tvGongzi).text.toString())
            intent.putExtra("gongziMin",gongziMin)
            intent.putExtra("gongziMax",gongziMax)
            intent.putExtra("zhiwei",rootView.findViewById<TextView>(R.id.tvZhiWei).text.toString())
            startActivity(intent)
        }
        //编辑个人信息
        rootView.findViewById<TextView>(R.id.tvEdit).clickWithTrigger {
            // Opens the same EditUserActivity that the completion prompt leads to.
            startActivity(EditUserActivity::class.java)
        }



    }

    /**
     * Builds a JianliDialog with a JianliTypeListener bound to this fragment, and shows it through
     * XPopup anchored above ivOpen. A back press does not close it, a touch outside does, and
     * XPopup's own shadow background is off. Needs an attached activity because of activity!!.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showPopup(){
        val customPopup = JianliDialog(activity!!, JianliTypeListener(this))
        XPopup.Builder(activity).dismissOnBackPressed(false).dismissOnTouchOutside(true)
            .hasShadowBg(false)
            .atView(rootView.findViewById<ImageView>(R.id.ivOpen))
            .popupPosition(PopupPosition.Top)
            .asCustom(customPopup)
            .show()
    }
    /**
     * Creates a new ProjectAdapter and LinearLayoutManager on every load instead of updating an
     * existing adapter. The fragment is passed in, and the list is given twice.
     */
    private fun projectAdapter(mList: List<PersonalProjectsList>){
        val mAdapter = ProjectAdapter(this@UserJianLiFragment,mList,R.layout.item_project,activity!!,mList)
        rootView.findViewById<RecyclerView>(R.id.rvProject).layoutManager = LinearLayoutManager(activity)
        rootView.findViewById<RecyclerView>(R.id.rvProject).adapter = mAdapter
    }
    /**
     * Same pattern as projectAdapter, using WorkAdapter, item_work and rvWork.
     */
    private fun workAdapter(mList: List<PersonalWorkList>){
        val mAdapter = WorkAdapter(this@UserJianLiFragment,mList,R.layout.item_work,activity!!,mList)
        rootView.findViewById<RecyclerView>(R.id.rvWork).layoutManager = LinearLayoutManager(activity)
        rootView.findViewById<RecyclerView>(R.id.rvWork).adapter = mAdapter
    }
    /**
     * Same pattern, using JiaoyuAdapter, item_jiaoyu and rvJiaoYu.
     */
    private fun jiaoyuAdapter(mList: List<PersonalEducationList>){
        val mAdapter = JiaoyuAdapter(this@UserJianLiFragment,mList,R.layout.item_jiaoyu,activity!!,mList)
        rootView.findViewById<RecyclerView>(R.id.rvJiaoYu).layoutManager = LinearLayoutManager(activity)
        rootView.findViewById<RecyclerView>(R.id.rvJiaoYu).adapter = mAdapter
    }
    //工作经验
    internal fun showWorkDialog(data: PersonalWorkList){
        // Opens a BottomSlideDialog with the moreArr labels for one work entry. A callback
        // position of -1 starts WorkActivity with the entry as the "data" extra, 0 sends the
        // delete request, and any other position does nothing.
        BottomSlideDialog(activity, false, null, moreArr, object : BottomSlideDialog.DialogOnitem {
            override fun onItemClickListener(position: Int) {
                if (position == -1){
                    //编辑
                    val intent = Intent(activity,WorkActivity::class.java)
                    intent.putExtra("data",data)
                    startActivity(intent)
                }else if(position == 0){
                    //删除
                    deletePersonalWorkById(data)
                }
            }
        })
    }
    /**
     * Sends only the entry's id. On "SUCCESS" the whole resume is reloaded through initUser rather
     * than the row being removed locally, so every section reflects the server. Any other code
     * shows result.msg and leaves the list unchanged.
     */
    private fun deletePersonalWorkById(data: PersonalWorkList){
        val map = HashMap<String,Any?>()
        map["id"] = data.id
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().deletePersonalWorkById(body)
        val http = HttpUtils.initUtils()
        http.method(observable, object : ResultCallBack<HttpReslut<Any>>(){
            override fun returnBody(result: HttpReslut<Any>) {
                if("SUCCESS" == result.code){
                    initUser()
                }else{
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }
    //项目经验
    internal fun showProjectDialog(data: PersonalProjectsList){
        // Same position handling as showWorkDialog: -1 opens ProjectActivity with the entry, 0
        // deletes it.
        BottomSlideDialog(activity, false, null, moreArr, object : BottomSlideDialog.DialogOnitem {
            override fun onItemClickListener(position: Int) {
                if(position == -1){
                    val intent = Intent(activity,ProjectActivity::class.java)
                    intent.putExtra("data",data)
                    startActivity(intent)
                }else if(position == 0){
                    deletePersonalProjectsById(data)
                }
            }
        })
    }
    /**
     * Same request and reload pattern as deletePersonalWorkById, against the
     * deletePersonalProjectsById call.
     */
    private fun deletePersonalProjectsById(data: PersonalProjectsList){
        val map = HashMap<String,Any?>()
        map["id"] = data.id
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().deletePersonalProjectsById(body)
        val http = HttpUtils.initUtils()
        http.method(observable, object :ResultCallBack<HttpReslut<Any>>(){
            override fun returnBody(result: HttpReslut<Any>) {
                if("SUCCESS" == result.code){
                    initUser()
                }else{
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }
    //教育经验
    internal fun showJiaoyuDialog(data: PersonalEducationList){
        // -1 opens JiaoYuActivity with the education entry, 0 deletes it, and other positions are
        // ignored.
        BottomSlideDialog(activity, false,null, moreArr, object : BottomSlideDialog.DialogOnitem {
            override fun onItemClickListener(position: Int) {
                if(position == -1){
                    val intent = Intent(activity,JiaoYuActivity::class.java)
                    intent.putExtra("data",data)
                    startActivity(intent)
                }else if(position == 0){
                    deletePersonalEducationById(data)
                }
            }
        })
    }
    /**
     * Posts the entry id to deletePersonalEducationById. Success triggers a full reload, and
     * failure shows the message.
     */
    private fun deletePersonalEducationById(data: PersonalEducationList){
        val map = HashMap<String,Any?>()
        map["id"] = data.id
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().deletePersonalEducationById(body)
        val http = HttpUtils.initUtils()
        http.method(observable, object : ResultCallBack<HttpReslut<Any>>(){
            override fun returnBody(result: HttpReslut<Any>) {
                if("SUCCESS" == result.code){
                    initUser()
                }else{
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }
    //技能
    private fun personalSkillAdapter(mList: List<PersonalSkillList>){
        // Same fresh-adapter pattern as the other list helpers, using SkillAdapter, item_jineng
        // and rvJiNeng.
        val mAdapter = SkillAdapter(
            this@UserJianLiFragment,mList,R.layout.item_jineng,activity!!,mList)
        rootView.findViewById<RecyclerView>(R.id.rvJiNeng).layoutManager = LinearLayoutManager(activity)
        rootView.findViewById<RecyclerView>(R.id.rvJiNeng).adapter = mAdapter
    }
    //技能
    internal fun showSkillDialog(data: PersonalSkillList){
        // -1 opens JiNengActivity with the skill entry, 0 deletes it, and other positions are
        // ignored.
        BottomSlideDialog(activity, false, null, moreArr, object : BottomSlideDialog.DialogOnitem {
            override fun onItemClickListener(position: Int) {
                if(position == -1){
                    val intent = Intent(activity,JiNengActivity::class.java)
                    intent.putExtra("data",data)
                    startActivity(intent)
                }else if(position == 0){
                    deletePersonalSkillById(data)
                }
            }
        })
    }
    /**
     * Posts the skill id to deletePersonalSkillById. Success reloads every section through
     * initUser, and failure shows the message.
     */
    private fun deletePersonalSkillById(data: PersonalSkillList){
        val map = HashMap<String,Any?>()
        map["id"] = data.id
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().deletePersonalSkillById(body)
        val http = HttpUtils.initUtils()
        http.method(observable, object : ResultCallBack<HttpReslut<Any>>(){
            override fun returnBody(result: HttpReslut<Any>) {
                if("SUCCESS" == result.code){
                    initUser()
                }else{
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }
    //证书
    private fun personalCertificateAdapter(mList: List<PersonalCertificatelList>){
        // Same fresh-adapter pattern, using CertificateAdapter, item_cert and rvZhengshu.
        val mAdapter = CertificateAdapter(
            this@UserJianLiFragment,mList,R.layout.item_cert,activity!!,mList)
        rootView.findViewById<RecyclerView>(R.id.rvZhengshu).layoutManager = LinearLayoutManager(activity)
        rootView.findViewById<RecyclerView>(R.id.rvZhengshu).adapter = mAdapter
    }
    //证书
    internal fun showCertDialog(data: PersonalCertificatelList){
        // -1 opens ZhengshuActivity with the certificate entry, 0 deletes it, and other positions
        // are ignored.
        BottomSlideDialog(activity, false, null, moreArr, object : BottomSlideDialog.DialogOnitem {
            override fun onItemClickListener(position: Int) {
                if(position == -1){
                    val intent = Intent(activity,ZhengshuActivity::class.java)
                    intent.putExtra("data",data)
                    startActivity(intent)
                }else if(position == 0){
                    deletePersonalCertById(data)
                }
            }
        })
    }
    /**
     * Uses the deletePersonalCertificateById call with the same id body, full reload on success
     * and toast on failure as the other deletes.
     */
    private fun deletePersonalCertById(data: PersonalCertificatelList){
        val map = HashMap<String,Any?>()
        map["id"] = data.id
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().deletePersonalCertificateById(body)
        val http = HttpUtils.initUtils()
        http.method(observable, object : ResultCallBack<HttpReslut<Any>>(){
            override fun returnBody(result: HttpReslut<Any>) {
                if("SUCCESS" == result.code){
                    initUser()
                }else{
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }

    /**
     * Maps the codes "0" to "6" to education labels by exact string match. Any other string, such
     * as "7", returns the same label as "0". initUser only calls it with a non-empty
     * highestDegree.
     */
    private fun getDegree(degreeClaims: String): String {
        if (degreeClaims == "0") {
            return  "不限"
        } else if (degreeClaims == "1") {
            return  "初中及以下"
        } else if (degreeClaims == "2") {
            return  "高中"
        } else if (degreeClaims == "3") {
            return  "大专"
        } else if (degreeClaims == "4") {
            return  "本科"
        } else if (degreeClaims == "5") {
            return  "硕士"
        } else if (degreeClaims == "6") {
            return  "博士"
        }
        return  "不限"
    }

    override fun getResourceId(): Int = R.layout.fragment_user_jianli
    /**
     * Reloads when the fragment becomes visible again through show and hide, which does not
     * trigger onResume. Being hidden does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            initUser()
        }
    }
    /**
     * Shown only while the fragment is attached. Confirming opens EditUserActivity.
     */
    private fun showDialog(){
        // Each call builds a new prompt through DialogUtils with "去完善" as the confirm label.
        // initUser can call this once per load.
        DialogUtils.initDialog(activity ?: return).builder("您还未完善基本信息，请先完善")
            .showDialog("去完善",object :OnConfirmListener{
                override fun onConfirm() {
                    startActivity(EditUserActivity::class.java)
                }
            },true)
    }

}
