/*
 * Shows a partial-shadow popup, as wide as the screen, that lists each ButtonModel's title in a
 * vertical RecyclerView. onCreate inflates the layout and then wires the adapter and its click
 * handling. Tapping a row dismisses the popup first, then hands that row's type to the
 * OnSubmitListener given at construction.
 */
package com.caltezo.dialog

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltezo.model.ButtonModel
import com.caltezo.model.Type
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.lxj.xpopup.impl.PartShadowPopupView
import com.yalantis.ucrop.util.ScreenUtils
import com.ixmetro.commonlibrary.R

@SuppressLint("ViewConstructor")
open class ButtonPopView(
    private val mContent: Context,
    private var mData: MutableList<ButtonModel>,
    private var onSubmitListener: OnSubmitListener
) :
    PartShadowPopupView(mContent) {

    /**
     * Built in initAdapter during onCreate, so it stays null until the popup is first created.
     */
    private var adapter: MultiLayoutRecyclerAdapter<ButtonModel>? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_button_view
    }

    override fun onCreate() {
        super.onCreate()
        initAdapter()
    }

    /**
     * Caps the popup width at the full screen width as reported by ScreenUtils.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth(mContent)
    }

    @SuppressLint("InlinedApi")
    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rvButton).layoutManager =
                LinearLayoutManager(mContent)
        adapter =
                object : MultiLayoutRecyclerAdapter<ButtonModel>(
                    R.layout.item_button, mContent, mData
                ) {
                    override fun onBindBodyView(
                        holder: MultiLayoutViewHolder?,
                        data: ButtonModel,
                        realPosition: Int
                    ) {
                        holder?.setViewText(R.id.tvButton, data.title)
                    }
                }
        findViewById<RecyclerView>(R.id.rvButton).adapter = adapter
        // The adapter shares the mData list, so position indexes the same entry that was tapped on
        // screen.
        adapter?.setmAdapterItemClickListener(object :
            MultiLayoutRecyclerAdapter.AdapterItemClickListener<Any?> {
            override fun adapterItemClick(obj: Any?, position: Int) {
                dismiss()
                val type = mData[position].type
                onSubmitListener.onSubmit(type)
            }
        })
    }

    //监听事件
    interface OnSubmitListener {
        /**
         * Receives the tapped row's type, which may be null.
         */
        fun onSubmit(type: Type?)
    }
}
