/*
 * Shows one candidate's profile screen. initView wires the clicks and builds the adapter, then
 * getXlList fetches the degree list and passes it to initData, which loads the profile from one of
 * two endpoints. initData fills the header views and rebuilds mList into titled sections, and the
 * adapter binds each section to nested rows keyed by that title. The follow icon keeps its current
 * state in the like_iv view tag, which likeRc reads and rewrites. The attachment row asks for
 * storage permission, then downloads resumeUrl (set by initData) into cacheDir and opens the file.
 */
package com.solnevan.app.yinqiao.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseActivity
import com.caltezo.FileUtilNews
import com.caltezo.bean.PersonalWork
import com.caltezo.bean.PersonalWorkSelfBean
import com.caltezo.bean.RcDetailBean
import com.caltezo.bean.SxxLListBean
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.StringUtils
import com.caltezo.view.BackTitleBarView
import com.caltezo.view.CircleImageView
import com.solnevan.app.R
import com.mcxtzhang.commonadapter.viewgroup.VGUtil
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder
import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack

import io.reactivex.Observable

import java.io.File
import java.util.HashMap

import okhttp3.Call

/**
 * Profile screen whose contents come from two chained requests (degree list, then profile) and
 * whose follow state lives in a view tag rather than a field.
 */
class JobDetailsActivity : BaseActivity() {
    /**
     * Built in initAdapter over mList; initData calls notifyDataSetChanged on it, so initAdapter
     * must run before any response arrives, as it does in initView.
     */
    private lateinit var adapter: MultiLayoutRecyclerAdapter<PersonalWorkSelfBean>
    /**
     * True when the caller put a true boolean extra under MsrcDetailActivity's simple class name;
     * it picks the profile endpoint and shows the contact and attachment rows.
     */
    private var isMsrcDetail = false
    /**
     * Profile id from the "id" extra; sent as "id" for the profile, as "personalId" for follow and
     * unfollow, and passed on to YqmsActivity.
     */
    private var id = ""
    /**
     * Sent only by the isMsrcDetail request; stays "" when the extra is absent.
     */
    private var extendId = ""
    /**
     * Set from the profile response and read by downLoadPdf; stays "" until initData succeeds.
     */
    private var resumeUrl = ""


    //获取学历列表
    private fun getXlList() {
        // The degree list request sends no parameters, only what dataPostBody puts into an empty
        // map.
        val map = HashMap<String, Any>()
        val postBody = DataUtils.initUtils().dataPostBody(map)
        val xl = RetrofitUtils.getInstance().getSxXl(postBody)
        HttpUtils.initUtils().method(xl, object : ResultCallBack<HttpReslut<List<SxxLListBean>>>() {
            override fun returnBody(result: HttpReslut<List<SxxLListBean>>) {
                // The profile request is only started from here, so a non-SUCCESS code (or a
                // failed call) leaves the screen unfilled and only shows the toast.
                if ("SUCCESS" == result.code) {
                    initData(result.data)
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }
        }, false)
    }

    /**
     * Runs the setup in order: read extras, set the title bar, build the adapter, start the degree
     * and profile chain, then attach click handlers.
     */
    override fun initView() {
        id = intent.getStringExtra("id")
        if (intent != null) {
            isMsrcDetail = intent.getBooleanExtra(MsrcDetailActivity::class.java.simpleName,
                false)
        }
        // extendId is overwritten only when the extra exists, so the "" default survives
        // otherwise.
        if (intent != null && intent.getStringExtra("extendId") != null) {
            extendId = intent.getStringExtra("extendId")
        }
        findViewById<BackTitleBarView>(R.id.tv_title).setBarTitle("人才详情")
        findViewById<BackTitleBarView>(R.id.tv_title).backImg.setOnClickListener { finish() }
        // Must come before getXlList, because the adapter is lateinit and the response callback
        // calls notifyDataSetChanged on it.
        initAdapter()
        getXlList()
        // Opens YqmsActivity with this profile's id in a Bundle under "id".
        findViewById<TextView>(R.id.tv_yqms).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("id", id)
            startActivity(YqmsActivity::class.java, bundle)
        }

        // The tag holds the mipmap id of the icon on screen. Until initData or likeRc stores one
        // of the two ids there, neither branch matches and a tap does nothing.
        findViewById<ImageView>(R.id.like_iv).setOnClickListener {
            // Example: the tag is R.mipmap.like, so likeRc(0) sends the unfollow request, and on
            // SUCCESS the icon and tag both become R.mipmap.nolike.
            if (findViewById<ImageView>(R.id.like_iv).tag == R.mipmap.like) {
                likeRc(0)
            } else if (findViewById<ImageView>(R.id.like_iv).tag == R.mipmap.nolike) {
                likeRc(1)
            }
        }
        // Goes through the permission check first; ll_fj is made visible by initData only in
        // isMsrcDetail mode.
        findViewById<LinearLayout>(R.id.ll_fj).setOnClickListener { downDoc() }

        // Paired with pageModBuriedPoint in onDestroy; both get the current time in milliseconds
        // as a string.
        pageAddBuriedPoint("1", "3",
            "2",
            System.currentTimeMillis().toString())
    }


    /**
     * Request code shared by downDoc's permission request and onRequestPermissionsResult, so the
     * callback can tell this request from others.
     */
    private val SELECT_PHOTO = 1001

    /**
     * Downloads right away only when both storage permissions are already granted; otherwise the
     * download starts later from onRequestPermissionsResult.
     */
    private fun downDoc() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downLoadPdf()
        } else {
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE), SELECT_PHOTO)
        }

    }


    override fun onRequestPermissionsResult(requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {
        // Super runs first so BaseActivity still gets every result; the body below reacts only to
        // this screen's request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == SELECT_PHOTO) {
            // grantResults[0] matches WRITE_EXTERNAL_STORAGE, the first entry in the array downDoc
            // requested; an empty array counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downLoadPdf()
            } else {
                ToastUtils.showShort("请开启权限！")
            }
        }
    }

    /**
     * Downloads resumeUrl as it is at call time, saves it in the app cache directory and then
     * opens it.
     */
    private fun downLoadPdf() {
        val fileUrl = resumeUrl
        val filePath = cacheDir.absolutePath //文檔保存路徑
        // The name is the current millisecond count plus ".doc", for example "<millis>.doc", so
        // each download gets a new file.
        val fileName =
            System.currentTimeMillis().toString() + ".doc" //文檔名字
        val call = OkHttpUtils.get().url(fileUrl).build()

        // FileCallBack writes the response body to filePath/fileName and then reports the saved
        // File to onResponse.
        call.execute(object :
            FileCallBack(filePath,
                fileName
            ){
            // Any request or write failure ends here with only a toast; nothing is retried.
            override fun onError(call: Call,
                e: Exception,
                i: Int) {
                ToastUtils.showShort("下载失败")
            }

            // Progress reports are not shown; this override only passes them to super.
            override fun inProgress(progress: Float,
                total: Long,
                i: Int) {
                super.inProgress(progress, total, i)
            }

            override fun onResponse(response: File,
                i: Int) {
                //此處得到文檔下載後在手機中的路徑
                //打開文件
                openFile(response)
            }
        })
    }

    /**
     * Passes the downloaded file's absolute path and this activity to FileUtilNews.openFile.
     */
    fun openFile(file: File) {
        FileUtilNews.openFile(this, file.absolutePath)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the page record opened by pageAddBuriedPoint in initView.
        pageModBuriedPoint(System.currentTimeMillis().toString())
    }

    /**
     * like is 1 to follow and 0 to unfollow; the icon and tag change only after the server returns
     * SUCCESS.
     */
    private fun likeRc(like: Int) {
        val map = HashMap<String, Any>()
        map["personalId"] = id
        val postBody = DataUtils.initUtils().dataPostBody(map)
        // Stays null for any like value other than 0 or 1, and then no request is sent.
        var request: Observable<HttpReslut<String?>>? = null
        if (like == 1) {
            request = RetrofitUtils.getInstance().followRc(postBody)
        } else if (like == 0) {
            request = RetrofitUtils.getInstance().nofollowRc(postBody)
        }
        if (request != null) {
            // The trailing true differs from the false passed by the two load requests; its
            // meaning is set inside HttpUtils.method.
            HttpUtils.initUtils().method(request,
                object : ResultCallBack<HttpReslut<String?>>() {
                    override fun returnBody(result: HttpReslut<String?>) {
                        if ("SUCCESS" == result.code) {
                            // Sets both image and tag, so the next tap in initView sends the
                            // opposite request.
                            if (like == 1) {
                                findViewById<ImageView>(R.id.like_iv).setImageResource(R.mipmap.like)
                                findViewById<ImageView>(R.id.like_iv).tag = R.mipmap.like
                            } else if (like == 0) {
                                findViewById<ImageView>(R.id.like_iv).setImageResource(R.mipmap.nolike)
                                findViewById<ImageView>(R.id.like_iv).tag = R.mipmap.nolike
                            }
                        } else {
                            // On failure the icon and tag keep their old values, so the user can
                            // tap again to retry the same action.
                            ToastUtils.showShort(result.msg)
                        }
                    }
                },
                true)
        }
    }

    /**
     * degreeList is only used to turn highestDegree into a display name; everything else comes
     * from the profile response.
     */
    private fun initData(degreeList: List<SxxLListBean>) {
        var personalMessageById: Observable<HttpReslut<RcDetailBean>>? = null

        // The isMsrcDetail mode uses getPersonalMessageById with id and extendId; the default mode
        // uses getRcDetail with id only. Both return the same RcDetailBean shape.
        if (isMsrcDetail) {
            val map = HashMap<String, Any>()
            map["id"] = id
            map["extendId"] = extendId
            val postBody = DataUtils.initUtils().dataPostBody(map)
            personalMessageById = RetrofitUtils.getInstance().getPersonalMessageById(postBody)
        } else {
            val map = HashMap<String, Any>()
            map["id"] = id
            val postBody = DataUtils.initUtils().dataPostBody(map)
            personalMessageById = RetrofitUtils.getInstance().getRcDetail(postBody)
        }
        HttpUtils.initUtils().method(personalMessageById,
            object : ResultCallBack<HttpReslut<RcDetailBean>>() {
                override fun returnBody(result: HttpReslut<RcDetailBean>) {
                    if ("SUCCESS" == result.code) {
                        // A SUCCESS response with null personalData changes nothing: no header
                        // fields are set and mList is not cleared.
                        if (result.data.personalData != null) {
                            Glide.with(this@JobDetailsActivity).asBitmap()
                                .load(result.data.personalData.image)
                                .into(findViewById<CircleImageView>(R.id.ci_header))

                            // The contact and attachment rows exist only in isMsrcDetail mode, so
                            // downDoc can only be reached from that mode.
                            if (isMsrcDetail) {
                                findViewById<LinearLayout>(R.id.ll_link).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_fj).visibility = View.VISIBLE
                            } else {
                                findViewById<LinearLayout>(R.id.ll_link).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_fj).visibility = View.GONE
                            }
                            // tvShare is changed only for a nonempty count other than "0".
                            // Example: "12" becomes the text 分享12次 with the 12 drawn in #37C2BB.
                            // Otherwise the layout's own text stays.
                            if (!TextUtils.isEmpty(result.data.personalData.shareCount) &&
                                "0" != result.data.personalData.shareCount) {
                                findViewById<TextView>(R.id.tvShare).setText(Html.fromHtml("分享<font color=\"#37C2BB\">" + result.data.personalData.shareCount + "</font>次"))
                            }

                            resumeUrl = result.data.personalData.resumeUrl
                            findViewById<TextView>(R.id.tv_mobile).setText(result.data.personalData.phone)
                            findViewById<TextView>(R.id.gz_mail).setText(result.data.personalData.email)
                            findViewById<TextView>(R.id.tv_name).setText(result.data.personalData.name)
                            findViewById<TextView>(R.id.zw_tv).setText(result.data.personalData.positionDesiredName)
                            // Sets the starting tag that the like_iv click handler reads; isFollow
                            // == 1 means followed, and any other value means not followed.
                            if (result.data.personalData.isFollow == 1) {
                                findViewById<ImageView>(R.id.like_iv).setImageResource(R.mipmap.like)
                                findViewById<ImageView>(R.id.like_iv).tag = R.mipmap.like
                            } else {
                                findViewById<ImageView>(R.id.like_iv).setImageResource(R.mipmap.nolike)
                                findViewById<ImageView>(R.id.like_iv).tag = R.mipmap.nolike
                            }
                            // The years text is set either way; visibility only hides the view
                            // when the string is null or empty.
                            if (TextUtils.isEmpty(result.data.personalData.yearClaimsStr)) {
                                findViewById<TextView>(R.id.tv_nx).visibility = View.GONE
                            } else {
                                findViewById<TextView>(R.id.tv_nx).visibility = View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tv_nx).setText(result.data.personalData.yearClaimsStr)
                            // Only isJob == 1 shows the looking-for-work label; every other value,
                            // including 0, shows the found-a-job label.
                            if (result.data.personalData.isJob == 1) {
                                findViewById<TextView>(R.id.tv_state).setText("找工作中")
                            } else {
                                findViewById<TextView>(R.id.tv_state).setText("已找到工作")
                            }
                            // Example: position "Engineer" and location "Beijing" give "Engineer ·
                            // Beijing"; position alone gives "Engineer · " with the separator left
                            // in; location alone gives "Beijing"; neither hides tv_address.
                            var sb = StringBuilder()
                            if (result.data.personalData.positionDesiredName != null &&
                                result.data.personalData.positionDesiredName.isNotEmpty()) {
                                sb.append(result.data.personalData.positionDesiredName)
                                    .append(" · ")
                            }
                            if (result.data.personalData.location != null &&
                                result.data.personalData.location.isNotEmpty()) {
                                sb.append(result.data.personalData.location)
                            }
                            if (sb.isEmpty()) {
                                findViewById<TextView>(R.id.tv_address).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_address).setText("")
                            } else {
                                findViewById<TextView>(R.id.tv_address).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_address).setText(sb.toString())
                            }
                            findViewById<TextView>(R.id.tv_ms).setText(result.data.personalData.personalIntroduce)

                            // Visibility is decided from the raw string here, before the id lookup
                            // below, so a value with no matching id still leaves tv_xl visible.
                            if (TextUtils.isEmpty(result.data.personalData.highestDegree)) {
                                findViewById<TextView>(R.id.tv_xl).visibility = View.GONE
                            } else {
                                findViewById<TextView>(R.id.tv_xl).visibility = View.VISIBLE
                            }

                            if (!TextUtils.isEmpty(result.data.personalData.highestDegree)) {
                                // The loop does not stop at the first match, so if ids repeat, the
                                // last matching degreeName is shown.
                                for (bean in degreeList) {
                                    // highestDegree must be a numeric string that matches a degree
                                    // id. toInt throws NumberFormatException on anything else. With no
                                    // matching id, tv_xl stays visible with its previous text.
                                    if (bean.id == result.data.personalData.highestDegree.toInt()) {
                                        findViewById<TextView>(R.id.tv_xl).setText(bean.degreeName)
                                    }
                                }
                            }
                            findViewById<TextView>(R.id.gz_tv).setText(
                                StringUtils.formatPrice(result.data.personalData.positionSalaryMin,
                                    result.data.personalData.positionSalaryMax))
                            // mList is cleared and refilled in place, not replaced, because the
                            // adapter was constructed with this list object.
                            mList.clear()
                            // Only non-empty lists become sections, added in this fixed order. The
                            // title string passed as the second argument is what onBindBodyView
                            // matches on, so a changed title needs the same change in the binder.
                            if (result.data.personalWorkList.size != 0) {
                                mList.add(PersonalWorkSelfBean("personalWorkList",
                                    "工作经历",
                                    result.data.personalWorkList))
                            }
                            if (result.data.personalEducationList.size != 0) {
                                mList.add(PersonalWorkSelfBean("personalEducationList",
                                    "教育经历",
                                    result.data.personalEducationList))
                            }
                            if (result.data.personalPatentList.size != 0) {
                                mList.add(PersonalWorkSelfBean("personalPatentList",
                                    "专利详情",
                                    result.data.personalPatentList))
                            }
                            if (result.data.personalProjectsList.size != 0) {
                                mList.add(PersonalWorkSelfBean("personalProjectsList",
                                    "项目成果",
                                    result.data.personalProjectsList))
                            }
                            if (result.data.personalDissertationList.size != 0) {
                                mList.add(PersonalWorkSelfBean("personalDissertationList",
                                    "期刊论文",
                                    result.data.personalDissertationList))
                            }
                            if (result.data.personalPositionalList.size != 0) {
                                mList.add(PersonalWorkSelfBean("personalPositionalList",
                                    "所获职称",
                                    result.data.personalPositionalList))
                            }
                            // The monograph list is shown under the title 人员职位列表. Its branch in
                            // the binder reads the same fields as the 期刊论文 branch but hides tv_zw
                            // and tv_ms.
                            if (result.data.personalMonographDataList.size != 0) {
                                mList.add(PersonalWorkSelfBean("personalMonographDataList",
                                    "人员职位列表",
                                    result.data.personalMonographDataList))
                            }
                            if (result.data.personalSkillList.size != 0) {
                                mList.add(PersonalWorkSelfBean("personalSkillList",
                                    "技能",
                                    result.data.personalSkillList))
                            }
                            if (result.data.personalCertificateList.size != 0) {
                                mList.add(PersonalWorkSelfBean("personalCertificateList",
                                    "证书列表",
                                    result.data.personalCertificateList))
                            }
                            // A full refresh, since the whole section list may have changed length
                            // and order.
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }
            },
            false)
    }

    /**
     * Initialized when the object is built, so it already exists when initAdapter hands it to the
     * adapter, even though it is declared after initData.
     */
    private var mList: ArrayList<PersonalWorkSelfBean> = ArrayList()
    /**
     * Each RecyclerView item is one section from item_job_view; its entries are drawn into the
     * ll_xmjl container by a nested SingleAdapter, not by a second RecyclerView.
     */
    private fun initAdapter() {
        adapter = object : MultiLayoutRecyclerAdapter<PersonalWorkSelfBean>(R.layout.item_job_view,
            this,
            mList
        ) {
            override fun onBindBodyView(holder: MultiLayoutViewHolder,
                data: PersonalWorkSelfBean,
                realPosition: Int) {
                // Sections from initData are never empty, so with the current data this hides
                // nothing; it only guards against empty sections.
                if (data.list.size == 0) {
                    holder.getView<LinearLayout>(R.id.ll_parent).visibility = View.GONE
                } else {
                    holder.getView<LinearLayout>(R.id.ll_parent).visibility = View.VISIBLE
                }

                holder.setViewText(com.ixmetro.commonlibrary.R.id.tv_title, data.title)
                // VGUtil fills ll_xmjl with one item_jl_view row per PersonalWork in data.list,
                // bound by the onBindViewHolder below.
                VGUtil.Builder()
                    .setParent(holder.getView(R.id.ll_xmjl))
                    .setAdapter(object : SingleAdapter<PersonalWork>(this@JobDetailsActivity,
                        data.list,
                        R.layout.item_jl_view
                    ) {
                        // Chooses the fields by comparing the section title string. A title with
                        // no branch leaves the row with whatever the layout or an earlier bind put
                        // there.
                        override fun onBindViewHolder(viewGroup: ViewGroup,
                            viewHolder: ViewHolder,
                            bean: PersonalWork,
                            pos: Int) {
                            // Resets tv_time to grey on every bind, because the 技能 branch turns it
                            // #37C2BB and that colour must not carry over to other rows.
                            viewHolder.getView<TextView>(R.id.tv_time)
                                .setTextColor(Color.parseColor("#666666"))
                            if (data.title == "工作经历") { //工作单位 holdOffice职位类别 entryTimeStr -leaveTimeStr programIntroduction
                                // Each branch sets all four visibilities itself, because other
                                // branches hide tv_zw or tv_ms and a row must not keep an earlier
                                // branch's state.
                                viewHolder.getView<TextView>(R.id.tv_title).visibility = View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_time).visibility =
                                    View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_zw).visibility = View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_ms).visibility = View.VISIBLE
                                viewHolder.setText(R.id.tv_title, bean.placeWorkName)
                                // Shown as "entry - leave", built from the two preformatted time
                                // strings.
                                viewHolder.setText(R.id.tv_time,
                                    bean.entryTimeStr + " - " + bean.leaveTimeStr)
                                viewHolder.setText(R.id.tv_zw, bean.holdOffice)
                                viewHolder.setText(R.id.tv_ms, bean.programIntroduction)
                            } else if (data.title == "教育经历") { //schoolStartTime -schoolEndTime highSchool specialty
                                viewHolder.setText(R.id.tv_title, bean.highSchool)
                                viewHolder.setText(R.id.tv_time,
                                    bean.schoolStartTimeStr + " - " + bean.schoolEndTimeStr)
                                viewHolder.setText(R.id.tv_zw, bean.specialty)
                                viewHolder.setText(R.id.tv_ms, "")
                                viewHolder.getView<TextView>(R.id.tv_title).visibility = View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_time).visibility =
                                    View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_zw).visibility = View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_ms).visibility = View.GONE
                            } else if (data.title == "专利详情") { //authTimeStr -publicationTimeStr  -patentName patentType  专利类型 1,发明专利 2,实用新型专利 3,外观设计专利
                                viewHolder.setText(R.id.tv_title, bean.patentName)
                                // The order is publication time, then authorization time, which is
                                // the reverse of the inline note above this branch.
                                viewHolder.setText(R.id.tv_time,
                                    bean.publicationTimeStr + " - " + bean.authTimeStr)
                                // patentType 1, 2 and 3 map to the three labels; any other value
                                // leaves tv_zw's text unchanged.
                                if (bean.patentType == 1) {
                                    viewHolder.setText(R.id.tv_zw, "发明专利 ")
                                } else if (bean.patentType == 2) {
                                    viewHolder.setText(R.id.tv_zw, "实用新型专利 ")
                                } else if (bean.patentType == 3) {
                                    viewHolder.setText(R.id.tv_zw, "外观设计专利")
                                }
                                viewHolder.setText(R.id.tv_ms, "")
                                viewHolder.getView<TextView>(R.id.tv_title).visibility = View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_time).visibility =
                                    View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_zw).visibility = View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_ms).visibility = View.GONE
                            } else if (data.title == "项目成果") { //projectsName projectsType researchTimeStr
                                viewHolder.setText(R.id.tv_title, bean.projectsName)
                                // Projects show one time string and no range, and tv_ms is cleared
                                // and hidden.
                                viewHolder.setText(R.id.tv_time, "${bean.researchTimeStr}")
                                viewHolder.setText(R.id.tv_zw, bean.projectsType)
                                viewHolder.setText(R.id.tv_ms, "")
                                viewHolder.getView<TextView>(R.id.tv_title).visibility = View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_time).visibility =
                                    View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_zw).visibility = View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_ms).visibility = View.GONE
                            } else if (data.title == "期刊论文") { //dissertationName poublicationName publishTimeStr
                                viewHolder.setText(R.id.tv_title, bean.dissertationName)
                                viewHolder.setText(R.id.tv_time, "${bean.publishTimeStr}")
                                // Journal papers use all four text views: name, publish time,
                                // author and journal name.
                                viewHolder.setText(R.id.tv_zw, bean.author)
                                viewHolder.setText(R.id.tv_ms, bean.poublicationName)
                                viewHolder.getView<TextView>(R.id.tv_title).visibility = View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_time).visibility =
                                    View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_zw).visibility = View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_ms).visibility = View.VISIBLE
                            } else if (data.title == "所获职称") { //positionalTitles acquireTimeStr
                                viewHolder.setText(R.id.tv_title, bean.positionalTitles)
                                viewHolder.setText(R.id.tv_time, "${bean.acquireTimeStr}")
                                viewHolder.setText(R.id.tv_zw, "")
                                viewHolder.setText(R.id.tv_ms, "")
                                viewHolder.getView<TextView>(R.id.tv_title).visibility = View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_time).visibility =
                                    View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_zw).visibility = View.GONE
                                viewHolder.getView<TextView>(R.id.tv_ms).visibility = View.GONE
                            } else if (data.title == "技能") { //skillName mastery
                                viewHolder.setText(R.id.tv_title, bean.skillName)
                                viewHolder.setText(R.id.tv_time, bean.mastery)
                                viewHolder.getView<TextView>(R.id.tv_time)
                                    .setTextColor(Color.parseColor("#37C2BB"))
                                viewHolder.setText(R.id.tv_zw, "")
                                viewHolder.setText(R.id.tv_ms, "")
                                viewHolder.getView<TextView>(R.id.tv_title).visibility = View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_time).visibility =
                                    View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_zw).visibility = View.GONE
                                viewHolder.getView<TextView>(R.id.tv_ms).visibility = View.GONE
                            } else if (data.title == "证书列表") { //certificateName getTime score
                                viewHolder.setText(R.id.tv_title, bean.certificateName)
                                viewHolder.setText(R.id.tv_time, bean.getTime)
                                viewHolder.setText(R.id.tv_zw, "")
                                // Certificates show the score in tv_ms and hide tv_zw.
                                viewHolder.setText(R.id.tv_ms,
                                    bean.score)
                                viewHolder.getView<TextView>(R.id.tv_title).visibility = View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_time).visibility =
                                    View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_zw).visibility = View.GONE
                                viewHolder.getView<TextView>(R.id.tv_ms).visibility = View.VISIBLE
                            } else if (data.title == "人员职位列表") {
                                // Reads the dissertation fields, but only tv_title and tv_time
                                // stay visible; the author and journal text is set and then
                                // hidden.
                                viewHolder.setText(R.id.tv_title, bean.dissertationName)
                                viewHolder.setText(R.id.tv_time, "${bean.publishTimeStr}")
                                viewHolder.setText(R.id.tv_zw, bean.author)
                                viewHolder.setText(R.id.tv_ms, bean.poublicationName)
                                viewHolder.getView<TextView>(R.id.tv_title).visibility = View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_time).visibility =
                                    View.VISIBLE
                                viewHolder.getView<TextView>(R.id.tv_zw).visibility = View.GONE
                                viewHolder.getView<TextView>(R.id.tv_ms).visibility = View.GONE
                            }
                        }
                    }).build().bind()
            }
        }
        // The adapter is attached before any data arrives; the list is empty until initData fills
        // mList and calls notifyDataSetChanged.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
    }

    /**
     * Overrides BaseActivity's layoutId hook with this screen's layout, which holds every view id
     * this class looks up.
     */
    override fun layoutId(): Int {
        return R.layout.activity_job_details
    }
}
