/*
 * Bottom popup for picking one of six days starting today, a morning or afternoon period, and a
 * count. onCreate fills the day list, builds a five-column grid over it, writes the two capacity
 * labels and wires the buttons. Picking a day resets the period through showChangeType, which
 * disables the morning for today once it is noon or later. Confirm closes the popup and hands the
 * day, the period code and the count to the OnSelectListener. setNum only changes stored text, so
 * it must run before the popup is created for its numbers to appear.
 */
package com.caltezo.utils

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.DateBean
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.lxj.xpopup.core.BottomPopupView
import com.ixmetro.commonlibrary.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * function:日期选择器
 */
@Suppress("DEPRECATION")
class DatePickerView(mContext: Context, onSelectListener: OnSelectListener) :
    BottomPopupView(mContext) {

    private var onSelectLinstener = onSelectListener
    private var mData = ArrayList<DateBean>()
    private var mContext = mContext
    /**
     * Starts as today's entry from initData, so confirming without tapping a day submits today;
     * replaced on each item tap.
     */
    private var selectbean: DateBean? = null
    /**
     * Sent to the listener as a string; the minus button keeps it at 1 or more, and plus has no
     * upper limit.
     */
    private var count = 1
    private var subscribeType = "1" //"1" - 上午；"2" - 下午
    /**
     * Placeholder text until setNum replaces it; read only once, in onCreate.
     */
    private var aMCount = "剩余40人/总100人"
    private var pMCount = "剩余40人/总100人"


    override fun onCreate() {
        super.onCreate()
        // Fills mData before the adapter is built over that same list, and sets the starting
        // period from the current hour.
        initData()
        initAdapter()
        findViewById<TextView>(R.id.tvAMCount).text = aMCount
        findViewById<TextView>(R.id.tvPMCount).text = pMCount

        findViewById<TextView>(R.id.tvConfirm).clickWithTrigger {
            if (selectbean == null) {
                ToastUtils.showShort("请选择日期")
                return@clickWithTrigger
            }

            if (subscribeType.isEmpty()) {
                ToastUtils.showShort("请选择参观时间")
                return@clickWithTrigger
            }
            dismiss()
            // The selected bean cannot be null here because of the check above; the count goes out
            // as decimal text, e.g. "3".
            onSelectLinstener.onSelect(selectbean!!, subscribeType, count.toString())
        }

        findViewById<TextView>(R.id.tvCancel).clickWithTrigger {
            dismiss()
        }

        findViewById<TextView>(R.id.tvAdd).click {
            count++
            findViewById<TextView>(R.id.tvCount).text = count.toString()
        }

        // Minus stops at 1, and the label is rewritten even when count did not change.
        findViewById<TextView>(R.id.tvDown).click {
            if (count > 1) {
                count--
            }
            findViewById<TextView>(R.id.tvCount).text = count.toString()
        }

        findViewById<TextView>(R.id.tvAM).clickWithTrigger {
            findViewById<TextView>(R.id.tvAM).setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.color_017EFF
                )
            )
            findViewById<TextView>(R.id.tvPM).setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.color_333333
                )
            )
            subscribeType = "1"
        }

        findViewById<TextView>(R.id.tvPM).clickWithTrigger {
            findViewById<TextView>(R.id.tvPM).setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.color_017EFF
                )
            )
            // The morning label is recolored only while enabled, so the gray that showChangeType
            // gives a disabled morning is kept.
            if (findViewById<TextView>(R.id.tvAM).isEnabled) {
                findViewById<TextView>(R.id.tvAM).setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_333333
                    )
                )
            }

            subscribeType = "2"
        }

    }

    override fun getImplLayoutId(): Int {
        return R.layout.view_picker_date
    }

    /**
     * Builds six entries: three labelled today, tomorrow and the day after, then three labelled by
     * weekday. Only today starts selected.
     */
    private fun initData() {
        val syear = SimpleDateFormat("yyyy")
        val smonth = SimpleDateFormat("MM")
        val sday = SimpleDateFormat("dd")
        val time = System.currentTimeMillis()
        showChangeType(time, true)
        for (index in 0..5) {
            // Each step adds 86,400,000 ms; index 5 gives 432,000,000, which still fits in Int
            // before it is added to the Long time.
            val curTime = time + index * 24 * 60 * 60 * 1000
            if (index == 0) {
                val year = syear.format(Date(curTime))
                val month = smonth.format(Date(curTime))
                val day = sday.format(Date(curTime))
                selectbean = DateBean("今天", year, month, day, true, curTime)
                mData.add(selectbean!!)
            } else if (index == 1) {
                val year = syear.format(Date(curTime))
                val month = smonth.format(Date(curTime))
                val day = sday.format(Date(curTime))
                mData.add(DateBean("明天", year, month, day, false, curTime))
            } else if (index == 2) {
                val year = syear.format(Date(curTime))
                val month = smonth.format(Date(curTime))
                val day = sday.format(Date(curTime))
                mData.add(DateBean("后天", year, month, day, false, curTime))
            } else {
                val week = weekorDate(curTime)
                val year = syear.format(Date(curTime))
                val month = smonth.format(Date(curTime))
                val day = sday.format(Date(curTime))
                mData.add(DateBean(week, year, month, day, false, curTime))
            }
        }
    }

    /**
     * For today, an hour of 0–11 enables the morning and picks "1"; 12–23 disables and grays the
     * morning and picks "2". For example, at 14:05 hh is "14", so the afternoon is forced. For any
     * other day the morning is enabled and "1" chosen. Every path overwrites subscribeType, so a
     * period the user picked earlier is lost when the day changes.
     */
    private fun showChangeType(time: Long, isTody: Boolean) {
        val currentHour = SimpleDateFormat("HH") // 当前小时
        val currentM = SimpleDateFormat("mm") // 当前分钟
        // 判断当前可点击的状态
        if (isTody) {
            // HH is the 24-hour field, so the noon test compares against 12 directly.
            val hh: String = currentHour.format(Date(time))
            if (hh.toInt() < 12) {
                findViewById<TextView>(R.id.tvAM).isEnabled = true
                subscribeType = "1"
                findViewById<TextView>(R.id.tvAM).setTextColor(Color.parseColor("#017EFF"))
                findViewById<TextView>(R.id.tvPM).setTextColor(Color.parseColor("#333333"))
                findViewById<TextView>(R.id.tvAM).setBackgroundResource(R.drawable.filtrate_content_bg)
            } else {
                val hh: String = currentHour.format(Date(time))
                if (hh.toInt() >= 12) {
                    findViewById<TextView>(R.id.tvAM).isEnabled = false
                    subscribeType = "2"
                    findViewById<TextView>(R.id.tvAM).setTextColor(Color.parseColor("#E6E6E6"))
                    findViewById<TextView>(R.id.tvPM).setTextColor(Color.parseColor("#017EFF"))
                    findViewById<TextView>(R.id.tvAM).setBackgroundResource(R.drawable.shape_e6e6e6_line_bg)
                }
            }
        } else {
            findViewById<TextView>(R.id.tvAM).isEnabled = true
            subscribeType = "1"
            findViewById<TextView>(R.id.tvAM).setTextColor(Color.parseColor("#017EFF"))
            findViewById<TextView>(R.id.tvPM).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.tvAM).setBackgroundResource(R.drawable.filtrate_content_bg)
        }
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getAppScreenWidth()
    }

    private fun initAdapter() {
        // Five columns put the sixth day alone on a second row.
        findViewById<RecyclerView>(R.id.rvDate).layoutManager =
            GridLayoutManager(mContext, 5)
        val adapter = object : MultiLayoutRecyclerAdapter<DateBean>(
            R.layout.item_date, mContext,
            mData
        ) {
            override fun onBindBodyView(
                holder: MultiLayoutViewHolder,
                data: DateBean,
                realPosition: Int
            ) {
                // The selected entry gets blue text and its underline; the others get gray text,
                // and INVISIBLE hides the line while keeping its space.
                val tvTitle = holder.getView<TextView>(R.id.tvTitle)
                val tvDate = holder.getView<TextView>(R.id.tvDate)
                val vLine = holder.getView<View>(R.id.vLine)

                // 根据选中状态设置样式
                if (data.isSelect) {
                    tvTitle.setTextColor(Color.parseColor("#0284F5"))
                    tvDate.setTextColor(Color.parseColor("#0284F5"))
                    vLine.visibility = View.VISIBLE
                } else {
                    tvTitle.setTextColor(Color.parseColor("#2D2A2A"))
                    tvDate.setTextColor(Color.parseColor("#AFADAD"))
                    vLine.visibility = View.INVISIBLE
                }
                tvTitle.text = data.week
                // The formatters keep leading zeros, so this reads like "03/07".
                tvDate.text = "${data.month}/${data.day}"
            }
        }
        findViewById<RecyclerView>(R.id.rvDate).adapter = adapter
        adapter.setmAdapterItemClickListener(object :
            MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
            // The position is used directly as an index into mData, and every other entry is
            // cleared so only one stays selected.
            override fun adapterItemClick(data: Any?, position: Int) {
                for (item in mData) {
                    item.isSelect = false
                }
                val bean = mData[position]
                bean.isSelect = true
                selectbean = bean
                // Only position 0 uses today's rule. Any later day re-enables the morning and
                // resets the period to "1", and the labels show the morning chosen again.
                showChangeType(bean.time, position == 0)
                // A full refresh is needed because both the old and the new selected items change
                // look.
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Maps a time to its weekday label using the default calendar.
     */
    private fun weekorDate(time: Long): String {
        val weekDaysName =
            arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        // 获得一个日历的实例
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // 获取周几
        return weekDaysName[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }

    /**
     * Gives the morning and afternoon labels the same text, e.g. (100, 40) gives "剩余40人/总100人".
     */
    fun setNum(accommodate: Int, leftAppointment: Int) {
        aMCount = "剩余${leftAppointment}人/总${accommodate}人"
        pMCount = "剩余${leftAppointment}人/总${accommodate}人"
    }

    /**
     * Receives the chosen day, the period code ("1" morning, "2" afternoon) and the count as text.
     */
    interface OnSelectListener {
        fun onSelect(item: DateBean, subscribeType: String, num: String)
    }

}
