package com.caltezo.bean

/**
 * id of the browsing record just added; the later duration update names it.
 */
data class RecordBean(
    val id: String
)
