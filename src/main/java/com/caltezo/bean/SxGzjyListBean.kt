package com.caltezo.bean

/**
 * 工作经验筛选
 */
data class SxGzjyListBean(
    /**
     * 主键
     */
    val id: Int,
    /**
     * 要求经验
     */
    val yearClaimsName: String
)
