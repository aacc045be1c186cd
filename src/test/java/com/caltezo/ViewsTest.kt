/*
 * Checks the library's own views against one launched WebActivity. These are a back title bar
 * placed below the status bar, a tab strip of titles built from TitleBar items, and a collapsible
 * text view built by two constructors. The strip test lays the strip out so its RecyclerView has
 * rows to tap. It then checks that one title is selected and that repeated taps are not reported
 * twice.
 */
package com.caltezo

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.caltezo.view.BackTitleBarView
import com.caltezo.view.CollapsibleTextViewTwo
import com.caltezo.view.titlebar.OnSelectTitleListener
import com.caltezo.view.titlebar.TitleBar
import com.caltezo.view.titlebar.TitleBarSelectView
import com.ixmetro.commonlibrary.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** L5: title bars and the library's own views. */
@RunWith(RobolectricTestRunner::class)
class ViewsTest {

    private val activity: Activity by lazy { Robolectric.buildActivity(WebActivity::class.java).setup().get() }

    @Test
    fun backTitleBarSitsBelowTheStatusBarAndShowsItsTitle() {
        // setBarTitle returns the bar itself, which allows the chained call.
        val bar = BackTitleBarView(activity).setBarTitle("设置")
        assertEquals("设置", bar.findViewById<TextView>(R.id.title).text.toString())
        assertSame(bar.getBackImg(), bar.backImg)
        val params = bar.findViewById<RelativeLayout>(R.id.parent_rl).layoutParams as ViewGroup.MarginLayoutParams
        // The top margin must equal the status bar height, so the bar sits below the status bar.
        assertEquals(BarUtils.getStatusBarHeight(), params.topMargin)
    }

    @Test
    fun tabStripSelectsOneTitleAndReportsOnlyChanges() {
        val strip = TitleBarSelectView(activity)
        val picked = mutableListOf<String>()
        strip.onSelectTitleListener(object : OnSelectTitleListener {
            override fun onSelectTitle(titleId: String, view: RecyclerView) {
                picked += titleId
            }
        })
        val titles = listOf(TitleBar("全部", "", true), TitleBar("招聘中", "1", false), TitleBar("已停招", "2", false))
        strip.initData(titles)
        // Measuring and laying out the strip is what creates its RecyclerView rows.
        strip.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        strip.layout(0, 0, 900, strip.measuredHeight)
        val rv = strip.childView()!!
        // The second tap on the already selected row must not be reported. The selection flag must
        // move from the first title to the second.
        rv.getChildAt(1).performClick()
        rv.getChildAt(1).performClick()
        assertEquals(listOf("1"), picked)
        assertEquals(listOf(false, true, false), titles.map { it.isSelect })
    }

    @Test
    fun collapsibleTextBuiltInCodeHoldsOneCopyOfItsLayout() {
        // Both constructors must end up with the same number of children, so neither inflates its
        // layout twice.
        assertEquals(CollapsibleTextViewTwo(activity, null).childCount, CollapsibleTextViewTwo(activity).childCount)
    }
}
