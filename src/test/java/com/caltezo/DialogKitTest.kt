/*
 * Robolectric tests of the dialog helpers on one launched web page: the confirm dialog, the dialog
 * with a jump link, the bottom sheet and the self-closing success notice. XPopup dialogs are found
 * as BasePopupView children of the window's decor view, so a closed dialog is one popup() no
 * longer finds; the bottom sheet is a framework dialog and is found through ShadowDialog instead.
 */
package com.caltezo

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.dialog.BottomSlideDialog
import com.caltezo.dialog.DialogUtils
import com.caltezo.dialog.DialogView
import com.caltezo.dialog.SuccessCenterView
import com.ixmetro.commonlibrary.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** L3: the dialog kit. */
@RunWith(RobolectricTestRunner::class)
class DialogKitTest {

    /**
     * Lazy, so each test instance builds its page only when it first shows a dialog.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(WebActivity::class.java).setup().get() }

    private fun popup(): BasePopupView? {
        val decor = activity.window.decorView as ViewGroup
        // Takes the last matching child, the most recently added, or null when no popup is
        // attached.
        return (0 until decor.childCount).map { decor.getChildAt(it) }.lastOrNull { it is BasePopupView } as BasePopupView?
    }

    @Test
    fun confirmDialogShowsTextsAndReportsTheConfirm() {
        val got = mutableListOf<String>()
        DialogUtils.initDialog(activity).builder("提示", "确定提交吗？")
            .showDialog("取消", OnCancelListener { got += "cancel" }, "提交", OnConfirmListener { got += "confirm" })
        val dialog = popup() as DialogView
        assertEquals("确定提交吗？", dialog.findViewById<TextView>(R.id.tvMessage).text.toString())
        // Clicking confirm must call only the confirm listener and close the dialog.
        dialog.findViewById<TextView>(R.id.tvConfirm).apply { assertEquals("提交", text.toString()) }.performClick()
        assertEquals(listOf("confirm"), got)
        assertNull(popup())
    }

    @Test
    fun jumpTextIsShownAndOpensItsTarget() {
        var jumped = false
        DialogUtils.initDialog(activity).builder("请先完善简历", "去完善", object : DialogView.OnJumpListener {
            override fun jump() {
                jumped = true
            }
        }).showDialog()
        val jump = popup()!!.findViewById<TextView>(R.id.tvJump)
        assertEquals(View.VISIBLE, jump.visibility)
        // Clicking the jump text must run the listener and close the dialog.
        jump.performClick()
        assertTrue(jumped)
        assertNull(popup())
    }

    @Test
    fun bottomSheetReportsItemIndexLessOne() {
        val got = mutableListOf<Int>()
        // A new sheet is opened for each item, so each click is checked on a fresh dialog.
        for (item in listOf("从手机相册选择", "拍照")) {
            BottomSlideDialog(activity, false, null, arrayOf("从手机相册选择", "拍照"), BottomSlideDialog.DialogOnitem { got += it })
            // The latest framework dialog is the sheet just opened.
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
            find(sheet, item)!!.performClick()
        }
        // The first item reports -1 and the second 0, one less than its position.
        assertEquals(listOf(-1, 0), got)
    }

    @Test
    fun successNoticeClosesItselfAfterOneSecond() {
        var closed = false
        XPopup.Builder(activity).asCustom(SuccessCenterView(activity, "签到成功", null, object : SuccessCenterView.OnDismissListener {
            override fun onDismiss() {
                closed = true
            }
        })).show()
        // At 900 ms the notice must still be up with its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertEquals("签到成功", popup()!!.findViewById<TextView>(R.id.tvSuccess).text.toString())
        // Another 200 ms passes the one-second mark, by which the notice must have closed itself
        // and called onDismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(closed)
        assertNull(popup())
    }

    /**
     * Depth-first search for the first TextView whose text equals text.
     */
    private fun find(group: ViewGroup, text: String): View? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is TextView && child.text.toString() == text) return child
            if (child is ViewGroup) find(child, text)?.let { return it }
        }
        return null
    }
}
