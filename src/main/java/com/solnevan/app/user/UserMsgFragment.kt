/*
 * Message tab: hides the title bar's back image and makes three rows open UserTouDiJobActivity,
 * UserFaceTestActivity and SystemListActivity, each started with null as its second argument.
 */
package com.solnevan.app.user

import android.view.View
import android.widget.LinearLayout

import com.caltezo.BaseFragment
import com.caltezo.view.BackTitleBarView
import com.solnevan.app.R
import com.solnevan.app.user.activity.UserFaceTestActivity
import com.solnevan.app.user.activity.UserTouDiJobActivity
import com.solnevan.app.yinqiao.activity.SystemListActivity

class UserMsgFragment:BaseFragment() {
    override fun initView() {
        // INVISIBLE keeps the image's space, so the title layout does not shift as it would with
        // GONE.
        rootView.findViewById<BackTitleBarView>(R.id.btbvBar).backImg.visibility= View.INVISIBLE

        rootView.findViewById<LinearLayout>(R.id.llTouDi).setOnClickListener {
            startActivity(UserTouDiJobActivity::class.java,null)
        }
        rootView.findViewById<LinearLayout>(R.id.llMianShi).setOnClickListener {
            startActivity(UserFaceTestActivity::class.java,null)
        }
        rootView.findViewById<LinearLayout>(R.id.llMsg).setOnClickListener {
            startActivity(SystemListActivity::class.java,null)
        }
    }

    override fun getResourceId()= R.layout.fragment_user_msg
}
