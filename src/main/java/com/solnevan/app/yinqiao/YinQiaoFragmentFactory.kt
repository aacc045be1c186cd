/*
 * Caches one fragment per tab position in a process-wide map and builds each one on first request;
 * clear empties the cache, so later calls create fresh instances.
 */
package com.solnevan.app.yinqiao

import androidx.fragment.app.Fragment

import java.util.HashMap

/**
 * 首页 fragment 集合
 */
object YinQiaoFragmentFactory {
    private val mainMap = HashMap<Int, Fragment?>()
    fun getFragment(position: Int): Fragment? {
        var fragment = mainMap[position]
        if (fragment != null) return fragment
        // Only positions 0, 2 and 3 build a fragment; any other position stores and returns null,
        // so it is checked again on each call.
        when (position) {
            0 -> {
                fragment = RcHomeFragment()
            }
            2 -> {
                fragment = XxHomeFragment()
            }
            3 -> {
                fragment = MyHomeFragment()
            }
        }
        mainMap[position] = fragment
        return fragment
    }

    fun clear() {
        mainMap.clear()
    }
}
