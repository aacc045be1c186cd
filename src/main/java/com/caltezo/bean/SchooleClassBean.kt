package com.caltezo.bean

/**
 * A school and its sections, the top level of PickerUtils.showFourDate.
 */
data class SchooleClassBean(
    val name: String,
    val schooleClass: MutableList<SchooleClas>
)
