/*
 * Holds one non-null url string, the only value this bean carries.
 */
package com.caltezo.bean

data class UpLoadImgBean(
    val url: String
)
