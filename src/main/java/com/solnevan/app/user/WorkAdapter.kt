/*
 * Fills each row of a list in UserJianLiFragment from one work entry. The place and office go to
 * the title and type views, the entry and leave times form a date range, and programIntroduction
 * fills tvTxt. The more icon passes the entry to showWorkDialog. Null fields show as empty text.
 */
package com.solnevan.app.user

import android.content.Context
import android.widget.ImageView

import com.caltezo.bean.PersonalWorkList
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R

class WorkAdapter(
    var fragment: UserJianLiFragment,
    var list: List<*>,
    layoutId: Int,
    mContext: Context,
    mTestList: List<PersonalWorkList>?
) : MultiLayoutRecyclerAdapter<PersonalWorkList>(layoutId, mContext, mTestList) {
    override fun onBindBodyView(holder: MultiLayoutViewHolder?, data: PersonalWorkList, realPosition: Int) {
        holder?.setViewText(
            R.id.tvTitle,
            data.placeWorkName ?: ""
        )
        holder?.setViewText(R.id.tvType,
            data.holdOffice ?: "")
        // Each end falls back separately, so a null leave time with an entry time of 2019.03 shows
        // "2019.03-", and two nulls show only "-".
        holder?.setViewText(
            R.id.tvDate,
           (data.entryTimeStr ?: "") + "-" +
                    (data.leaveTimeStr ?: "")
        )
        holder?.setViewText(
            R.id.tvTxt,
            data.programIntroduction ?: ""
        )
        (holder?.getView(R.id.ivMore) as ImageView?)?.let {
            it.clickWithTrigger {
                fragment.showWorkDialog(data)
            }
        }
    }
}
