/*
 * A plain title bar inflates view_title_bar into itself and exposes no title text or buttons.
 * initView runs from every constructor. It gives titleView a top margin equal to the status bar
 * height and starts parent_ll transparent. setBgColor recolors parent_ll later.
 */
package com.caltezo.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.caltezo.utils.PhotoUtils
import com.ixmetro.commonlibrary.R
import java.lang.ref.WeakReference

class TitleBarView : LinearLayout {
    private lateinit var mContext: Context
    private lateinit var titleView: View
    private lateinit var parentLl: LinearLayout

    /**
     * Only this constructor requires a non-null Context. In the others a null context leaves
     * mContext unset, and initView then throws.
     */
    constructor(context: Context) : super(context) {
        mContext=context
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (context != null) {
            mContext=context
        }
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (context != null) {
            mContext=context
        }
        initView()
    }

    private fun initView() {
        val view=LayoutInflater.from(mContext).inflate(R.layout.view_title_bar,this,true)
        titleView=view.findViewById(R.id.titleView)
        parentLl=view.findViewById(R.id.parent_ll)
        // This cast requires titleView's parent to supply MarginLayoutParams.
        val layoutParams= titleView.layoutParams as ViewGroup.MarginLayoutParams
       val height= PhotoUtils.getStatusBarHeight(WeakReference(mContext))
            layoutParams.topMargin = height
            titleView.layoutParams = layoutParams
            parentLl.setBackgroundColor(ContextCompat.getColor(mContext,R.color.picture_color_transparent))
    }

    /**
     * colorRes is a color resource id, resolved through mContext.
     */
    fun setBgColor(colorRes:Int ) {
        parentLl.setBackgroundColor(ContextCompat.getColor(mContext,colorRes))
    }


}
