/*
 * Shows a certificate image with save and share actions. setImage stores a URL that onCreate loads
 * with Glide into the round image view, so it must be called before the first show. Save and share
 * each dismiss the dialog and then call the matching SubmitListener method.
 */
package com.caltezo.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.RoundImageView
import com.ixmetro.commonlibrary.R

/**
 * @Description 证书弹框
 */
class ZhengShuDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    private var submitListener: SubmitListener? = null
    private var imgUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_zhengshu)
        setCanceledOnTouchOutside(true)
        setCancelable(false)
        // The close icon dismisses without any listener callback.
        findViewById<ImageView>(R.id.ivClose).clickWithTrigger { dismiss() }
        findViewById<TextView>(R.id.tvSave).clickWithTrigger(200) {
            dismiss()
            submitListener?.save()
        }
        findViewById<TextView>(R.id.tvShare).clickWithTrigger(200) {
            dismiss()
            submitListener?.share()
        }
        // With no URL set, the image view keeps whatever image the layout gives it.
        if (imgUrl != "") {
            Glide.with(context).load(imgUrl).into(findViewById<RoundImageView>(R.id.ivShare))
        }
    }


    fun setImage(imgUrl: String) {
        this.imgUrl = imgUrl
    }

    fun setSubmitListener(submitListener: SubmitListener) {
        this.submitListener = submitListener
    }

    interface SubmitListener {
        fun save()
        fun share()
    }

}
