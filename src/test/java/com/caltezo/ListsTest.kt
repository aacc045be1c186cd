/*
 * Checks three list components against one launched WebActivity. The first is a popup list of
 * buttons that reports the tapped row's Type. The second is a grouped adapter whose group and
 * child rows follow its header views. The third is an item decoration that opens title space above
 * the first row of each date. Each case forces a layout, or binds positions by hand, so that rows
 * exist before it asserts.
 */
package com.caltezo

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltezo.dialog.ButtonPopView
import com.caltezo.model.ButtonModel
import com.caltezo.model.Type
import com.caltezo.network.recyclerview.BaseClassRoomBean
import com.caltezo.network.recyclerview.MultiDiffTypesLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.network.recyclerview.OperaTItleItem
import com.caltezo.network.recyclerview.OperaTitleBean
import com.ixmetro.commonlibrary.R
import com.lxj.xpopup.XPopup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** L6: single-layout and grouped list adapters, sticky section titles. */
@RunWith(RobolectricTestRunner::class)
class ListsTest {

    /**
     * Built on first use by running WebActivity through setup(). JUnit makes a new instance for
     * each test, so each test gets its own activity.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(WebActivity::class.java).setup().get() }

    /**
     * A RecyclerView creates child rows only during layout. Without this, getChildAt returns null.
     * The width is fixed at 800 px and the height is capped at 2000.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 800, view.measuredHeight)
    }

    private enum class Kind : Type { EDIT, DELETE }

    @Test
    fun buttonListShowsRowsAndReportsTheTappedRowsType() {
        var picked: Type? = null
        val rows = mutableListOf(ButtonModel("编辑", Kind.EDIT), ButtonModel("删除", Kind.DELETE))
        // The listener stores whatever Type the tapped row reports, so the assertion below can
        // compare it by identity.
        val pop = XPopup.Builder(activity).asCustom(ButtonPopView(activity, rows, object : ButtonPopView.OnSubmitListener {
            override fun onSubmit(type: Type?) {
                picked = type
            }
        })).show()
        val list = pop.findViewById<RecyclerView>(R.id.rvButton)
        layOut(list)
        // Child index 1 is the second model in rows, so it must show that model's text and report
        // Kind.DELETE when clicked.
        assertEquals("删除", list.getChildAt(1).findViewById<TextView>(R.id.tvButton).text.toString())
        list.getChildAt(1).performClick()
        assertEquals(Kind.DELETE, picked)
    }

    /**
     * isShowChild returns true, so each student is expected to get its own body row after its
     * group's header row.
     */
    private class Group(val students: List<String>) : BaseClassRoomBean {
        override fun isShowChild() = true
        override fun getClassStudents() = students
    }

    @Test
    fun groupedListMapsChildRowsToTheirGroupBelowHeaderViews() {
        val groups = listOf(Group(listOf("a", "b")), Group(listOf("c")))
        val bound = mutableListOf<String>()
        val adapter = object : MultiDiffTypesLayoutRecyclerAdapter<Group>(activity, groups, R.layout.item_button, R.layout.item_button) {
            override fun onBindItemHeaderViewHolder(holder: MultiLayoutViewHolder, classIndex: Int, position: Int, data: Group, datas: List<Group>) {
                bound += "group$classIndex"
            }

            override fun onBindItemBodyViewHolder(holder: MultiLayoutViewHolder, classIndex: Int, position: Int, studentIndex: Int, student: Any, datas: List<Group>) {
                bound += "$classIndex:$student"
            }
        }
        // Two header views are placed before the groups. Their binds are not recorded, so the
        // expected list starts at the first group.
        adapter.addHeaderView(R.layout.item_date)
        adapter.addHeaderView(R.layout.item_title_bar_select_view)
        val parent = FrameLayout(activity)
        for (position in 0 until adapter.itemCount) {
            // Binds every position without a RecyclerView. A holder of that position's view type
            // is created under a plain FrameLayout, then bound at the same position.
            adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, adapter.getItemViewType(position)), position)
        }
        assertEquals(listOf("group0", "0:a", "0:b", "group1", "1:c"), bound)
    }

    private class Row(private val time: String) : OperaTitleBean {
        override fun getTime() = time
    }

    @Test
    fun sectionTitleSpaceOpensAboveTheFirstRowOfEachDay() {
        val rows = listOf(Row("2024-05-01"), Row("2024-05-01"), Row("2024-05-02"))
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = object : MultiLayoutRecyclerAdapter<Row>(R.layout.item_button, activity, rows) {
            override fun onBindBodyView(holder: MultiLayoutViewHolder, data: Row, realPosition: Int) {}
        }
        list.addItemDecoration(OperaTItleItem(activity, rows, true, 10f, 14f, 30f))
        layOut(list)
        // The expected title height is 30 dp in pixels. At density 1.0 that is 30, and at 2.0 it
        // is 60.
        val title = (30 * activity.resources.displayMetrics.density).toInt()
        // Rows 0 and 2 each start a new date, so they get the title space. Row 1 repeats
        // 2024-05-01 and gets 0.
        assertEquals(listOf(title, 0, title), (0 until list.childCount).map { list.layoutManager!!.getTopDecorationHeight(list.getChildAt(it)) })
    }
}
