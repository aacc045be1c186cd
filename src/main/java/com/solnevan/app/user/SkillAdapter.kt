/*
 * Fills each row of a list in UserJianLiFragment from one skill entry, with skillName in the title
 * and mastery in the type view. The more icon opens the fragment's skill dialog for that entry. No
 * date or tvTxt view is set for these rows.
 */
package com.solnevan.app.user

import android.content.Context
import android.widget.ImageView

import com.caltezo.bean.PersonalSkillList
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R

class SkillAdapter(
    var fragment: UserJianLiFragment,
    var list: List<*>,
    layoutId: Int,
    mContext: Context,
    mTestList: List<PersonalSkillList>?
) : MultiLayoutRecyclerAdapter<PersonalSkillList>(layoutId, mContext, mTestList) {
    override fun onBindBodyView(holder: MultiLayoutViewHolder?, data: PersonalSkillList, realPosition: Int) {
        holder?.setViewText(
            R.id.tvTitle,
            data.skillName ?: ""
        )
        // String concatenation turns mastery into text whatever its type, and a null mastery
        // leaves the view empty.
        holder?.setViewText(R.id.tvType,
            "" + (data.mastery ?: ""))
        (holder?.getView(R.id.ivMore) as ImageView?)?.let {
            it.clickWithTrigger {
                fragment.showSkillDialog(data)
            }
        }
    }
}
