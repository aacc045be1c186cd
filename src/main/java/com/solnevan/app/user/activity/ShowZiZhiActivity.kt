/*
 * Shows a titled screen where tapping either of two text views reveals an overlay container and
 * loads one of two fixed images from the image host into it. Tapping the overlay or the image
 * hides it again, and the title bar's back image finishes the activity through the app manager.
 */
package com.solnevan.app.user.activity

import android.view.View

import com.bumptech.glide.Glide
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.network.network.Host
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R
import kotlinx.android.synthetic.main.activity_show_zizhi.*

class ShowZiZhiActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_show_zizhi

    override fun initView() {
        btbvBar.setBarTitle("资质公示")
            .getBackImg()
            .clickWithTrigger {
                AppManager.getAppManager().finishActivity(this)
            }
    }

    override fun onClickListener() {
        super.onClickListener()

        tvYYZZ.clickWithTrigger {
            // The container is made visible before the load starts. Both text views load into the
            // same ivImg, so a later tap replaces the earlier image.
            llImg.visibility = View.VISIBLE
            Glide.with(this).load("${Host.IMAGE_HOST}/image/zhizhao.png").into(ivImg)
        }


        tvXKZ.clickWithTrigger {
            llImg.visibility = View.VISIBLE
            Glide.with(this).load("${Host.IMAGE_HOST}/image/xukezheng.png").into(ivImg)
        }

        llImg.clickWithTrigger {
            llImg.visibility = View.GONE
        }
        ivImg.clickWithTrigger {
            llImg.visibility = View.GONE
        }
    }
}
