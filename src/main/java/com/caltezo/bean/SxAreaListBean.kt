package com.caltezo.bean

/**
 * 筛选地址 行业  路线 公司性质 规模 等bean实体类
 */
data class SxAreaListBean(
    /**
     * 添加时间
     */
    val addTime: String,
    /**
     * 主键
     */
    val id: String,
    /**
     * 区域名称
     */
    val regionName: String,
    /**
     * 修改时间
     */
    val updateTime: String,
    /**
     * 职位名称
     */
    val postCategoryName: String,
    /**
     * 父ID
     */
    val parentId: String,
    /**
     * 薪资范围
     */
    val salaryScope: String,
    /**
     * 最小薪资
     */
    val salaryMin: String,
    /**
     * 最大薪资
     */
    val salaryMax: String,
    /**
     * 地点
     */
    val children: List<SxAreaListBean>,
    /**
     * 区域等级
     */
    val level: String
)
