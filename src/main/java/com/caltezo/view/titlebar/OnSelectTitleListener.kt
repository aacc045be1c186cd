/*
 * Callback that receives a selected title id along with a RecyclerView.
 */
package com.caltezo.view.titlebar

import androidx.recyclerview.widget.RecyclerView

interface OnSelectTitleListener {
    fun onSelectTitle(titleId: String, view: RecyclerView)
}
