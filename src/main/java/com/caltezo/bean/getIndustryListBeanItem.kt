/*
 * Holds industry lists grouped under ten single-letter keys, each holding a list of Industry
 * entries.
 */
package com.caltezo.bean

data class getIndustryListBeanItem(
    val D: List<Industry>,
    val F: List<Industry>,
    val G: List<Industry>,
    val I: List<Industry>,
    val J: List<Industry>,
    val N: List<Industry>,
    val Q: List<Industry>,
    val S: List<Industry>,
    val X: List<Industry>,
    val Z: List<Industry>
)
