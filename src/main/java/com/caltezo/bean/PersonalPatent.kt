/*
 * Holds one patent entry with Int ids and type, and patentCount typed as Any, so callers must
 * check its runtime type before use.
 */
package com.caltezo.bean

data class PersonalPatent(
    val addTime: String,
    val authTime: String,
    val authTimeStr: String,
    val id: Int,
    val patentCount: Any,
    val patentName: String,
    val patentType: Int,
    val personalId: Int,
    val publicationTime: String,
    val publicationTimeStr: String,
    val updateTime: String
)
