package com.caltezo.bean

/**
 * 主要用于筛选公司规模
 */
data class SxGsgmListBean(
    /**
     * 主键
     */
    val id: Int,
    /**
     * 规模
     */
    val scaleName: String
)
