/*
 * Handles a type code picked in JianliDialog by acting on UserJianLiFragment. Depending on the
 * code, it shows a message dialog, starts one of two activities, reloads the user, or opens a
 * popup whose result is written back to the fragment. After any code it also closes the fragment's
 * open overlay.
 */
package com.solnevan.app.user

import android.view.View
import android.widget.ImageView

import com.caltezo.dialog.DialogUtils
import com.lxj.xpopup.XPopup
import com.solnevan.app.R
import com.solnevan.app.dialog.JianliDialog
import com.solnevan.app.dialog.YinSiDialog
import com.solnevan.app.user.activity.JLTemplateActivity
import com.solnevan.app.user.activity.JianliActivity

class JianliTypeListener (var fragment: UserJianLiFragment): JianliDialog.OnTypeClickListener {
    override fun onClickType(type: String) {
        when(type){
            "1"->{
                // The `activity!!` here throws if the fragment is no longer attached to an
                // activity.
                DialogUtils.initDialog(fragment.activity!!).builder("联系示例公司官方进行删除！").showDialog()
            }
            "2"->{
                fragment.startActivity(JianliActivity::class.java)
            }
            "3"->{
                fragment.initUser()
            }
            "4"->{
                fragment.startActivity(JLTemplateActivity::class.java)
            }
            "5"->{
                XPopup.Builder(fragment.activity).asCustom(
                    YinSiDialog(fragment.activity!!,fragment.isAuth,object : YinSiDialog.YinSiDialogCb{
                        override fun dialogCb(auth: String) {
                            fragment.isAuth = auth
                        }
                    })
                ).show()
            }
        }
        // This runs for every code, including unmatched ones: it clears isOpen, hides vBg and
        // restores the ivOpen icon.
        fragment.isOpen = false
        fragment.rootView.findViewById<View>(R.id.vBg).visibility = View.GONE
        fragment.rootView.findViewById<ImageView>(R.id.ivOpen).setImageResource(R.mipmap.icon_open_false)
    }
}
