/*
 * A title bar inflates view_back_title_bar into itself and exposes its back image, title text and
 * right-side views. initView runs from every constructor and fills all the lateinit view fields,
 * so the getters and setters work only after construction. The inner RelativeLayout gets a top
 * margin equal to the status bar height and a transparent background. setBgColor colors the ll
 * container instead. The setters for the title return this so calls can be chained.
 */
package com.caltezo.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.caltezo.utils.PhotoUtils
import com.ixmetro.commonlibrary.R
import java.lang.ref.WeakReference

class BackTitleBarView : LinearLayout {
    /**
     * This is set only for a non-null context. With null, initView reads it before it is
     * initialized and throws UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context
    private lateinit var ll: LinearLayout
    private lateinit var back: ImageView
    private lateinit var title: TextView
    private lateinit var parentRl: RelativeLayout
    private lateinit var right_icon: TextView
    private lateinit var ivRight: ImageView

    constructor(context: Context?) : super(context) {
        if (context != null) {
            mContext=context
        }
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
         // attachToRoot is true, so the returned view is this bar and the lookups below search the
         // inflated children.
         val view=LayoutInflater.from(mContext).inflate(R.layout.view_back_title_bar,this,true)
         parentRl= view.findViewById(R.id.parent_rl)
         ll=view.findViewById(R.id.ll)
         right_icon=view.findViewById(R.id.right_icon)
         ivRight = view.findViewById(R.id.ivRight)
         // This cast requires parentRl's parent in the layout to supply MarginLayoutParams.
         // Otherwise it throws ClassCastException.
         val layoutParams= parentRl.layoutParams as ViewGroup.MarginLayoutParams
        val height= PhotoUtils.getStatusBarHeight(WeakReference(mContext))
        // The value from PhotoUtils.getStatusBarHeight becomes the top margin, pushing the bar's
        // content down by that amount.
        layoutParams.topMargin = height
        parentRl.layoutParams = layoutParams
        back=view.findViewById(R.id.back)
        title=view.findViewById(R.id.title)
        parentRl.setBackgroundColor(ContextCompat.getColor(mContext,
                R.color.picture_color_transparent))
    }

    /**
     * colorRes is a color resource id, not a color int. It colors ll, while parentRl stays transparent.
     */
    fun setBgColor(colorRes: Int){
        ll.setBackgroundColor(ContextCompat.getColor(mContext,
                colorRes))

    }


    fun getright_icon():TextView{
        return right_icon
    }

    fun getRightIcon():ImageView{
        return ivRight
    }

    fun getparentRl():RelativeLayout{
        return parentRl
    }


    fun getBackImg():ImageView{
        return back
    }

    /**
     * The getter is renamed to backImgView on the JVM. This is because its default name getBackImg
     * would clash with the function above.
     */
    val backImg: ImageView @JvmName("backImgView") get() = back

    /**
     * Returns this for chaining, e.g. setBarTitle("x").setBarTitleColor(colorRes).
     */
    fun setBarTitle(str:String):BackTitleBarView{
        title.text=str
        return this
    }

    /**
     * colorRes is a color resource id, resolved through mContext.
     */
    fun setBarTitleColor(colorRes: Int): BackTitleBarView{
        title.setTextColor(ContextCompat.getColor(mContext,colorRes))
        return this
    }
}
