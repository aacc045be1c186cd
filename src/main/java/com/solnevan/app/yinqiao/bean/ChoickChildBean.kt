package com.solnevan.app.yinqiao.bean

import java.io.Serializable

/**
 * One filter option: no is its id, name its label; the seeker side also keeps the section type and a salary range.
 */
class ChoickChildBean(
    var isSelect: Boolean,
    val type: String,
    val no: String,
    val name: String,
    val salaryMin: String? = null,
    val salaryMax: String? = null
) : Serializable {
    constructor(isSelect: Boolean, no: String, name: String) : this(isSelect, "", no, name)
}
