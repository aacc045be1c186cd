package com.caltezo.bean

/**
 * 描述：行业分类
 */
class getIndustryListBean : ArrayList<getIndustryListBeanItem>(){

    /**
     * Every override only forwards to ArrayList, so list behaviour matches a plain ArrayList of
     * items.
     */
    override fun contains(element: getIndustryListBeanItem) = super.contains(element)

    override val size get() = super.size

    override fun indexOf(element: getIndustryListBeanItem) = super.indexOf(element)

    override fun lastIndexOf(element: getIndustryListBeanItem) = super.lastIndexOf(element)

    override fun remove(element: getIndustryListBeanItem) = super.remove(element)

    override fun removeAt(index: Int): getIndustryListBeanItem = super.removeAt(index)


}
