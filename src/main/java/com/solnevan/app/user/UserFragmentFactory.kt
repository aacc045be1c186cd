/*
 * Creates one fragment per tab position from 0 to 4 on first request and caches it. Later calls
 * return the same instance until clear empties the cache.
 */
package com.solnevan.app.user

import androidx.fragment.app.Fragment

object UserFragmentFactory {

    private val mainMap = HashMap<Int, Fragment?>()

    fun getFragment(position: Int): Fragment? {
        var fragment: Fragment? = mainMap[position]
        if (fragment != null) {
            return fragment
        }
        when (position) {
            0 -> fragment = UserHomeFragment()
            1 -> fragment = UserRenCaiFragment()
            2 -> fragment = UserJianLiFragment()
            3 -> fragment = UserMsgFragment()
            4 -> fragment = UserMineFragment()
        }
        // Positions outside 0 to 4 store and return null.
        mainMap[position] = fragment
        return fragment
    }

    /**
     * After this call, the next getFragment builds a new instance for each position.
     */
    fun clear() {
        mainMap.clear()
    }
}
