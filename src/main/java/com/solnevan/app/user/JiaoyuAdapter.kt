/*
 * Fills each row of a list in UserJianLiFragment from one education entry. highSchool and
 * specialty go to the title and type views, and the date view shows a start-to-end range. Tapping
 * the row's more icon passes the entry to the fragment's showJiaoyuDialog. Null fields become
 * empty text.
 */
package com.solnevan.app.user

import android.content.Context
import android.widget.ImageView

import com.caltezo.bean.PersonalEducationList
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R

class JiaoyuAdapter(
    var fragment: UserJianLiFragment,
    var list: List<*>,
    layoutId: Int,
    mContext: Context,
    mTestList: List<PersonalEducationList>?
) : MultiLayoutRecyclerAdapter<PersonalEducationList>(layoutId, mContext, mTestList) {
    override fun onBindBodyView(holder: MultiLayoutViewHolder?, data: PersonalEducationList, realPosition: Int) {
        holder?.setViewText(
            R.id.tvTitle,
            data.highSchool ?: ""
        )
        holder?.setViewText(R.id.tvType,
            data.specialty ?: "")
        // Each end of the range falls back on its own, so a start of 2015.09 with a null end shows
        // "2015.09-", and two nulls show a lone dash.
        holder?.setViewText(
            R.id.tvDate,
            (data.schoolStartTimeStr ?: "") + "-" +
                    (data.schoolEndTimeStr ?: "")
        )
        (holder?.getView(R.id.ivMore) as ImageView?)?.let {
            it.clickWithTrigger {
                fragment.showJiaoyuDialog(data)
            }
        }
    }
}
