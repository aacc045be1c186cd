package com.caltezo.bean

/**
 * 描述：行业分类
 */
class getIndustryListBean : ArrayList<getIndustryListBeanItem>()
