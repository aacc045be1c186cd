/*
 * Edits a company's basic profile. It loads three option lists and the saved company record, lets
 * the user pick scale, nature and city from pickers, replaces the licence and logo images, and
 * then posts the edits. Loading is a strict chain: getAddressList, then getGmList, then getGsxz,
 * then getCompanyData, each started only from the previous one's success callback, so the prefill
 * can match saved ids against lists that are already filled. The takePhoto string field records
 * which image the user tapped, and that value lasts through the permission request, the picker
 * activity and onActivityResult until upDataHead reads it to choose the upload endpoint and target
 * view. Saving branches on isAuth, which only getCompanyData sets.
 */
package com.solnevan.app.yinqiao.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.BaseActivity
import com.caltezo.PictureSelectorEngineImp
import com.caltezo.bean.CompanyDataBean
import com.caltezo.bean.GsxzListBean
import com.caltezo.bean.SxAreaListBean
import com.caltezo.bean.SxGsgmListBean
import com.caltezo.bean.YyzzBean
import com.caltezo.dialog.BottomSlideDialog
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.OtherPickerUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.solnevan.app.R

import java.io.File

import kotlinx.android.synthetic.main.activity_company_base_info.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 企业基本信息
 */
class CompanyBaseInfoActivity : BaseActivity() {
    /**
     * Request code for the camera permission request; onRequestPermissionsResult uses it to tell a
     * camera request from an album one.
     */
    private val PHOTO_REQUEST_CAREMA = 0x01
    /**
     * Request code for the storage permission request made before opening the album.
     */
    private val SELECT_PHOTO = 0X02
    /**
     * Menu labels shown by BottomSlideDialog; the click handlers send position -1 to the album and
     * position 0 to the camera.
     */
    val reportArr = arrayOf("从手机相册选择", "拍照")
    /**
     * Scale options as returned by the server; gsgmStrList holds their scaleName values in the
     * same order, so one picker index addresses both lists.
     */
    var gsgmList = ArrayList<SxGsgmListBean>()
    var gsgmStrList = ArrayList<String>()
    /**
     * Id of the chosen scale as a string, sent as companyScale on save; it stays empty until the
     * prefill matches or the user picks.
     */
    var gsgmId = ""

    /**
     * City labels and city beans are kept in the same order; addressIs takes the chosen bean's id.
     */
    var addressStrList = ArrayList<String>()
    var addressList = ArrayList<SxAreaListBean>()
    var addressIs = ""
    /**
     * Company nature options and their labels, filled by getGsxz in matching order; gsxzId is sent
     * as companyProperties.
     */
    var gsxzList = ArrayList<GsxzListBean>()
    var gsxzStrList = ArrayList<String>()
    var gsxzId = ""
    /**
     * URLs from the last upload or from getCompanyData, loaded into the licence and logo image
     * views.
     */
    private var yyzzImg = ""
    private var logoImg = ""
    /**
     * Which image the next picked photo belongs to: "image" for the licence, "logo" for the logo.
     * upDataHead uploads nothing for any other value, including the initial empty string.
     */
    var takePhoto = ""
    /**
     * Authorisation state from getCompanyData; the default 4 makes the save button do nothing
     * until that response arrives.
     */
    private var isAuth: Int = 4


    override fun initView() {
        //标题
        tv_title.setBarTitle("基本信息")
        tv_title.backImg.setOnClickListener {
            finish()
        }
        //营业执照
        image.setOnClickListener {
            // Set before the dialog opens so upDataHead later sends the file to the licence
            // endpoint.
            takePhoto = "image"
            BottomSlideDialog(
                this,
                false,
                null,
                reportArr, object : BottomSlideDialog.DialogOnitem {
                    override fun onItemClickListener(position: Int) {
                        // Position -1 opens the album and position 0 the camera; any other
                        // position does nothing.
                        when (position) {
                            -1 -> {
                                selectPhoto()
                            }
                            0 -> {
                                takePhoto()
                            }
                        }
                    }

                })
        }
        //公司logo
        logo.setOnClickListener {
            // Same dialog as for the licence, but the upload goes to the logo endpoint.
            takePhoto = "logo"
            BottomSlideDialog(
                this,
                false,
                null,
                reportArr, object : BottomSlideDialog.DialogOnitem {
                    override fun onItemClickListener(position: Int) {
                        when (position) {
                            -1 -> {
                                selectPhoto()
                            }
                            0 -> {
                                takePhoto()
                            }
                        }
                    }

                })
        }
        //公司规模
        gsgm.setOnClickListener {
            OtherPickerUtils.picker(this, gsgmStrList, object : OtherPickerUtils.OnSelectItemListener {
                override fun onSelectItem(index1: Int, index2: Int, index3: Int) {
                    // index1 is valid for gsgmList because gsgmStrList is rebuilt from it in the
                    // same order; the picker list is empty if the scales have not loaded yet.
                    val bean = gsgmList[index1]
                    findViewById<TextView>(R.id.gsgm).text = bean.scaleName
                    gsgmId = bean.id.toString()
                }
            }, "#285CBC", null, null)
        }
        //公司性质
        gsxz.setOnClickListener {
            OtherPickerUtils.picker(this, gsxzStrList, object : OtherPickerUtils.OnSelectItemListener {
                override fun onSelectItem(index1: Int, index2: Int, index3: Int) {
                    val bean = gsxzList[index1]
                    findViewById<TextView>(R.id.gsxz).text = bean.properties
                    gsxzId = bean.id.toString()
                }
            }, "#285CBC", null, null)
        }
        //公司地址
        et_address.setOnClickListener {
            OtherPickerUtils.picker(this, addressStrList, object : OtherPickerUtils.OnSelectItemListener {
                override fun onSelectItem(index1: Int, index2: Int, index3: Int) {
                    val bean = addressList[index1]
                    findViewById<TextView>(R.id.et_address).text = bean.regionName
                    // Only the id is stored in addressIs; save sends the displayed city text as
                    // location instead.
                    addressIs = bean.id.toString()
                }
            }, "#285CBC", null, null)
        }

        //数据请求
        getAddressList()
        //保存
        tv_save.setOnClickListener {
            // isAuth above 4 first posts name, address and representative to the authorisation
            // endpoint, and only that call's success runs updateCompanyInfo(true). Below 4, one
            // request carries every field. Exactly 4 sends nothing.
            if (isAuth > 4) {
                updateCompanyInfoAuth()
            } else if (isAuth < 4) {
                updateCompanyInfo(false)
            }


        }
        // Records the page visit through BaseActivity with the current time in milliseconds;
        // onDestroy makes the matching pageModBuriedPoint call.
        pageAddBuriedPoint("1", "2", "2", (System.currentTimeMillis()).toString())
    }


    //修改认证信息
    private fun updateCompanyInfoAuth() {
        val map = HashMap<String, Any>()
        map["companyName"] = findViewById<EditText>(R.id.company_name).text.toString()
        map["address"] = findViewById<EditText>(R.id.et_xxdz).text.toString()
        map["corporateRepresentative"] = findViewById<EditText>(R.id.tv_frdb).text.toString()
        val body = DataUtils.initUtils().dataPostBody(map)
        // Sends only the three authorisation fields. On a SUCCESS code it chains into
        // updateCompanyInfo(true), which sends the rest and closes the screen. Any other code
        // shows the server message, and the screen stays open.
        val observable = RetrofitUtils.getInstance().updateAuthBaseInfo(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<String?>>() {
            override fun returnBody(result: HttpReslut<String?>) {
                if ("SUCCESS" == result.code) {
                    updateCompanyInfo(true)

                } else {
                    ToastUtils.showShort(result.msg)
                }
            }

        }, false)
    }


    //修改企业信息
    private fun updateCompanyInfo(flag: Boolean) {
        val map = HashMap<String, Any>()
        // When flag is true, updateCompanyInfoAuth has already sent these three fields, so they
        // are left out of this body.
        if (!flag) {
            map["address"] = findViewById<EditText>(R.id.et_xxdz).text.toString()
            map["corporateRepresentative"] = findViewById<EditText>(R.id.tv_frdb).text.toString()
            map["companyName"] = findViewById<EditText>(R.id.company_name).text.toString()
        }

        map["companyPhone"] = findViewById<EditText>(R.id.link_phone).text.toString()
        map["companyEmail"] = findViewById<EditText>(R.id.tv_email).text.toString()
        // Empty strings are sent when nothing was matched or picked for scale or nature.
        map["companyScale"] = gsgmId
        map["companyProperties"] = gsxzId
        // The city is sent as the label shown in et_address, not as the id in addressIs.
        map["location"] = findViewById<TextView>(R.id.et_address).text.toString()
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().updateBaseInfo(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<String?>>() {
            override fun returnBody(result: HttpReslut<String?>) {
                // Only a SUCCESS code closes the screen; in both branches the server message is
                // shown.
                if ("SUCCESS" == result.code) {
                    ToastUtils.showShort(result.msg)
                    finish()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }

        }, true)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the pageAddBuriedPoint call in initView and stamped with the destroy time.
        pageModBuriedPoint((System.currentTimeMillis()).toString())

    }

    /**
     * 从相册中获取图片
     */
    fun selectPhoto() {
        // Both storage permissions must be granted. If either is missing, both are requested under
        // SELECT_PHOTO, and the album opens from onRequestPermissionsResult instead.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), SELECT_PHOTO
            )
        } else {
            openAlbum()
        }
    }

    private fun openAlbum() {
        // Album and camera both return under PictureConfig.CHOOSE_REQUEST, so onActivityResult
        // handles them in one branch.
        PictureSelector.create(this).openGallery(
            PictureMimeType
                .ofImage()
        )
            .maxSelectNum(1)// 最大图片选择数量
            .imageSpanCount(3)
            .compress(true)// 是否压缩
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .isCamera(false)// 是否显示拍照按钮
            .isGif(false)// 是否显示gif图片
            .imageEngine(PictureSelectorEngineImp().createEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }

    /**
     * 拍照
     */
    fun takePhoto() {
        // Only CAMERA is checked here, but the request also asks for both storage permissions; all
        // three share PHOTO_REQUEST_CAREMA.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ), PHOTO_REQUEST_CAREMA
            )
        } else {
            openCamera()
        }
    }

    //打开相机
    private fun openCamera() {
        // Checked again because onRequestPermissionsResult calls this after looking only at the
        // first result. If CAMERA is still denied, it is requested on its own and the camera does
        // not open.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), PHOTO_REQUEST_CAREMA)
            return
        }
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .compress(true)// 是否压缩
            .isCamera(false)// 是否显示拍照按钮
            .minimumCompressSize(200)// 小于200kb的图片不压缩
            .isGif(false)// 是否显示gif图片
            .imageEngine(PictureSelectorEngineImp().createEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only grantResults[0] decides. For the camera request that entry is
        // WRITE_EXTERNAL_STORAGE, so openCamera repeats the CAMERA check itself.
        if (requestCode == PHOTO_REQUEST_CAREMA) {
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
        // With no Intent there is no selection to read, so the method stops before any upload.
        if (data == null) return
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片、视频、音频选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    if (!selectList.isNullOrEmpty()) {
                        for (media in selectList) {
                            // On Android 10 and later, androidQToPath is used. Before that, the
                            // compressed file wins over the cropped one, which wins over the
                            // original, so an image that is both compressed and cropped uploads
                            // the compressed file.
                            var path: String?
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                //android 10
                                path = media.androidQToPath
                            } else {
                                if (media.isCompressed) {
                                    path = media.compressPath
                                } else {
                                    if (media.isCut) {
                                        // 裁剪过
                                        path = media.cutPath
                                    } else {
                                        path = media.path
                                    }
                                }
                            }
                            // A null or empty path skips the upload; every other selected item is
                            // uploaded, though the album allows only one.
                            if (!TextUtils.isEmpty(path)) {
                                upDataHead(File(path))
                            }
                        }
                    }
                }
            }
        }
    }

    //图片上传
    private fun upDataHead(file: File) {
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
        // takePhoto chooses the endpoint, response type and target view. The licence response
        // wraps the URL in YyzzBean.businessLicense, while the logo response carries it directly
        // as data.
        if (takePhoto == "image") {
            //营业执照
            val observable = RetrofitUtils.getInstance().uploadYyzz(builder.build())
            HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<YyzzBean>>() {
                override fun returnBody(result: HttpReslut<YyzzBean>) {
                    if ("SUCCESS" == result.code) {
                        yyzzImg = result.data.businessLicense
                        Glide.with(this@CompanyBaseInfoActivity).asBitmap().load(yyzzImg).into(findViewById<ImageView>(R.id.image))
                        ToastUtils.showShort("上传成功")
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }
            }, true)
        } else if (takePhoto == "logo") {
            //公司logo
            val observable = RetrofitUtils.getInstance().uploadLogo(builder.build())
            HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<String>>() {
                override fun returnBody(result: HttpReslut<String>) {
                    if ("SUCCESS" == result.code) {
                        logoImg = result.data
                        Glide.with(this@CompanyBaseInfoActivity).asBitmap().load(logoImg).into(findViewById<ImageView>(R.id.logo))
                        ToastUtils.showShort("上传成功")
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }
            }, true)
        }


    }

    //获取公司规模列表
    private fun getGmList() {
        // Posts an empty body. On success it replaces both scale lists and starts getGsxz, so a
        // failure here stops the chain, and neither the nature list nor the company data loads.
        val map = HashMap<String, Any>()
        val body = DataUtils.initUtils().dataPostBody(map)
        val companyScaleList = RetrofitUtils.getInstance().getCompanyScaleList(body)
        HttpUtils.initUtils()
            .method(companyScaleList, object : ResultCallBack<HttpReslut<List<SxGsgmListBean>>>() {
                override fun returnBody(result: HttpReslut<List<SxGsgmListBean>>) {
                    if ("SUCCESS" == result.code) {
                        val data = result.data
                        gsgmList.clear()
                        gsgmList.addAll(data)
                        gsgmStrList.clear()
                        for (bean in gsgmList) {
                            gsgmStrList.add(bean.scaleName)
                        }
                        getGsxz()
                    } else {
                        ToastUtils.showShort(result.msg)
                    }
                }

            }, false)
    }

    //获取地址列表
    private fun getAddressList() {
        // First link of the load chain, called from initView; the empty map still goes through
        // dataPostBody to build the request body. On success it replaces both city lists and calls
        // getGmList.
        val map = HashMap<String, Any>()
        val body = DataUtils.initUtils().dataPostBody(map)
        val sxArea = RetrofitUtils.getInstance().getSxArea(body)
        HttpUtils.initUtils().method(sxArea, object : ResultCallBack<HttpReslut<List<SxAreaListBean>>>() {
            override fun returnBody(result: HttpReslut<List<SxAreaListBean>>) {
                if ("SUCCESS" == result.code) {
                    val data = result.data
                    addressList.clear()
                    addressList.addAll(data)
                    addressStrList.clear()
                    for (bean in data) {
                        addressStrList.add(bean.regionName)
                    }
                    getGmList()
                } else {
                    ToastUtils.showShort(result.msg)
                }
            }

        }, false)
    }

    //获取基本信息
    private fun getCompanyData() {
        // Last link of the chain, reached only after all three option lists are filled, which the
        // matching below depends on.
        val companyData = RetrofitUtils.getInstance().getCompanyData()
        HttpUtils.initUtils().method(companyData, object : ResultCallBack<HttpReslut<CompanyDataBean>>() {
            override fun returnBody(result: HttpReslut<CompanyDataBean>) {
                if ("SUCCESS" == result.code) {
                    // Any value other than 4 lets the save handler send a request.
                    isAuth = result.data.isAuth
                    //营业执照
                    yyzzImg = result.data.businessLicense
                    // error(R.mipmap.photo) shows the placeholder when the URL is empty or fails
                    // to load.
                    Glide.with(this@CompanyBaseInfoActivity).asBitmap().error(R.mipmap.photo).load(yyzzImg)
                        .into(findViewById<ImageView>(R.id.image))
                    //公司logo
                    logoImg = result.data.companyLogo
                    Glide.with(this@CompanyBaseInfoActivity).asBitmap().error(R.mipmap.photo).load(logoImg)
                        .into(findViewById<ImageView>(R.id.logo))
                    //营业执照名称和用户名称
                    findViewById<EditText>(R.id.company_name).setText(result.data.companyName)
                    //法人代表
                    findViewById<EditText>(R.id.tv_frdb).setText(result.data.corporateRepresentative)
                    //联系电话
                    findViewById<EditText>(R.id.link_phone).setText(result.data.companyPhone)
                    //公司邮箱
                    findViewById<EditText>(R.id.tv_email).setText(result.data.companyEmail)
                    // 企业规模回显
                    for (bean in gsgmList) {
                        // Ids are compared as strings; for example, companyScale 3 matches a bean
                        // whose id converts to "3". With no match, gsgmId and the label keep their
                        // previous values.
                        if (result.data.companyScale.toString() == bean.id.toString()) {
                            gsgmId = bean.id.toString()
                            findViewById<TextView>(R.id.gsgm).text = bean.scaleName
                        }
                    }
                    //城市回显
                    for (s in addressStrList) {
                        // A null location becomes "" and can only match an empty label. indexOf
                        // returns the first equal label, so with duplicate labels the first bean's
                        // id is used.
                        val location = result.data.location ?: ""
                        if (location == s) {
                            addressIs = addressList[addressStrList.indexOf(s)].id
                        }
                    }
                    // 企业性质回显
                    for (bean in gsxzList) {
                        // Nature id strings are parsed with toInt to compare with the integer
                        // companyProperties, so they must be numeric.
                        if (result.data.companyProperties == bean.id.toInt()) {
                            gsxzId = bean.id
                            findViewById<TextView>(R.id.gsxz).text = bean.properties
                        }
                    }
                    //城市
                    findViewById<TextView>(R.id.et_address).text = result.data.location
                    //详细地址
                    findViewById<EditText>(R.id.et_xxdz).setText(result.data.address)

                } else {
                    ToastUtils.showShort(result.msg)
                }
            }

        }, true)
    }

    //公司性质
    private fun getGsxz() {
        //虚拟参数传递
        val map = HashMap<String, Any>()
        // On success it rebuilds both nature lists and calls getCompanyData; on failure the
        // company record is never requested.
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable = RetrofitUtils.getInstance().queryGsxz(body)
        HttpUtils.initUtils().method(observable, object : ResultCallBack<HttpReslut<List<GsxzListBean>>>() {
            override fun returnBody(result: HttpReslut<List<GsxzListBean>>) {
                if ("SUCCESS" == result.code) {
                    val data = result.data
                    gsxzList.clear()
                    gsxzList.addAll(data)
                    gsxzStrList.clear()
                    for (bean in gsxzList) {
                        gsxzStrList.add(bean.properties)
                    }
                    getCompanyData()

                } else {
                    ToastUtils.showShort(result.msg)
                }
            }

        }, false)
    }

    override fun layoutId() = R.layout.activity_company_base_info
}
