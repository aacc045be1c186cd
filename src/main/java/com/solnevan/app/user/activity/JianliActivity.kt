/*
 * Shows the user's attached resume and lets them upload a replacement. On start it requests the
 * user info with personalType "1", and when a resume name comes back it reveals the delete button
 * and the resume row with that name. Tapping save opens a single-select file picker with a 5 MB
 * size filter. The chosen path returns through onActivityResult and, if it looks like PDF or Word,
 * is posted as a multipart "file" part. A successful upload calls initUser again so the displayed
 * name refreshes.
 */
package com.solnevan.app.user.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.UserBean
import com.caltezo.dialog.DialogUtils
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.BackTitleBarView
import com.leon.lfilepickerlibrary.LFilePicker
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.solnevan.app.R
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import io.reactivex.Observable
import java.io.File

class JianliActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_jianli

    override fun initView() {
        findViewById<BackTitleBarView>(R.id.btbvBar).setBarTitle("附件简历")
            .getBackImg().clickWithTrigger { AppManager.getAppManager().finishActivity(this) }
        initUser()
    }

    override fun onClickListener() {
        super.onClickListener()
        findViewById<TextView>(R.id.tvDel).clickWithTrigger {
            // Confirming only opens a second message dialog, and no delete request is sent from
            // this screen.
            DialogUtils.initDialog(this).builder("确定删除在线简历吗？本次删除之后不能恢复哦！").showDialog("确定",object : OnConfirmListener {
                override fun onConfirm() {
                    DialogUtils.initDialog(this@JianliActivity).builder("联系示例招聘官方进行删除！").showDialog()
                }
            },false)
        }
        //上传简历
        findViewById<TextView>(R.id.tvSave).clickWithTrigger {
            LFilePicker()
                .withActivity(this)
                .withRequestCode(REQUESTCODE_FROM_ACTIVITY)
                .withStartPath("/storage/emulated/0/Download")//指定初始显示路径
                .withIsGreater(false)//过滤文件大小 小于指定大小的文件
                .withMutilyMode(false)//是否多选
                .withFileSize((5 * 1024 * 1024).toLong())//指定文件大小为5M
                .start()
        }
    }

    /**
     * This must equal the code passed to withRequestCode, because onActivityResult ignores any
     * other request code.
     */
    private val REQUESTCODE_FROM_ACTIVITY = 1000
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_FROM_ACTIVITY) {
                // The picker returns its selection under "paths", and only the first entry is used
                // since multi-select is off.
                val list = data?.getStringArrayListExtra("paths")
                if(list!=null&&list.isNotEmpty()){
                    //选择PDF 或者Word
                    if(File(list[0]).name.contains(".pdf")||File(list[0]).name.contains(".docx")||File(list[0]).name.contains(".doc")){
                        upDataHead(File(list[0]))
                    }else{
                        ToastUtils.showShort("请选择PDF或者Word版本简历")
                    }
                }
            }
        }
    }

    private fun upDataHead(file: File){
        // The whole file becomes the request body, and createFormData below names the part "file"
        // and sends the local file name.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val observable: Observable<HttpReslut<Any>> = RetrofitUtils.getInstance().upFile(body)
        HttpUtils.initUtils().method(observable,object :ResultCallBack<HttpReslut<Any>>(){
            override fun returnBody(result: HttpReslut<Any>) {
                // The server reports success with the code string "SUCCESS", and any other code
                // shows the server's msg instead.
                if ("SUCCESS"==result.code) {
                    initUser()
                    ToastUtils.showShort("上传成功")
                }else{
                    ToastUtils.showShort(result.msg)
                }
            }
        },true)
    }

    private fun initUser(){
        val map = HashMap<String, String>()
        map["personalType"] = "1"
        // DataUtils turns the map into the request body that the userInfo call expects.
        val body: RequestBody = DataUtils.initUtils().dataPostBody(map)
        val observable: Observable<HttpReslut<UserBean>> = RetrofitUtils.getInstance().userInfo(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<UserBean>>(){
            override fun returnBody(result: HttpReslut<UserBean>) {
                if("SUCCESS"==result.code){
                    if(result.data.personalData!=null){
                        // With no resume name, nothing is changed here, so the views keep whatever
                        // visibility they already had.
                        if(result.data.personalData?.resumeName!=null&&result.data.personalData?.resumeName!!.isNotEmpty()){
                            findViewById<TextView>(R.id.tvDel).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.llJl).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvName).text = result.data.personalData?.resumeName
                            // INVISIBLE hides the address but keeps its space in the layout.
                            findViewById<TextView>(R.id.tvAddress).visibility = View.INVISIBLE
                        }
                    }
                }else{
                    ToastUtils.showShort(result.msg)
                }
            }
        })
    }
}
