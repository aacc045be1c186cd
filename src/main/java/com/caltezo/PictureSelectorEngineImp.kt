package com.caltezo

import android.content.Context
import android.widget.ImageView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.engine.PictureSelectorEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * Picture selector engine: images are loaded with Glide.
 */
class PictureSelectorEngineImp : PictureSelectorEngine {

    override fun createEngine(): ImageEngine = object : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadImage(context: Context, url: String, imageView: ImageView,
                               longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }
    }

    /**
     * Used by the selector when the caller's own listener is gone; the result is only logged.
     */
    override fun getResultCallbackListener(): OnResultCallbackListener<LocalMedia> =
        object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>?) {
                LogUtils.d("PictureSelector result: ${result?.size ?: 0}")
            }

            override fun onCancel() {
                LogUtils.d("PictureSelector cancelled")
            }
        }
}
