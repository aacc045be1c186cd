/*
 * Exercises the library's pickers, which are shown as dialogs, by finding their wheels in the
 * latest dialog's view tree. Some wheels are set directly and others are dragged with synthetic
 * touch events. Each test then presses the confirm control and checks what the listener received.
 * For the visit-day view, a day is tapped, the AM/PM label colours are checked, and the reported
 * period is compared.
 */
package com.caltezo

import android.app.Activity
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltezo.bean.SchooleClas
import com.caltezo.bean.SubClas
import com.caltezo.utils.AddressUtils
import com.caltezo.utils.CityPickerUtils
import com.caltezo.utils.DatePickerView
import com.caltezo.utils.StringUtils
import com.caltezo.utils.TimePickerUtils
import com.caltezo.view.PickerUtils
import com.caltezo.view.wheelView.WheelView
import com.ixmetro.commonlibrary.R
import com.lxj.xpopup.XPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** L4: option, time, wheel and city pickers. */
@RunWith(RobolectricTestRunner::class)
class PickersTest {

    private val activity: Activity by lazy { Robolectric.buildActivity(WebActivity::class.java).setup().get() }

    /**
     * Every picker here is a dialog, so the newest dialog's decor view is the root searched. The
     * !! fails at once if it has no window.
     */
    private fun dialogRoot() = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup

    /**
     * Depth-first search: a view comes before its descendants, and siblings come in child order.
     * This makes wheels[0] the first NumberPicker in layout order.
     */
    private fun <T : View> all(group: ViewGroup, type: Class<T>): List<T> = (0 until group.childCount).flatMap {
        val child = group.getChildAt(it)
        (if (type.isInstance(child)) listOf(type.cast(child)!!) else emptyList()) +
                (if (child is ViewGroup) all(child, type) else emptyList())
    }

    @Test
    fun cityPickerReportsTheChosenProvinceCityAndDistrict() {
        var picked = ""
        CityPickerUtils().showPickerView(activity, object : TimePickerUtils.OnSelectItemListener {
            override fun onSelectItem(date: String) {
                picked = date
            }
        })
        val wheels = all(dialogRoot(), NumberPicker::class.java)
        assertEquals(3, wheels.size)
        // Assigning value does not call NumberPicker's change listener, so the city wheel stays at
        // 0. The expected result reads AddressUtils data at province 1, city 0, district 1.
        wheels[0].value = 1
        wheels[2].value = 1
        dialogRoot().findViewById<Button>(R.id.btnSubmit).performClick()
        val province = AddressUtils.initAddress(activity)[1]
        val city = province.children[0]
        // Expected form is province-city-district, joined with hyphens.
        assertEquals("${province.addr}-${city.addr}-${city.children[1].addr}", picked)
    }

    @Test
    fun datePickersEndAndStartToday() {
        TimePickerUtils.initUtils().showStartDate(activity, "开始时间", object : TimePickerUtils.OnSelectItemListener {
            override fun onSelectItem(date: String) {}
        })
        var wheels = all(dialogRoot(), NumberPicker::class.java)
        // For the start date, the year wheel's maximum and the month wheel's maximum must be the
        // current year and month. The end date mirrors this with minimums.
        assertEquals(StringUtils.getYear(), wheels[0].maxValue)
        assertEquals(StringUtils.getMonth(), wheels[1].maxValue)
        TimePickerUtils.initUtils().showEndDate(activity, "结束时间", object : TimePickerUtils.OnSelectItemListener {
            override fun onSelectItem(date: String) {}
        })
        wheels = all(dialogRoot(), NumberPicker::class.java)
        assertEquals(StringUtils.getYear(), wheels[0].minValue)
        assertEquals(StringUtils.getMonth(), wheels[1].minValue)
    }

    /**
     * Drags the wheel up by items rows. The wheel picks its own height, and a fifth of that height
     * is taken as one row. For example, a 250 px wheel gives a 50 px step, so items = 2 moves the
     * finger 100 px. That happens in ten 10 px moves, 200 ms apart.
     */
    private fun drag(wheel: WheelView, items: Int) {
        wheel.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        wheel.layout(0, 0, 600, wheel.measuredHeight)
        val step = wheel.measuredHeight / 5f
        val t = SystemClock.uptimeMillis()
        // x is fixed at 300, the horizontal middle of the 600 px wheel. Each event is dispatched
        // as soon as it is built.
        fun event(action: Int, dt: Long, y: Float) = MotionEvent.obtain(t, t + dt, action, 300f, y, 0).also { wheel.dispatchTouchEvent(it) }
        event(MotionEvent.ACTION_DOWN, 0, 400f)
        for (i in 1..10) event(MotionEvent.ACTION_MOVE, i * 200L, 400f - step * items * i / 10)
        event(MotionEvent.ACTION_UP, 2400, 400f - step * items)
        // Runs the work the drag queued on the paused main looper, so the wheel settles before
        // selection is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun wheelDialogReportsTheItemDraggedToTheMiddle() {
        var picked: Pair<Int, String>? = null
        PickerUtils.initUtils().showStringDate(activity, listOf("小学", "初中", "高中"), object : PickerUtils.OnSelectItemListener {
            override fun onSelectItem(index: Int, date: String) {
                picked = index to date
            }
        })
        // Moving up two rows, from index 0, should put the third item, index 2, in the middle.
        drag(dialogRoot().findViewById(R.id.wv1), 2)
        dialogRoot().findViewById<TextView>(R.id.tvOk).performClick()
        assertEquals(2 to "高中", picked)
        // Pressing tvOk must also dismiss the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun secondWheelFollowsTheFirst() {
        val sections = mutableListOf(
            SchooleClas("小学", mutableListOf(SubClas("一年级", emptyList(), 1))),
            SchooleClas("中学", mutableListOf(SubClas("初一", emptyList(), 2), SubClas("初二", emptyList(), 2))))
        PickerUtils.initUtils().showGradeDate(activity, sections, object : PickerUtils.OnTwoSelectItemListener {
            override fun onTwoSelectItem(oneIndex: Int, twoIndex: Int, oneDate: String, twoDate: String) {}
        })
        // Moving wv1 to the second section must refill wv2 with that section's two grades. The
        // second drag can reach 初二 only if that happens.
        drag(dialogRoot().findViewById(R.id.wv1), 1)
        val second = dialogRoot().findViewById<WheelView>(R.id.wv2)
        drag(second, 1)
        assertEquals("初二", second.selectedItem)
    }

    @Test
    fun visitDayPickerShowsThePeriodItReports() {
        var picked = ""
        val view = DatePickerView(activity, object : DatePickerView.OnSelectListener {
            override fun onSelect(item: DateBean, subscribeType: String, num: String) {
                picked = item.week + subscribeType
            }
        })
        XPopup.Builder(activity).asCustom(view).show()
        // PM is tapped first, and then the second day row is tapped. After that, AM is expected in
        // #017EFF and PM in #333333, and the confirmed result is that day's week text followed by
        // subscribeType 1.
        view.findViewById<TextView>(R.id.tvPM).performClick()
        val days = view.findViewById<RecyclerView>(R.id.rvDate)
        days.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        days.layout(0, 0, 800, days.measuredHeight)
        days.getChildAt(1).performClick()
        assertEquals(Color.parseColor("#017EFF"), view.findViewById<TextView>(R.id.tvAM).currentTextColor)
        assertEquals(Color.parseColor("#333333"), view.findViewById<TextView>(R.id.tvPM).currentTextColor)
        view.findViewById<TextView>(R.id.tvConfirm).performClick()
        assertEquals("明天1", picked)
    }
}
