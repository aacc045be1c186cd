/*
 * Fills each row of a list in UserJianLiFragment from one project entry. The name, type,
 * start-to-end range and content go to the title, type, date and tvTxt views. The more icon passes
 * the bound entry to showProjectDialog. Null fields show as empty text.
 */
package com.solnevan.app.user

import android.content.Context
import android.widget.ImageView

import com.caltezo.bean.PersonalProjectsList
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R

class ProjectAdapter(
    var fragment: UserJianLiFragment,
    var list: List<*>,
    layoutId: Int,
    mContext: Context,
    mTestList: List<PersonalProjectsList>?
) : MultiLayoutRecyclerAdapter<PersonalProjectsList>(layoutId, mContext, mTestList) {
    override fun onBindBodyView(holder: MultiLayoutViewHolder?, data: PersonalProjectsList, realPosition: Int) {
        holder?.setViewText(
            R.id.tvTitle,
            data.projectsName ?: ""
        )
        holder?.setViewText(R.id.tvType,
            data.projectsType ?: "")
        // Each end falls back separately, so a start of 2020.01 with a null end reads "2020.01-".
        holder?.setViewText(
            R.id.tvDate,
           ( data.beginTimeStr ?: "") + "-" +
                    (data.endTimeStr ?: "")
        )
        // Only the project and work rows fill tvTxt, which here carries the full content string.
        holder?.setViewText(
            R.id.tvTxt,
            data.content ?: ""
        )
        (holder?.getView(R.id.ivMore) as ImageView?)?.let {
            it.clickWithTrigger {
                fragment.showProjectDialog(data)
            }
        }
    }
}
