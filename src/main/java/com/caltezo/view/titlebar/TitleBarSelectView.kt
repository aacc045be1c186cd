/*
 * Shows a row of TitleBar tabs in a RecyclerView and keeps exactly one of them highlighted. The
 * tabs are either equal-width grid columns or a horizontally scrolling list. The view, the adapter
 * and the public setters all share mData, and each refresh rebinds every row from it. Call
 * initColor before loading data, because colours are read again on every bind. Call initData or
 * initHData before isFristItem, since that method indexes into mData.
 */
package com.caltezo.view.titlebar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.yalantis.ucrop.util.ScreenUtils
import com.ixmetro.commonlibrary.R

class TitleBarSelectView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var rvTitleBar: RecyclerView? = null
    private var adapter: MultiLayoutRecyclerAdapter<TitleBar>? = null
    // The adapter keeps this same list, so new data is copied into it in place rather than
    // assigning a new list.
    private val mData = mutableListOf<TitleBar>()
    // The colour strings are passed to Color.parseColor at bind time, so a malformed value only
    // throws when a row is drawn.
    private var selectTextColor = "#222222"
    private var defTextColor = "#666666"
    private var selectLineColor = "#37C2BB"
    private var defLineColor = "#ffffff"
    private var isSelfAdaptionLine = false
    private var isFirstLine = false
    /**
     *true是gridView，false是横向recyclerView  默认是true
     */
    private var isGridOrLinear=true

    init {
        initView()
    }

    private fun initView() {
        val view = View.inflate(context, R.layout.title_bar_select_view, null)
        rvTitleBar = view.findViewById(R.id.rvTitleBar)
        initAdapter()

        // Clearing first leaves the inflated layout as this LinearLayout's only child.
        removeAllViews()
        addView(view)
    }

    private fun initAdapter() {
        //水平布局管理
        val layoutManager = LinearLayoutManager(context)
        // This is only the starting manager; initData and initHData replace it.
        layoutManager.orientation = RecyclerView.HORIZONTAL
        rvTitleBar?.layoutManager = layoutManager
        adapter = object : MultiLayoutRecyclerAdapter<TitleBar>(R.layout.item_title_bar_select_view, context, mData) {
            override fun onBindBodyView(helper: MultiLayoutViewHolder, item: TitleBar, realPosition: Int) {
                val vLine = helper.getView<View>(R.id.vLine)
                val layoutParams = vLine.layoutParams
                // When adaption is on, the underline is a fixed 20dp. Otherwise it grows 10dp per
                // character from 40dp at two characters, so "abc" gives 50dp. A length of 0, 1 or
                // 7 and up gives 100dp.
                if (isSelfAdaptionLine){
                    layoutParams?.width = ScreenUtils.dip2px(this@TitleBarSelectView.context, 20f)
                }else{
                    when (item.title.length) {
                        2 -> layoutParams?.width = ScreenUtils.dip2px(this@TitleBarSelectView.context, 40f)
                        3 -> layoutParams?.width = ScreenUtils.dip2px(this@TitleBarSelectView.context, 50f)
                        4 -> layoutParams?.width = ScreenUtils.dip2px(this@TitleBarSelectView.context, 60f)
                        5 -> layoutParams?.width = ScreenUtils.dip2px(this@TitleBarSelectView.context, 70f)
                        6 -> layoutParams?.width = ScreenUtils.dip2px(this@TitleBarSelectView.context, 80f)
                        else -> layoutParams?.width = ScreenUtils.dip2px(this@TitleBarSelectView.context, 100f)
                    }
                }//这是根据字数动态设置底部线条的宽度
                vLine.layoutParams = layoutParams

                helper.setViewText(R.id.tvTitle, item.title)
                val tvTitle = helper.getView<TextView>(R.id.tvTitle)

                if (isGridOrLinear){
                    //这是gridset的数据，如果是横向的recyclerview 不用加
                    //把llTitle的宽度设置成页面宽度除以title的个数
                    val llTitle = helper.getView<LinearLayout>(R.id.llTitle)
                    val params = llTitle?.layoutParams
                    // Each tab gets an equal share of the screen width. For example, 1080px with 4
                    // titles gives 270px per tab.
                    params?.width = this@TitleBarSelectView.context.resources.displayMetrics.widthPixels / mData.size
                    llTitle?.layoutParams = params
                }

                tvTitle?.isSelected = item.isSelect
                // The selected tab is drawn at 15sp with fake bold and the selected colours. Other
                // tabs are drawn at 14sp, not bold, with the default colours.
                if (item.isSelect) {
                    tvTitle?.setTextColor(Color.parseColor(selectTextColor))
                    vLine.setBackgroundColor(Color.parseColor(selectLineColor))
                    tvTitle?.textSize = 15f
                    tvTitle?.paint?.isFakeBoldText = true
                } else {
                    tvTitle?.paint?.isFakeBoldText = false
                    tvTitle?.setTextColor(Color.parseColor(defTextColor))
                    vLine.setBackgroundColor(Color.parseColor(defLineColor))
                    tvTitle?.textSize = 14f
                }
            }
        }
        rvTitleBar?.adapter = adapter
        adapter?.setmAdapterItemClickListener(object : MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any> {
            override fun adapterItemClick(obj: Any?, position: Int) {
                val data = mData[position]
                // Tapping the tab that is already selected does nothing and does not call the
                // listener. Any other tap clears every flag, selects the tapped tab, redraws all
                // rows and then reports its titleId.
                if (!data.isSelect) {
                    for (t: TitleBar in mData) {
                        t.isSelect = false
                    }
                    data.isSelect = true
                    adapter?.notifyDataSetChanged()
                    onSelectTitleListener?.onSelectTitle(data.titleId, rvTitleBar!!)
                }
            }
        })
    }

    fun initColor(selectTextColor: String,
                  defTextColor: String,
                  selectLineColor: String,
                  defLineColor: String) {
        this.selectTextColor = selectTextColor
        this.defTextColor = defTextColor
        this.selectLineColor = selectLineColor
        this.defLineColor = defLineColor
    }

    fun initColor(selectTextColor: String,
                  defTextColor: String,
                  selectLineColor: String,
                  defLineColor: String,
                  isSelfAdaptionLine: Boolean) {
        this.selectTextColor = selectTextColor
        this.defTextColor = defTextColor
        this.selectLineColor = selectLineColor
        this.defLineColor = defLineColor
        this.isSelfAdaptionLine = isSelfAdaptionLine
    }

    fun initData(data: List<TitleBar>) {
        isGridOrLinear=true
        // The span count equals the number of titles, so all titles fit on one row. The list must
        // be non-empty because GridLayoutManager rejects a span count below 1.
        rvTitleBar?.layoutManager = GridLayoutManager(context, data.size)
        mData.clear()
        mData.addAll(data)
        adapter?.notifyDataSetChanged()
    }

    fun initHData(data: List<TitleBar>) {
        // Clearing the flag makes binding skip the width override, so horizontal tabs keep their
        // layout's own width.
        isGridOrLinear=false
        //水平布局管理
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        rvTitleBar?.layoutManager = layoutManager
        mData.clear()
        mData.addAll(data)
        adapter?.notifyDataSetChanged()
    }
    // Sets the selection from code without notifying the listener. The position must be a valid
    // index into the data loaded already.
    fun isFristItem(isFirstLine: Boolean, position:Int){
        this.isFirstLine = isFirstLine
        for (t: TitleBar in mData) {
            t.isSelect = false
        }
        mData[position].isSelect = true
        adapter?.notifyDataSetChanged()
    }

    private var onSelectTitleListener: OnSelectTitleListener? = null

    // Only one listener is kept; registering another replaces the previous one.
    fun onSelectTitleListener(onSelectTitleListener: OnSelectTitleListener) {
        this.onSelectTitleListener = onSelectTitleListener
    }

    // Returns the inner RecyclerView, which is also the view passed to the listener on each
    // selection.
    fun childView(): RecyclerView? {
        return rvTitleBar
    }
}
