/*
 * Lets the user add or edit a company product: a name, an introduction and a logo image. An intent
 * extra carrying a CompanyProductBean switches the screen into edit mode and pre-fills the fields.
 * Tapping the image asks for permissions, then opens the gallery or camera picker. The chosen file
 * is uploaded at once, and the value the server returns is kept in img. Submitting posts the form
 * and img, and the screen closes only when the server reports SUCCESS.
 */
package com.solnevan.app.yinqiao.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseActivity
import com.caltezo.PictureSelectorEngineImp
import com.caltezo.bean.CompanyProductBean
import com.caltezo.dialog.BottomSlideDialog
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.solnevan.app.R

import java.io.File
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_add_gscp.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 添加/编辑公司产品
 */
class AddGsCpActivity : BaseActivity() {

    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; picker
     * results come back under PictureConfig.CHOOSE_REQUEST instead.
     */
    private val PHOTO_REQUEST_CAREMA = 1// 拍照
    private val SELECT_PHOTO = 2// 相册
    val reportArr = arrayOf("从手机相册选择", "拍照")
    private var bean: CompanyProductBean? = null
    /**
     * The logo value sent as productLogo: it starts from the bean's logo in edit mode and is
     * replaced by the server's data after a successful upload, so it stays null when adding
     * without an upload.
     */
    private var img: String? = null

    override fun layoutId(): Int {
        return R.layout.activity_add_gscp
    }

    override fun initView() {
        //获取头部视图组件
        tv_title.backImg.setOnClickListener {
            finish()
        }

        // The extra keyed by this activity's simple class name decides the mode; a non-null bean
        // from here later adds the id to the submit request.
        if (intent.getSerializableExtra(AddGsCpActivity::class.java.simpleName) != null) {
            tv_title.setBarTitle("编辑产品")
            bean = intent.getSerializableExtra(AddGsCpActivity::class.java.simpleName) as CompanyProductBean
        } else {
            tv_title.setBarTitle("添加产品")
        }

        if(bean!=null){
            img = bean?.productLogo
            Glide.with(this).asBitmap().load(bean?.productLogo)
                .into(iv_img)
            et_product_name.setText(bean?.productName)
            et_product_produce.setText(bean?.productIntroduce)
        }

        iv_img.setOnClickListener {
            // Dialog position 0 calls takePhoto and position -1 calls selectPhoto; any other
            // position does nothing.
            BottomSlideDialog(this, false, null, reportArr, BottomSlideDialog.DialogOnitem { postion ->
                when(postion){
                    0->{
                        takePhoto()
                    }
                    -1->{
                        selectPhoto()
                    }
                }
            })
        }
        tv_sure_submit.setOnClickListener {
            updateCompanyProduct()
        }

    }

    /**
     * 新增/编辑产品
     */
    private fun updateCompanyProduct() {
        // The name is checked before the introduction, so only the first empty field produces a
        // toast and nothing is sent.
        if (TextUtils.isEmpty(et_product_name.text.toString())) {
            ToastUtils.showShort("请输入产品名称")
            return
        }
        if (TextUtils.isEmpty(et_product_produce.text.toString())) {
            ToastUtils.showShort("请输入产品介绍")
            return
        }
        // The "id" key is added only in edit mode; in add mode it is absent from the map, not
        // present as null.
        val map = HashMap<String, Any?>()
        if(bean!=null){
            map["id"] = bean?.id
        }
        map["productName"] = et_product_name.text.toString()
        map["productLogo"] = img
        map["productIntroduce"] = et_product_produce.text.toString()
        val body = DataUtils.initUtils().dataPostBody(map)
        HttpUtils.initUtils().method(
            RetrofitUtils.getInstance().updateCompanyProduct(body),
            object : ResultCallBack<HttpReslut<String>>() {
                override fun returnBody(result: HttpReslut<String>) {
                    // On any code other than "SUCCESS" the screen stays open with the server
                    // message shown, so the user can change the fields and submit again.
                    if ("SUCCESS" == result.code) {
                        ToastUtils.showShort(result.msg)
                        finish()
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }
            },true)

    }

    /**
     * 打开相册
     */
    fun selectPhoto() {
        // If either storage permission is missing, both are requested under SELECT_PHOTO, and the
        // album is then opened from onRequestPermissionsResult instead of here.
        if (ContextCompat.checkSelfPermission(
                this@AddGsCpActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this@AddGsCpActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) ActivityCompat.requestPermissions(
            this@AddGsCpActivity, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), SELECT_PHOTO
        ) else openAlbum()
    }

    private fun openAlbum() {
        // The picker allows one image, skips compression for files under 100 KB and shows no
        // camera tile.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .maxSelectNum(1)// 最大图片选择数量
            .imageSpanCount(3)// 每行显示个数
            .compress(true)// 是否压缩
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .isCamera(false) //是否显示拍照按钮
            .isGif(false)
            .imageEngine(PictureSelectorEngineImp().createEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
    }

    /**
     * 调取拍照
     */
    fun takePhoto() {
        // Only CAMERA is checked here, but storage permissions are requested along with it under
        // the same code.
        if (ContextCompat.checkSelfPermission(this@AddGsCpActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this@AddGsCpActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA), PHOTO_REQUEST_CAREMA)
        else
            openCamera()
    }

    private fun openCamera() {
        // This re-check matters because onRequestPermissionsResult looks only at the first grant
        // result. After takePhoto's request, that first result is WRITE_EXTERNAL_STORAGE, so if
        // the camera was still denied this asks for CAMERA alone again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), PHOTO_REQUEST_CAREMA)
            return
        }

        // Camera capture uses the same CHOOSE_REQUEST code as the gallery, so both paths end in
        // the same onActivityResult branch; photos under 200 KB are not compressed.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .compress(true)
            .isCamera(false)
            .minimumCompressSize(200)
            .isGif(false)
            .imageEngine(PictureSelectorEngineImp().createEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PHOTO_REQUEST_CAREMA) {
            // An empty result array, which can happen when the request is interrupted, is treated
            // as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                ToastUtils.showShort("请开启权限！")
            }
        } else if (requestCode == SELECT_PHOTO) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum()
            } else {
                ToastUtils.showShort("请开启权限！")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker may return null data, which ends handling before the result code is
        // checked.
        if (data == null) return
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val list = PictureSelector.obtainMultipleResult(data)
                    if (!list.isNullOrEmpty()) {
                        // Only the first selected item is used; this local img shadows the field,
                        // which changes only once the upload succeeds.
                        val img = list[0].realPath
                        val file = File(img)
                        //上传产品图片
                        upDataHead(file)
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun upDataHead(file: File) {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))

        HttpUtils.initUtils().method(
            RetrofitUtils.getInstance().uploadProductLogo(builder.build()),
            object : ResultCallBack<HttpReslut<String>>(){
                override fun returnBody(result: HttpReslut<String>) {
                    if ("SUCCESS" == result.code) {
                        // The returned data is shown in the image view and kept for the next
                        // submit; nothing about the product changes on the server until the user
                        // presses submit.
                        img = result.data
                        Glide.with(this@AddGsCpActivity).asBitmap().load(img).into(iv_img)
                        ToastUtils.showShort("上传成功")

                    } else {
                        ToastUtils.showShort(result.msg)

                    }
                }

            }, true)
    }
}
