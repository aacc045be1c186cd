/*
 * Groups a list of Position records with an Int list and a total count.
 */
package com.caltezo.bean

data class PositionBean(
    val list: List<Position>,
    val navigatepageNums: List<Int>,
    val total: Int
)
