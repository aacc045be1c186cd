package com.caltezo.bean

/**
 * All ten fields are non-null lists of the same element type.
 */
data class getIndustryListBeanItem(
    val D: List<D>,
    val F: List<D>,
    val G: List<D>,
    val I: List<D>,
    val J: List<D>,
    val N: List<D>,
    val Q: List<D>,
    val S: List<D>,
    val X: List<D>,
    val Z: List<D>
)
