/*
 * Shows bottom date and time pickers built with the bigkoo pickerview library, each using the
 * item_time_picker layout, and reports the chosen value as text through OnSelectItemListener.
 * Callers get the single instance from initUtils() and then call a show method. Each show method
 * sets the allowed range on fresh Calendar objects, builds a TimePickerView, stores it in
 * pvCustomLunar and shows it. The layout's Finish button calls returnData(), which sends the
 * selected Date to that method's OnTimeSelectListener; the listener formats it with StringUtils
 * and passes the text on. Cancel only dismisses the picker, so the caller is never notified.
 */
package com.caltezo.utils

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.ixmetro.commonlibrary.R
import java.util.Calendar
import java.util.Date

/**
 * The private constructor means instances come only from initUtils() in the companion.
 */
class TimePickerUtils private constructor() {

    companion object {
        /**
         * Holds the shared instance once initUtils() has created it; it lives in the companion, so
         * it stays for as long as the class is loaded.
         */
        private var utils: TimePickerUtils? = null

        /**
         * Creates the instance on the first call and returns the stored one after that; on the
         * creating call the branch has just assigned it, so the !! finds a value.
         */
        fun initUtils(): TimePickerUtils {
            if (utils == null) {
                utils = TimePickerUtils()
            }
            return utils!!
        }
    }

    /**
     * Every show method overwrites this with the picker it builds. The Finish and Cancel handlers
     * read the field when they are tapped, because a lambda inside the builder chain cannot name
     * the value that chain is still producing. As a result, the buttons act on whichever picker
     * any show method built most recently.
     */
    private lateinit var pvCustomLunar: TimePickerView

    /**
     * Picks a date using only the year, month and day columns, opens on the current date, lets the
     * user go as far forward as today, and reports the result formatted by StringUtils.getDate.
     */
    fun showStartDate(mContext: Context, title: String, onSelectItemListener: OnSelectItemListener) {
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // The earliest selectable day is 1 January 1970; set(y, m, d) keeps the current time of day
        // from getInstance().
        startDate.set(1970, Calendar.JANUARY, 1)
        // The upper bound is today, built from StringUtils' year, month and day, so a future day
        // cannot be chosen.
        endDate.set(StringUtils.getYear(), StringUtils.getCalendMonth(), StringUtils.getDay())

        //时间选择器 ，自定义布局
        pvCustomLunar = TimePickerBuilder(mContext, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {//选中事件回调
                // Runs only after Finish calls returnData(), and turns the Date into text before
                // it reaches the caller.
                onSelectItemListener.onSelectItem(StringUtils.getDate(date))
            }
        })
            .setDate(selectedDate)//注意：如果使用自定义布局,装载时间的选项无效
            .setRangDate(startDate, endDate)
            .setLayoutRes(
                R.layout.item_time_picker
            ) { v ->
                val tvFinish = v.findViewById<TextView>(R.id.tvFinish)
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)

                // The caller's title is written into the custom layout; the lambda receives the
                // inflated item_time_picker view.
                tvTitle.text = title
                // Finish first pushes the current selection to the OnTimeSelectListener through
                // returnData(), then closes the picker.
                tvFinish.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        pvCustomLunar.returnData()
                        pvCustomLunar.dismiss()
                    }
                })
                // Cancel closes the picker without calling returnData(), so onSelectItem is never
                // called.
                tvCancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        pvCustomLunar.dismiss()
                    }
                })
            }
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isCenterLabel(false)
            .setDividerColor(Color.parseColor("#f5f5f5"))
            .setItemVisibleCount(5)
            .setTextColorCenter(Color.parseColor("#2E80FD"))
            .setLineSpacingMultiplier(2.5f)
            .build()
        // Shown only after pvCustomLunar has been assigned, so the button handlers find the field
        // initialized when tapped.
        pvCustomLunar.show()
    }

    /**
     * Uses the same range and layout as the three-argument overload, but the caller chooses which
     * columns appear, in the order year, month, day, hour, minute, second. The output format
     * follows the hour flag alone.
     */
    fun showStartDate(
        mContext: Context,
        title: String,
        yearBo: Boolean,
        month: Boolean,
        dayBo: Boolean,
        hour: Boolean,
        min: Boolean,
        sec: Boolean,
        onSelectItemListener: OnSelectItemListener
    ) {
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.set(1970, Calendar.JANUARY, 1)
        endDate.set(StringUtils.getYear(), StringUtils.getCalendMonth(), StringUtils.getDay())

        //时间选择器 ，自定义布局
        pvCustomLunar = TimePickerBuilder(mContext, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {//选中事件回调
                // The format depends only on hour. With hour=true and min=false the text still
                // comes from getHms. With hour=false and min=true it comes from getDate, even
                // though a minute column is visible.
                if (hour) {
                    onSelectItemListener.onSelectItem(StringUtils.getHms(date))
                } else {
                    onSelectItemListener.onSelectItem(StringUtils.getDate(date))
                }
            }
        })
            .setDate(selectedDate)//注意：如果使用自定义布局,装载时间的选项无效
            .setRangDate(startDate, endDate)
            .setLayoutRes(
                R.layout.item_time_picker
            ) { v ->
                val tvFinish = v.findViewById<TextView>(R.id.tvFinish)
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)

                tvTitle.text = title
                tvFinish.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        pvCustomLunar.returnData()
                        pvCustomLunar.dismiss()
                    }
                })
                tvCancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        pvCustomLunar.dismiss()
                    }
                })
            }
            .setType(booleanArrayOf(yearBo, month, dayBo, hour, min, sec))
            .isCenterLabel(false)
            .setDividerColor(Color.parseColor("#f5f5f5"))
            .setItemVisibleCount(5)
            .setTextColorCenter(Color.parseColor("#2E80FD"))
            .setLineSpacingMultiplier(2.5f)
            .build()
        pvCustomLunar.show()
    }

    /**
     * 显示选择日期
     * startDate不能小于当前日期；
     */
    fun showEndDate(mContext: Context, title: String, onSelectItemListener: OnSelectItemListener) {
        // Picks a date from today up to the end of the fifth year ahead, using date columns only
        // and opening on the current moment, so past days are not offered.
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()

        // The year is read once and used for both bounds, so the start and the end are computed
        // from the same current year.
        val year = StringUtils.getYear()
        // If the current year is Y, the last selectable day is 31 December of Y + 5.
        endDate.set(year + 5, Calendar.DECEMBER, 31)
        // Setting the lower bound to today keeps earlier days out of the wheels.
        startDate.set(year, StringUtils.getCalendMonth(), StringUtils.getDay())

        pvCustomLunar = TimePickerBuilder(mContext, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                onSelectItemListener.onSelectItem(StringUtils.getDate(date))
            }
        })
            .setDate(selectedDate)//注意：如果使用自定义布局,装载时间的选项无效
            .setRangDate(startDate, endDate)
            .setLayoutRes(
                R.layout.item_time_picker
            ) { v ->
                val tvFinish = v.findViewById<TextView>(R.id.tvFinish)
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)

                tvTitle.text = title
                tvFinish.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        pvCustomLunar.returnData()
                        pvCustomLunar.dismiss()
                    }
                })
                tvCancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        pvCustomLunar.dismiss()
                    }
                })
            }
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isCenterLabel(false)
            .setDividerColor(Color.parseColor("#f5f5f5"))
            .setItemVisibleCount(5)
            .setTextColorCenter(Color.parseColor("#2E80FD"))
            .setLineSpacingMultiplier(2.5f)
            .build()
        pvCustomLunar.show()
    }

    /**
     * 显示选择时分秒
     */
    fun showSelectDate(mContext: Context, onSelectItemListener: OnSelectItemListener) {
        // Picks a full date and time, with all six columns shown. No setDate or setRangDate is
        // called, so the opening value and the range are left to the library, and the result is
        // formatted by StringUtils.getTime.
        pvCustomLunar = TimePickerBuilder(mContext, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                onSelectItemListener.onSelectItem(StringUtils.getTime(date))
            }
        })
            .setLayoutRes(
                R.layout.item_time_picker, object : CustomListener {
                    // Uses the CustomListener interface form, where v is declared nullable, hence
                    // the !!. This method never sets tvTitle, so the title shows whatever the
                    // layout itself holds.
                    override fun customLayout(v: View?) {
                        val tvFinish = v!!.findViewById<TextView>(R.id.tvFinish)
                        val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                        tvFinish.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                pvCustomLunar.returnData()
                                pvCustomLunar.dismiss()
                            }
                        })
                        tvCancel.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                pvCustomLunar.dismiss()
                            }
                        })
                    }
                }
            )
            .setType(booleanArrayOf(true, true, true, true, true, true))
            .isCenterLabel(false)
            .setDividerColor(Color.parseColor("#458BEB"))
            .setItemVisibleCount(7)
            .setTextColorCenter(Color.parseColor("#458BEB"))
            .setLineSpacingMultiplier(2.5f)
            .build()
        pvCustomLunar.show()
    }

    /**
     *自定义的启始时间和结束时间
     */
    fun showCustomEndDate(
        mContext: Context,
        startCal: Calendar,
        endCal: Calendar,
        onSelectItemListener: OnSelectItemListener
    ) {
        // The selectable range is whatever the caller's startCal and endCal hold, passed to
        // setRangDate as given, while the wheels open at the current moment.
        val selectedDate = Calendar.getInstance()//系统当前时间

        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.set(2100, Calendar.JANUARY, 1)

        startDate.set(StringUtils.getYear(), StringUtils.getCalendMonth(), StringUtils.getDay())
        //时间选择器 ，自定义布局
        pvCustomLunar = TimePickerBuilder(mContext, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                // Formatted with getDate, since only the year, month and day columns are shown.
                onSelectItemListener.onSelectItem(StringUtils.getDate(date))
            }
        })
            .setDate(selectedDate)//注意：如果使用自定义布局,装载时间的选项无效
            .setRangDate(startCal, endCal)
            .setLayoutRes(
                R.layout.item_time_picker, object : CustomListener {
                    override fun customLayout(v: View?) {
                        val tvFinish = v!!.findViewById<TextView>(R.id.tvFinish)
                        val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                        tvFinish.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                pvCustomLunar.returnData()
                                pvCustomLunar.dismiss()
                            }
                        })
                        tvCancel.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                pvCustomLunar.dismiss()
                            }
                        })
                    }
                }
            )
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isCenterLabel(false)
            .setDividerColor(Color.parseColor("#458BEB"))
            .setItemVisibleCount(7)
            .setTextColorCenter(Color.parseColor("#458BEB"))
            .setLineSpacingMultiplier(2.5f)
            .build()
        pvCustomLunar.show()
    }

    /**
     * 出生日期选择
     */
    fun showBirthDay(mContext: Context, onSelectItemListener: OnSelectItemListener) {
        // Birth-date picker: date columns only, opening on the current date and limited to days
        // between its fixed earliest day and today.
        val selectedDate = Calendar.getInstance()//系统当前时间
        val endDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // The earliest day is fixed at 1921 whatever the current year is, unlike showEndDate,
        // whose bounds move with the year. For example, with a current year of Y the wheel spans Y
        // − 1921 + 1 years.
        startDate.set(1921, Calendar.JANUARY, 1)
        endDate.set(StringUtils.getYear(), StringUtils.getCalendMonth(), StringUtils.getDay())

        //时间选择器 ，自定义布局
        pvCustomLunar = TimePickerBuilder(mContext, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                onSelectItemListener.onSelectItem(StringUtils.getDate(date))
            }
        })
            .setDate(selectedDate)//注意：如果使用自定义布局,装载时间的选项无效
            .setRangDate(startDate, endDate)
            .setLayoutRes(
                R.layout.item_time_picker, object : CustomListener {
                    override fun customLayout(v: View?) {
                        val tvFinish = v!!.findViewById<TextView>(R.id.tvFinish)
                        val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                        tvFinish.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                pvCustomLunar.returnData()
                                pvCustomLunar.dismiss()
                            }
                        })
                        tvCancel.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                pvCustomLunar.dismiss()
                            }
                        })
                    }
                }
            )
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isCenterLabel(false)
            .setDividerColor(Color.parseColor("#458BEB"))
            .setItemVisibleCount(7)
            .setTextColorCenter(Color.parseColor("#458BEB"))
            .setLineSpacingMultiplier(2.5f)
            .build()
        pvCustomLunar.show()
    }

    /**
     * Receives the picked value as text. Its format depends on which StringUtils formatter the
     * calling show method used: getDate, getHms or getTime.
     */
    interface OnSelectItemListener {
        fun onSelectItem(date: String)
    }
}
