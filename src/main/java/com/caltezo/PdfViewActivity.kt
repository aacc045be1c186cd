/*
 * Shows a remote document in a PDFView. The URL comes from an intent extra keyed by this class's
 * simple name. Storage permissions are checked first, or requested when missing. Once they are
 * granted, OkHttpUtils downloads the file into a "doc" folder on external storage. The success
 * callback loads the saved file into the view, so display happens only after a completed download,
 * and failures show a toast.
 */
package com.caltezo

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.joanzapata.pdfview.PDFView
import com.ixmetro.commonlibrary.R
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import okhttp3.Call
import java.io.File

class PdfViewActivity : BaseActivity() {

    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult; the download
     * starts from the result only when the two match.
     */
    private val SELECT_PHOTO = 1001
    private lateinit var pafView: PDFView
    //下载的文档路径
    private var mUrl = ""

    //文件存储名称
    private var fileName = "${System.currentTimeMillis()}.doc"

    /**
     * Assigned only in the download success callback, so reading it earlier throws.
     */
    private lateinit var file: File

    override fun layoutId(): Int {
        return R.layout.activity_paf_view
    }

    override fun initView() {
        // A missing extra becomes an empty URL, which is still handed to the download.
        mUrl = intent.getStringExtra(PdfViewActivity::class.java.simpleName) ?: ""
        pafView = findViewById(R.id.pdf)
        // PERMISSION_GRANTED is 0 and a denial is -1, so the sum equals 0 only when both are
        // granted; a single denial gives -1.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) + ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            downLoadPdf()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                ),
                SELECT_PHOTO
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == SELECT_PHOTO) {
            // Decides from the first result only, which is the write permission in the order it
            // was requested.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downLoadPdf()
            } else {
                ToastUtils.showShort("请开启权限！")
            }
        }
    }

    /**
     * 下载pdf文件
     */
    private fun downLoadPdf() {
        OkHttpUtils.get()
            .url(mUrl)
            .build()
            .execute(object : FileCallBack(
                Environment.getExternalStorageDirectory().absolutePath + "/doc",
                fileName
            ) {

                override fun onError(call: Call, e: Exception, id: Int) {
                    ToastUtils.showShort("下载失败")
                }

                override fun inProgress(progress: Float, total: Long, id: Int) {
                    super.inProgress(progress, total, id)
                }

                override fun onResponse(response: File, id: Int) {
                    // Runs after the file has been written, so the view reads the local copy
                    // rather than the network.
                    file = response
                    pafView.fromFile(file).defaultPage(1)
                        .showMinimap(false)
                        .swipeVertical(false)
                        .enableSwipe(true)
                        .load()
                }
            })
    }


}
