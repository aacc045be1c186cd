/*
 * Opens a three-column address picker built from AddressUtils' province tree and reports the
 * choice as names joined with dashes.
 */
package com.caltezo.utils

import android.content.Context

/**
 * Province-city-district picker over assets/address.json; reports "province-city-district".
 */
class CityPickerUtils {

    fun showPickerView(context: Context, listener: TimePickerUtils.OnSelectItemListener) {
        val provinces = AddressUtils.initAddress(context)
        // With no address data nothing is shown and the listener is never called.
        if (provinces.isEmpty()) return
        val cities = provinces.map { p -> p.children.map { it.addr } }
        val districts = provinces.map { p -> p.children.map { c -> c.children.map { it.addr } } }
        OtherPickerUtils.picker(context, provinces.map { it.addr }, object : OtherPickerUtils.OnSelectItemListener {
            override fun onSelectItem(index1: Int, index2: Int, index3: Int) {
                val province = provinces[index1]
                // getOrNull lets a province without cities, or a city without districts, report
                // only the levels it has, such as "A-B".
                val city = province.children.getOrNull(index2)
                val district = city?.children?.getOrNull(index3)
                listener.onSelectItem(listOfNotNull(province.addr, city?.addr, district?.addr).joinToString("-"))
            }
        }, "#285CBC", cities, districts)
    }
}
