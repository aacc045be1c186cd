/*
 * Pairs an industry id and name with its list of SubIndustry entries.
 */
package com.caltezo.bean

import java.util.ArrayList

data class Industry(
    val id: Int,
    val industryName: String,
    val list: ArrayList<SubIndustry>
)
