/*
 * Drives a user profile page inside a fragment. It fills the header from a user-info request,
 * shows two follow counts and a job-fair count, sends taps to other screens, and lets the user
 * replace the avatar. Every resume re-runs the profile and count requests, while coming back from
 * hidden refreshes only the counts. The avatar path runs from the bottom dialog through a
 * runtime-permission check into the picture selector, back through onActivityResult, and ends in a
 * multipart upload that reloads the profile on success.
 */
package com.solnevan.app.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.view.View

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.BaseFragment
import com.caltezo.PictureSelectorEngineImp
import com.caltezo.WebActivity
import com.caltezo.bean.CPBean
import com.caltezo.bean.UserBean
import com.caltezo.bean.ZPHBean
import com.caltezo.dialog.BottomSlideDialog
import com.caltezo.dialog.DialogUtils
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.Host
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.DataCleanManager
import com.caltezo.utils.clickWithTrigger
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.solnevan.app.R
import com.solnevan.app.activity.EditUserActivity
import com.solnevan.app.activity.PhoneLoginActivity
import com.solnevan.app.activity.SettingActivity
import com.solnevan.app.user.activity.AttentionActivity
import com.solnevan.app.user.activity.EditJianLiActivity
import com.solnevan.app.user.activity.ErWeiMaActivity
import com.solnevan.app.user.activity.JianliActivity
import com.solnevan.app.user.activity.JobFairActivity
import com.solnevan.app.user.activity.QZTreamActivity
import com.solnevan.app.user.activity.ShowZiZhiActivity
import com.solnevan.app.user.activity.UserZphHomeActivity
import com.solnevan.app.user.activity.WhoSeeMeActivity

import java.io.File

import kotlinx.android.synthetic.main.fragment_user_mine.view.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserMineFragment : BaseFragment() {

    /**
     * Request code for permission requests made on the camera path; onRequestPermissionsResult
     * compares against it to decide whether to reopen the camera.
     */
    private val PHOTO_REQUEST_CAREMA = 1
    /**
     * Request code for the storage-permission request on the album path; it must differ from
     * PHOTO_REQUEST_CAREMA so the result handler picks the right branch.
     */
    private val SELECT_PHOTO = 2

    // Options of the avatar bottom dialog
    val reportArr = arrayOf("从手机相册选择", "拍照")

    override fun initView() {

    }

    override fun getResourceId(): Int {
        return R.layout.fragment_user_mine
    }


    /**
     * Fetches the profile and writes it into the header views. isShowLoading is passed through to
     * HttpUtils, so onResume shows the loading indicator while the reload after an avatar upload
     * does not. Any code other than SUCCESS only shows the server message and leaves the views as
     * they were.
     */
    private fun initUser(isShowLoading:Boolean) {
        val dataBody = DataUtils.initUtils()
            .dataPostBody(
                HashMap<String, Any>().apply {
                    // The request body carries a single personalType field set to the string "1".
                    this["personalType"] = "1"
                }
            )
        val service = RetrofitUtils.getInstance()
            .userInfo(dataBody)
        HttpUtils.initUtils()
            .method(service, object : ResultCallBack<HttpReslut<UserBean>>() {
                override fun returnBody(result: HttpReslut<UserBean>) {
                    result.run {
                        when (result.code) {
                            "SUCCESS" -> {
                                result.data.run {
                                    // Nothing is updated when personalData is null, so the
                                    // previous header stays on screen.
                                    personalData?.also { personalData ->
                                        personalData.image?.also { image ->
                                            if (!image.isNullOrEmpty())
                                                // Only a non-empty image string is loaded;
                                                // activity!! throws if the callback arrives after
                                                // the fragment is detached.
                                                Glide.with(activity!!).load(personalData.image)
                                                    .into(rootView.rivHead)

                                        }

                                        // A null name becomes an empty string rather than the text
                                        // "null".
                                        rootView.tvName.text = personalData.name ?: ""

                                        personalData.resumeName.also {
                                            // INVISIBLE rather than GONE keeps the view's space in
                                            // the layout, so the header does not shift when a
                                            // resume name appears or disappears.
                                            if (!it.isNullOrEmpty()) {
                                                rootView.tvSCJL.visibility = View.INVISIBLE
                                            } else {
                                                rootView.tvSCJL.visibility = View.VISIBLE
                                            }
                                        }
                                        rootView.tvWorkState.apply {
                                            // Only the exact string "0" selects the first text;
                                            // any other value, null included, falls to the else
                                            // branch.
                                            text = when (personalData.isJob) {
                                                "0" -> "暂不考虑"
                                                else -> "寻找新机会"
                                            }
                                        }


                                    }
                                }
                            }
                            else ->ToastUtils.showShort(result.msg)
                        }
                    }
                }
            },isShowLoading)
    }

    /**
     * Each entry opens its own screen through startActivity, apart from the avatar, the
     * clear-cache row and the agreement row, which carry extra steps.
     */
    override fun onClickLintener() {
        super.onClickLintener()
        rootView.llSetting.clickWithTrigger {
            startActivity(SettingActivity::class.java)
        }
        rootView.tvName.clickWithTrigger {
            startActivity(EditUserActivity::class.java)
        }
        rootView.rivHead.clickWithTrigger {
            // The dialog reports the chosen row by position; 0 leads to takePhoto, -1 leads to
            // selectPhoto, and any other value is ignored.
            BottomSlideDialog(
                activity,
                false,
                null,
                reportArr,
                object : BottomSlideDialog.DialogOnitem {
                    override fun onItemClickListener(position: Int) {
                        when (position) {
                            0 -> {
                                takePhoto()
                            }
                            -1 -> {
                                selectPhoto()
                            }
                            else -> {
                            }
                        }
                    }
                })
        }
        rootView.llYX.clickWithTrigger {
            startActivity(QZTreamActivity::class.java)
        }
        rootView.tvEdit.clickWithTrigger {
            startActivity(EditJianLiActivity::class.java)
        }
        rootView.llJianLi.clickWithTrigger {

            startActivity(JianliActivity::class.java)
        }
        rootView.llAttention.clickWithTrigger {
            startActivity(AttentionActivity::class.java)
        }
        rootView.llJobFair.clickWithTrigger {
            startActivity(UserZphHomeActivity::class.java)
        }
        rootView.tvZPH.clickWithTrigger {
            startActivity(JobFairActivity::class.java)
        }
        rootView.llErWeiMa.clickWithTrigger {
            startActivity(ErWeiMaActivity::class.java)
        }
        rootView.ll_who_see.clickWithTrigger {
            startActivity(WhoSeeMeActivity::class.java)
        }
        rootView.llFLXY.clickWithTrigger {
            // WebActivity receives the page address and title through the url and title bundle
            // keys.
            startActivity(WebActivity::class.java, Bundle().apply {
                putString("url", Host.FLXY)
                putString("title", "法律协议")
            })
        }
        rootView.llClear.clickWithTrigger {
            // clear() runs only from onConfirm, so nothing is wiped unless the user confirms in
            // this dialog.
            DialogUtils.initDialog(activity!!).builder("清除缓存后将退出账户登录，确定清除吗？！")
                .showDialog("清除", object : OnConfirmListener {
                    override fun onConfirm() {
                       clear()
                    }
                }, false)
        }

        rootView.llZZGS.clickWithTrigger {
            startActivity(ShowZiZhiActivity::class.java)
        }
    }

    /**
     * Wipes caches and stored preferences, then starts the login screen and finishes all
     * activities tracked by AppManager.
     */
    fun clear(){
        // A failure while deleting cache files is printed and swallowed, so preferences are still
        // cleared and the logout still happens.
        try {
            DataCleanManager.clearAllCache(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Passing true makes SPUtils commit the clear synchronously, so the stored values are gone
        // before the login screen starts.
        SPUtils.getInstance().clear(true)

        startActivity(PhoneLoginActivity::class.java)
        AppManager.getAppManager().finishAllActivity()

        ToastUtils.showShort("缓存已清理")
    }

    /**
     * Reloads the profile with a loading indicator, plus both count displays, each time the page
     * returns to the foreground. The three requests run independently and may finish in any order.
     */
    override fun onResume() {
        super.onResume()
        initUser(true)
        initDataCP()
        queryZPHCount()

    }


    /**
     * The album opens only if both storage permissions are already granted. Otherwise both are
     * requested under SELECT_PHOTO, and onRequestPermissionsResult opens the album once they are
     * granted.
     */
    fun selectPhoto() {

        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            &&
            PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            openAlbum();
        } else {
            requestPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), SELECT_PHOTO
            )
        }
    }

    /**
     * 打开相册选择图片
     */
    private fun openAlbum() {
        // Single-image gallery pick in a three-column grid, with compression on and a compression
        // threshold of 100; the camera tile and GIFs are turned off. The result comes back to
        // onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .imageSpanCount(3)
            .compress(true)
            .minimumCompressSize(100)
            .isCamera(false)
            .isGif(false)
            .imageEngine(PictureSelectorEngineImp().createEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Only the camera permission is checked here, but when it is missing the two storage
     * permissions are requested together with it under PHOTO_REQUEST_CAREMA.
     */
    fun takePhoto() {
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.CAMERA
            )
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ), PHOTO_REQUEST_CAREMA
            )
        } else {
            openCamera()
        }
    }

    private fun openCamera() {
        // Checked again because openCamera is also reached from onRequestPermissionsResult. When
        // the permission is still missing, the camera permission alone is requested and the method
        // returns before launching.
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.CAMERA
            )
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                PHOTO_REQUEST_CAREMA
            ); return
        }
        // Opens the camera for a single image, compressed with a threshold of 200, delivered under
        // the same CHOOSE_REQUEST code as the album so one result branch serves both.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .compress(true)
            .isCamera(false)
            .minimumCompressSize(200)
            .isGif(false)
            .imageEngine(PictureSelectorEngineImp().createEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first entry of grantResults decides the outcome. An empty array, which Android
        // delivers when a request is cancelled, counts as a denial and shows the toast.
        if (requestCode == PHOTO_REQUEST_CAREMA) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtils.showShort("请开启权限！");
            }
        } else if (requestCode == SELECT_PHOTO) {
            if (grantResults.isNotEmpty() && grantResults.get(0) == PackageManager.PERMISSION_GRANTED) {
                openAlbum(); // 用户允许改权限，0表示允许，-1表示拒绝
            } else {
                ToastUtils.showShort("请开启权限！");
            }
        }

    }

    /**
     * Both the album and the camera return under PictureConfig.CHOOSE_REQUEST, so one branch
     * handles both, and results without data are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        data?.run {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    when (requestCode) {
                        PictureConfig.CHOOSE_REQUEST -> {
                            var selectList = PictureSelector.obtainMultipleResult(data)
                            // Only the first selected item is used; a null or empty list means
                            // nothing is uploaded.
                            if (selectList != null && selectList.isNotEmpty()) {
                                val localMedia = selectList[0]
                                // getRealPath gives a file-system path, which is wrapped in a File
                                // for the multipart upload.
                                val path =
                                    localMedia.getRealPath()
                                val file = File(
                                    path
                                )
                                upDataHead(file)
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Loads the followCPList result and passes its list size into initDataCD. tvGZ is therefore
     * written only after both requests succeed; a failure in either one leaves the text unchanged
     * and shows the server message.
     */
    private fun initDataCP() {
        val dataBody = DataUtils.initUtils()
            .dataPostBody(
                HashMap<String, Any>().apply {


                })
        val service = RetrofitUtils.getInstance()
            .followCPList(dataBody)
        HttpUtils.initUtils()
            .method(service, object : ResultCallBack<HttpReslut<CPBean>>() {
                override fun returnBody(result: HttpReslut<CPBean>) {
                    result.run {
                        when (result.code) {
                            "SUCCESS" -> {
                                result.data.run {
                                    // This count is the size of the returned list, not a server
                                    // total, so it reflects only the entries in this one response.
                                    initDataCD(list.size)
                                }

                            }
                            else -> ToastUtils.showShort(result.msg)
                        }
                    }
                }
            },false)
    }


    private fun initDataCD(gzZhiWei:Int) {
        val dataBody = DataUtils.initUtils()
            .dataPostBody(
                HashMap<String, Any>().apply {


                })
        val service = RetrofitUtils.getInstance()
            .followCDList(dataBody)
        HttpUtils.initUtils()
            .method(service, object : ResultCallBack<HttpReslut<CPBean>>() {
                override fun returnBody(result: HttpReslut<CPBean>) {
                    result.run {
                        when (result.code) {
                            "SUCCESS" -> {
                                result.data.run {
                                    // The second count comes from the response's total field.
                                    // Example: a first list of 3 entries and a total of 5 here
                                    // produce tvGZ text with 5 in the first slot and 3 in the
                                    // second.
                                    showGZText(gzZhiWei,total)
                                }
                            }
                            else -> ToastUtils.showShort(result.msg)
                        }
                    }
                }
            },false)
    }

    private fun showGZText(gzZhiWei:Int, gzCom:Int){

        // Html.fromHtml renders each number as black, enlarged text inside the sentence; gzCom
        // fills the first slot and gzZhiWei the second.
        rootView.tvGZ.text = Html.fromHtml("已关注<font color='#000000'><big> $gzCom </big></font>企业,<font  color='#000000'><big> $gzZhiWei </big></font>个职位")
    }

    /**
     * Requests page 1 of the job-fair list only to read its total, which is written into tvZPH
     * with the number styled as black, enlarged text.
     */
    private fun queryZPHCount() {
        val dataBody = DataUtils.initUtils()
            .dataPostBody(
                HashMap<String, Any>().apply {
                    this["pageNo"] = "1"
                }
            )
        val service = RetrofitUtils.getInstance()
            .jobFairPersonalList(dataBody)
        HttpUtils.initUtils()
            .method(service, object : ResultCallBack<HttpReslut<ZPHBean>>() {
                override fun returnBody(result: HttpReslut<ZPHBean>) {
                    result.run {
                        when (result.code) {
                            "SUCCESS" -> {
                                result.data.run {
                                    rootView.tvZPH.text =Html.fromHtml("已预约<font color='#000000'><big> $total </big></font>场招聘会")
                                }
                            }
                            else -> ToastUtils.showShort(result.msg)
                        }
                    }
                }
            },false)
    }

    private fun upDataHead( file: File){
        val builder =
            MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart(
            "file",
            file.name,
            RequestBody.create(MediaType.parse("image/*"), file)
        )
        val service = RetrofitUtils.getInstance()
            .upHeadImage(builder.build())
        HttpUtils.initUtils()
            .method(service, object : ResultCallBack<HttpReslut<Any?>>() {
                override fun returnBody(result: HttpReslut<Any?>) {
                    result.run {
                        when (result.code) {
                            "SUCCESS" -> {
                                (activity as BaseActivity).dismissLoading()
                                // The profile is reloaded without a loading indicator, so the new
                                // avatar URL is pulled from the server and drawn into rivHead.
                                initUser(false)
                                ToastUtils.showShort("上传成功")
                            }
                            else -> ToastUtils.showShort(result.msg)
                        }
                    }
                }
            },false)

    }


    /**
     * Coming back from hidden refreshes the two count displays but not the profile header, which
     * is reloaded only in onResume and after an avatar upload.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            initDataCP()
            queryZPHCount()
        }
    }
}
