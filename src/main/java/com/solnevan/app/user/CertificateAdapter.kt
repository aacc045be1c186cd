/*
 * Fills each row of a recycler list in UserJianLiFragment from one certificate entry, putting its
 * name, score and date into the row's views. The row's more icon hands the bound entry back to the
 * fragment's showCertDialog. Null fields show as empty text.
 */
package com.solnevan.app.user

import android.content.Context
import android.widget.ImageView

import com.caltezo.bean.PersonalCertificatelList
import com.caltezo.network.recyclerview.MultiLayoutRecyclerAdapter
import com.caltezo.network.recyclerview.MultiLayoutViewHolder
import com.caltezo.utils.clickWithTrigger
import com.solnevan.app.R

class CertificateAdapter(
    var fragment: UserJianLiFragment,
    var list: List<*>,
    layoutId: Int,
    mContext: Context,
    mTestList: List<PersonalCertificatelList>?
) : MultiLayoutRecyclerAdapter<PersonalCertificatelList>(layoutId, mContext, mTestList) {
    override fun onBindBodyView(holder: MultiLayoutViewHolder?, data: PersonalCertificatelList, realPosition: Int) {
        holder?.setViewText(
            R.id.tvTitle,
            data.certificateName ?: ""
        )
        // The score sits between two fixed labels, so a score of 90 shows as 成绩90分 and a null
        // score leaves only the labels.
        holder?.setViewText(R.id.tvType,
            "成绩" + (data.score ?: "") + "分")
        holder?.setViewText(
            R.id.tvDate,
            data.getTime ?: ""
        )
        (holder?.getView(R.id.ivMore) as ImageView?)?.let {
            // Runs only when both the holder and ivMore exist; the handler captures this row's
            // data, so the dialog acts on the entry that was bound.
            it.clickWithTrigger {
                fragment.showCertDialog(data)
            }
        }
    }
}
