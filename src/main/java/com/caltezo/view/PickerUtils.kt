/*
 * Builds bottom-sheet wheel pickers for one-, two- and four-level choices, plus a three-level
 * picker built on the pickerview library. Each show method inflates a picker layout, fills its
 * WheelView columns, and wires the OK and Cancel buttons. Selecting in a higher column rebuilds
 * the lists of the columns below it. OK reads each wheel's selected position and item and passes
 * them to the caller's listener. The methods share no state except the companion's single instance
 * and the `picker` field, which `picker` sets on each call.
 */
package com.caltezo.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.bean.NameClas
import com.caltezo.bean.SchooleClas
import com.caltezo.bean.SchooleClassBean
import com.caltezo.bean.SubClas
import com.caltezo.dialog.BottomDialog
import com.caltezo.view.wheelView.WheelView
import com.ixmetro.commonlibrary.R

/**
 * The constructor is private, so callers get the instance through `initUtils`; the class holds no
 * per-dialog state, and every dialog's state lives in locals captured by its listeners.
 */
class PickerUtils private constructor() {
    companion object {
        /**
         * Filled on the first `initUtils` call and returned unchanged after that.
         */
        private var utils: PickerUtils? = null

        /**
         * Set by each `picker` call and read later by that picker's button handlers. A new call
         * replaces the earlier picker, so those handlers act on the picker built most recently.
         */
        internal lateinit var picker: OptionsPickerView<String>

        /**
         * Creates the instance on the first call only, so later calls return the same object.
         */
        fun initUtils(): PickerUtils {

            if (utils == null) {
                utils = PickerUtils()
            }

            return utils!!
        }
    }

    /**
     * Used by the one-column picker, which passes the wheel's position and text. The two-column
     * class and community pickers pass the first wheel's position and both texts joined with a
     * hyphen.
     */
    interface OnSelectItemListener {
        fun onSelectItem(index: Int, date: String)
    }

    /**
     * Gets the selected position of each of the two wheels plus their texts, in column order.
     */
    interface OnTwoSelectItemListener {
        fun onTwoSelectItem(oneIndex: Int, twoIndex: Int, oneDate: String, twoDate: String)
    }

    /**
     * Gets four positions and then four texts, one per cascading level, in column order.
     */
    interface OnFourSelectItemListener {
        fun onFourSelectItem(oneIndex: Int, twoIndex: Int, threeIndex: Int, fourIndex: Int, oneDate: String, twoDate: String, threeDate: String, fourDate: String)
    }

    /**
     * Shows the shared layout with only the first wheel, filled from `list` with position 0
     * selected.
     */
    fun showStringDate(mContext: Context, list: List<String>, onSelectItemListener: OnSelectItemListener) {
        var dialog: BottomDialog? = BottomDialog(mContext, R.style.ActionSheetDialogStyle)
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.dialog_picker, null)
        val wheelView1 = view.findViewById<WheelView>(R.id.wv1)
        val wheelView2 = view.findViewById<WheelView>(R.id.wv2)
        val wheelView3 = view.findViewById<WheelView>(R.id.wv3)
        // The layout has three wheels, so the unused two are hidden to leave a single column.
        wheelView2.visibility = View.GONE
        wheelView3.visibility = View.GONE

        wheelView1.setItems(list, 0)

        val tvOk = view.findViewById<TextView>(R.id.tvOk)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)

        // The lambda captures the variable `dialog` itself. Because the variable is reassigned
        // before `show`, `dismiss` acts on the dialog that is actually displayed.
        tvOk.setOnClickListener {
            dialog!!.dismiss()
            val oneIndex = wheelView1.selectedPosition
            val oneData = wheelView1.selectedItem
            onSelectItemListener.onSelectItem(oneIndex, oneData)
        }

        tvCancel.setOnClickListener {
            dialog!!.dismiss()
        }

        if (dialog != null && dialog.isShowing) {
            return
        }

        //弹出底部出视图
        dialog = BottomDialog(mContext, R.style.ActionSheetDialogStyle)
        // The inflated view becomes this dialog's content, so the click listeners set above belong
        // to the shown sheet.
        dialog.setContentView(view)
        dialog.show()
    }


    /**
     * Column one lists each entry's `section_name`, and column two lists the `grade` values of the
     * selected entry's `subClass`. Column two starts from entry 0, so `twoList` needs at least one
     * element.
     */
    fun showGradeDate(mContext: Context, twoList: MutableList<SchooleClas>, onTwoSelectItemListener: OnTwoSelectItemListener) {
        var oneStringList: MutableList<String> = mutableListOf()
        var twoStringList: MutableList<String> = mutableListOf()
        for (i in 0 until twoList.size) {
            oneStringList.add(twoList[i].section_name)

        }
        // Fills column two for the first entry to match column one's initial selection of 0.
        if (twoList[0] != null && twoList[0].subClass.isNotEmpty()) {
            for (j in 0 until twoList[0].subClass.size) {
                twoStringList.add(twoList[0].subClass[j].grade)
            }
        }

        var dialog: BottomDialog? = BottomDialog(mContext, R.style.ActionSheetDialogStyle)
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.dialog_picker, null)
        val wheelView1 = view.findViewById<WheelView>(R.id.wv1)
        val wheelView2 = view.findViewById<WheelView>(R.id.wv2)
        val wheelView3 = view.findViewById<WheelView>(R.id.wv3)
        wheelView2.visibility = View.VISIBLE
        wheelView3.visibility = View.GONE
        wheelView1.setItems(oneStringList, 0)
        wheelView2.setItems(twoStringList, 0)

        // Clears the same `twoStringList` instance, refills it from the newly selected entry, and
        // sets it again. For example, with entries A (grades x, y) and B (grade z), choosing index
        // 1 makes column two show only z, at position 0.
        wheelView1.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(index: Int, item: String?) {
                twoStringList.clear()
                if (twoList[index] != null && twoList[index].subClass.isNotEmpty()) {
                    for (j in 0 until twoList[index].subClass.size) {
                        twoStringList.add(twoList[index].subClass[j].grade)
                    }
                }
                wheelView2.setItems(twoStringList, 0)
                // Moves column two back to its first row, so the grade always belongs to the
                // chosen section.
                wheelView2.reset()
            }
        })

        val tvOk = view.findViewById<TextView>(R.id.tvOk)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)

        // Positions are read at click time, so they reflect the last scroll of both wheels.
        tvOk.setOnClickListener {
            dialog!!.dismiss()
            val oneIndex = wheelView1.selectedPosition
            val twoIndex = wheelView2.selectedPosition
            val oneData = wheelView1.selectedItem
            val twoData = wheelView2.selectedItem

            onTwoSelectItemListener.onTwoSelectItem(oneIndex, twoIndex, oneData, twoData)
        }

        tvCancel.setOnClickListener {
            dialog!!.dismiss()
        }

        if (dialog != null && dialog.isShowing) {
            return
        }

        //弹出底部出视图
        dialog = BottomDialog(mContext, R.style.ActionSheetDialogStyle)
        dialog.setContentView(view)
        dialog.show()
    }


    /**
     * Four-level cascade: name, then `schooleClass` sections, then `subClass` grades, then
     * `nameClass` names. `twoList`, `threeList` and `fourList` always hold the branch the wheels
     * currently show. Each listener indexes into the level above it, so these vars must be updated
     * before the wheel below is used.
     */
    fun showFourDate(mContext: Context, oneList: MutableList<SchooleClassBean>, onFourSelectItemListener: OnFourSelectItemListener) {

        var oneStringList: MutableList<String> = mutableListOf()
        var twoStringList: MutableList<String> = mutableListOf()
        var twoList: MutableList<SchooleClas> = mutableListOf()
        var threeStringList: MutableList<String> = mutableListOf()
        var threeList: MutableList<SubClas> = mutableListOf()
        var fourStringList: MutableList<String> = mutableListOf()
        // Declared as a read-only List because it only ever holds a `nameClass` list.
        var fourList: List<NameClas> = mutableListOf()

        // Walks down the first branch at every level (index 0 each time), stopping at the first
        // empty level. The lists below that level stay empty.
        if (oneList.size > 0) {
            for (i in 0 until oneList.size) {
                oneStringList.add(oneList[i].name)
            }
            twoList = oneList[0].schooleClass
            if (twoList.size > 0) {
                for (j in 0 until twoList.size) {
                    twoStringList.add(twoList[j].section_name)
                }
                threeList = twoList[0].subClass
                if (threeList.size > 0) {
                    for (k in 0 until threeList.size) {
                        threeStringList.add(threeList[k].grade)
                    }
                    fourList = threeList[0].nameClass
                    if (fourList.size > 0) {
                        for (l in 0 until fourList.size) {
                            fourStringList.add(fourList[l].name)
                        }
                    }
                }
            }
        }

        var dialog: BottomDialog? = BottomDialog(mContext, R.style.ActionSheetDialogStyle)
        val inflater = LayoutInflater.from(mContext)
        // A separate four-wheel layout, so all four columns are visible without changing their
        // visibility.
        val view = inflater.inflate(R.layout.dialog_picker_four, null)
        val wheelView1 = view.findViewById<WheelView>(R.id.wv1)
        val wheelView2 = view.findViewById<WheelView>(R.id.wv2)
        val wheelView3 = view.findViewById<WheelView>(R.id.wv3)
        val wheelView4 = view.findViewById<WheelView>(R.id.wv4)

        // An empty level is shown by passing null instead of an empty list.
        if (oneStringList.size > 0) {
            wheelView1.setItems(oneStringList, 0)
        } else {
            wheelView1.setItems(null, 0)
        }
        if (twoStringList.size > 0) {
            wheelView2.setItems(twoStringList, 0)
        } else {
            wheelView2.setItems(null, 0)
        }
        if (threeStringList.size > 0) {
            wheelView3.setItems(threeStringList, 0)
        } else {
            wheelView3.setItems(null, 0)
        }
        if (fourStringList.size > 0) {
            wheelView4.setItems(fourStringList, 0)
        } else {
            wheelView4.setItems(null, 0)
        }

        // Choosing a top entry rebuilds all three lower columns from that entry and from the first
        // child at each deeper level. If a level is empty, it and every level below it are set to
        // null.
        wheelView1.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(index: Int, item: String?) {

                // With no top-level data there is nothing to cascade, so the selection is ignored.
                if (oneList.size <= 0) {
                    return
                } else {
                    twoStringList.clear()
                    // Updates the shared branch so column two's listener later reads from this
                    // entry's sections.
                    twoList = oneList[index].schooleClass
                    if (twoList.size > 0) {
                        for (j in 0 until twoList.size) {
                            twoStringList.add(twoList[j].section_name)
                        }

                        wheelView2.setItems(twoStringList, 0)
                        wheelView2.reset()

                        threeStringList.clear()
                        // Column three follows section 0 because column two was just reset to its
                        // first row.
                        threeList = twoList[0].subClass
                        if (threeList.size > 0) {
                            for (k in 0 until threeList.size) {
                                threeStringList.add(threeList[k].grade)
                            }
                            wheelView3.setItems(threeStringList, 0)
                            wheelView3.reset()

                            fourStringList.clear()
                            fourList = threeList[0].nameClass
                            if (fourList.size > 0) {
                                for (l in 0 until fourList.size) {
                                    fourStringList.add(fourList[l].name)
                                }
                                wheelView4.setItems(fourStringList, 0)
                                wheelView4.reset()
                            } else {
                                wheelView4.setItems(null, 0)
                            }
                        } else {
                            wheelView3.setItems(null, 0)
                            wheelView4.setItems(null, 0)
                        }
                    } else {
                        wheelView2.setItems(null, 0)
                        wheelView3.setItems(null, 0)
                        wheelView4.setItems(null, 0)
                    }
                }
            }
        })
        // Uses `twoList` as last set by column one. For example, picking index 1 reads
        // `twoList[1].subClass` for column three, then `threeList[0].nameClass` for column four.
        wheelView2.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(index: Int, item: String?) {
                if (twoList.size <= 0) {
                    return
                } else {
                    threeStringList.clear()
                    threeList = twoList[index].subClass
                    if (threeList.size > 0) {
                        for (k in 0 until threeList.size) {
                            threeStringList.add(threeList[k].grade)
                        }
                        wheelView3.setItems(threeStringList, 0)
                        wheelView3.reset()

                        fourStringList.clear()
                        fourList = threeList[0].nameClass
                        if (fourList.size > 0) {
                            for (l in 0 until fourList.size) {
                                fourStringList.add(fourList[l].name)
                            }
                            wheelView4.setItems(fourStringList, 0)
                            wheelView4.reset()
                        } else {
                            wheelView4.setItems(null, 0)
                        }
                    } else {
                        wheelView3.setItems(null, 0)
                        wheelView4.setItems(null, 0)
                    }
                }
            }
        })

        // Only column four depends on column three, so only its list and `fourList` are rebuilt.
        wheelView3.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(index: Int, item: String?) {

                if (threeList.size <= 0) {
                    return
                } else {

                    fourStringList.clear()
                    fourList = threeList[index].nameClass
                    if (fourList.size > 0) {
                        for (l in 0 until fourList.size) {
                            fourStringList.add(fourList[l].name)
                        }
                        wheelView4.setItems(fourStringList, 0)
                        wheelView4.reset()
                    } else {
                        wheelView4.setItems(null, 0)
                    }

                }
            }
        })

        // Column four has nothing below it, so its selection changes no state.
        wheelView4.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(index: Int, item: String?) {
                if (fourList.size <= 0) {
                    return
                } else {
                    //do nothing
                }
            }
        })

        var tvOk = view.findViewById<TextView>(R.id.tvOk)
        var tvCancel = view.findViewById<TextView>(R.id.tvCancel)

        // OK reports only when all four text lists are non-empty. Otherwise the dialog stays open
        // and a short toast is shown, so the listener never gets a path with a missing level.
        tvOk.setOnClickListener {

            if (oneStringList.size > 0 && twoStringList.size > 0 && threeStringList.size > 0 && fourStringList.size > 0) {
                dialog!!.dismiss()
                val oneIndex = wheelView1.selectedPosition
                val twoIndex = wheelView2.selectedPosition
                val threeIndex = wheelView3.selectedPosition
                val fourIndex = wheelView4.selectedPosition
                val oneData = wheelView1.selectedItem
                val twoData = wheelView2.selectedItem
                val threeData = wheelView3.selectedItem
                val fourData = wheelView4.selectedItem
                onFourSelectItemListener.onFourSelectItem(oneIndex, twoIndex, threeIndex, fourIndex, oneData, twoData, threeData, fourData)
            } else {
                ToastUtils.showShort("数据错误,请重新选择")
            }
        }

        tvCancel.setOnClickListener {
            dialog!!.dismiss()
        }

        if (dialog != null && dialog.isShowing) {
            return
        }

        //弹出底部出视图
        dialog = BottomDialog(mContext, R.style.ActionSheetDialogStyle)
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Two fixed columns: a school stage and a grade list whose length depends on the stage.
     */
    fun showClassDate(mContext: Context, onSelectItemListener: OnSelectItemListener) {
        var oneList: MutableList<String> = mutableListOf()
        oneList.add("小学")
        oneList.add("中学")

        // List for stage index 1 (three grades).
        var twoList3: MutableList<String> = mutableListOf()
        twoList3.add("一年级")
        twoList3.add("二年级")
        twoList3.add("三年级")
        // List for stage index 0 (six grades), which is also shown first to match the initial
        // selection of 0.
        var twoList6: MutableList<String> = mutableListOf()
        twoList6.add("一年级")
        twoList6.add("二年级")
        twoList6.add("三年级")
        twoList6.add("四年级")
        twoList6.add("五年级")
        twoList6.add("六年级")

        var dialog: BottomDialog? = BottomDialog(mContext, R.style.ActionSheetDialogStyle)
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.dialog_picker, null)
        val wheelView1 = view.findViewById<WheelView>(R.id.wv1)
        val wheelView2 = view.findViewById<WheelView>(R.id.wv2)
        val wheelView3 = view.findViewById<WheelView>(R.id.wv3)
        wheelView2.visibility = View.VISIBLE
        wheelView3.visibility = View.GONE
        wheelView1.setItems(oneList, 0)
        wheelView2.setItems(twoList6, 0)

        // Index 0 shows the six-grade list and index 1 shows the three-grade list. Any other index
        // leaves column two unchanged.
        wheelView1.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(index: Int, item: String?) {

                when (index) {
                    0 -> {
                        wheelView2.setItems(twoList6, 0)
                        wheelView2.reset()
                    }

                    1 -> {
                        wheelView2.setItems(twoList3, 0)
                        wheelView2.reset()
                    }
                }
            }
        })

        val tvOk = view.findViewById<TextView>(R.id.tvOk)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)

        // Only the first wheel's position is passed. The text joins both selections with a hyphen,
        // for example "小学-三年级" for the first stage with the third grade.
        tvOk.setOnClickListener {
            dialog!!.dismiss()
            val oneIndex = wheelView1.selectedPosition
            val oneData = wheelView1.selectedItem
            val twoData = wheelView2.selectedItem
            val classData = "$oneData-$twoData"
            onSelectItemListener.onSelectItem(oneIndex, classData)
        }

        tvCancel.setOnClickListener {
            dialog!!.dismiss()
        }

        if (dialog != null && dialog.isShowing) {
            return
        }

        //弹出底部出视图
        dialog = BottomDialog(mContext, R.style.ActionSheetDialogStyle)
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Same two-column pattern as the class picker, but with fixed community lists and a different
     * starting selection.
     */
    fun showSheQuDate(mContext: Context, onSelectItemListener: OnSelectItemListener) {
        var oneList: MutableList<String> = mutableListOf()
        oneList.add("其他")
        oneList.add("坂深圳龙华坂田街处田")

        // List for column one index 0, with three rows.
        var twoList0: MutableList<String> = mutableListOf()
        twoList0.add("其他社区")
        twoList0.add("其他社区")
        twoList0.add("其他社区")
        // List for column one index 1, with six rows.
        var twoList1: MutableList<String> = mutableListOf()
        twoList1.add("龙华社区")
        twoList1.add("龙华社区")
        twoList1.add("龙华社区")
        twoList1.add("龙华社区")
        twoList1.add("龙华社区")
        twoList1.add("龙华社区")

        var dialog: BottomDialog? = BottomDialog(mContext, R.style.ActionSheetDialogStyle)
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.dialog_picker, null)
        val wheelView1 = view.findViewById<WheelView>(R.id.wv1)
        val wheelView2 = view.findViewById<WheelView>(R.id.wv2)
        val wheelView3 = view.findViewById<WheelView>(R.id.wv3)
        wheelView2.visibility = View.VISIBLE
        wheelView3.visibility = View.GONE
        // Column one starts at position 1, so column two starts with the matching list `twoList1`.
        wheelView1.setItems(oneList, 1)
        wheelView2.setItems(twoList1, 0)

        wheelView1.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(index: Int, item: String?) {

                // Swaps column two's list by column one's position and returns it to row 0.
                when (index) {
                    0 -> {
                        wheelView2.setItems(twoList0, 0)
                        wheelView2.reset()
                    }

                    1 -> {
                        wheelView2.setItems(twoList1, 0)
                        wheelView2.reset()
                    }
                }
            }
        })

        val tvOk = view.findViewById<TextView>(R.id.tvOk)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)

        // As in the class picker, the index is column one's position and the text is
        // "first-second", joined with a hyphen.
        tvOk.setOnClickListener {
            dialog!!.dismiss()
            val oneIndex = wheelView1.selectedPosition
            val oneData = wheelView1.selectedItem
            val twoData = wheelView2.selectedItem
            val classData = "$oneData-$twoData"
            onSelectItemListener.onSelectItem(oneIndex, classData)
        }

        tvCancel.setOnClickListener {
            dialog!!.dismiss()
        }

        if (dialog != null && dialog.isShowing) {
            return
        }

        //弹出底部出视图
        dialog = BottomDialog(mContext, R.style.ActionSheetDialogStyle)
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Shows a pickerview options picker of up to three linked columns from `list1`, `list2` and
     * `list3`. With a null context it returns without calling the listener. Confirming reports the
     * three option indices through `onSelectItem`, and Cancel calls `onCancel`.
     */
    fun picker(mContext: Context?, title: String,
               list1: List<String>, list2: List<List<String>>?, list3: List<List<List<String>>>?,
               onSelectItemListener: OnPickerItemListener) {
        if (mContext == null) return
        // The select callback passed to the builder receives the three column positions and
        // forwards them unchanged.
        picker = OptionsPickerBuilder(mContext, OnOptionsSelectListener
        { options1, options2, options3, v ->
            onSelectItemListener.onSelectItem(options1, options2, options3)
        }).setLayoutRes(R.layout.item_picker) { v ->
            val tvSubmit = v.findViewById<Button>(R.id.btnSubmit)
            // The layout's buttons are looked up as Button, so the views in `item_picker` must be
            // Buttons.
            val ivCancel = v.findViewById<Button>(R.id.btnCancel)
            // `returnData` makes the library call the select callback above with the current
            // positions. It runs before `dismiss` so the indices are read while the picker still
            // exists.
            tvSubmit.setOnClickListener {
                picker.returnData()
                picker.dismiss()
            }
            // `onCancel` is reached only through this button, since tapping outside is turned off
            // below.
            ivCancel.setOnClickListener {
                onSelectItemListener.onCancel()
                picker.dismiss()
            }
        }.isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.parseColor("#5199ff")).setItemVisibleCount(5)
                .setTextColorOut(Color.parseColor("#AAB9C0"))
                .setTextColorCenter(Color.parseColor("#5199ff"))
                .setLineSpacingMultiplier(2.5f)
                .setOutSideCancelable(false).build()

        // Sets the linked option data on the picker just stored in `picker`.
        picker.setPicker(list1, list2, list3)
        picker.show()

    }

    /**
     * Callback for `picker`: three column positions when confirmed, or `onCancel` when the Cancel
     * button is pressed.
     */
    interface OnPickerItemListener {
        fun onSelectItem(index1: Int, index2: Int, index3: Int)
        fun onCancel()
    }
}
