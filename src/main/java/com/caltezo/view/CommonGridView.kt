/*
 * Subclass of FakerGridView whose @JvmOverloads constructor generates the one-, two- and
 * three-argument forms needed for code and XML inflation. It adds no behavior.
 */
package com.caltezo.view

import android.content.Context
import android.util.AttributeSet
import com.mcxtzhang.commonadapter.viewgroup.widget.fakergrid.FakerGridView

class CommonGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FakerGridView(context, attrs, defStyleAttr)
