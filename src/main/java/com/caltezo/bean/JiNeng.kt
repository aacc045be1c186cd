package com.caltezo.bean

/**
 * A skill category; childSkillList holds its skills, which have no children of their own.
 */
data class JiNeng(
    val id: Int,
    val skillName: String,
    val childSkillList: List<JiNeng>
)
