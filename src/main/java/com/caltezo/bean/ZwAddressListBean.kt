package com.caltezo.bean

import java.util.ArrayList

/**
 * Each override only calls ArrayList, so behaviour is unchanged: indexOf gives -1 and remove gives
 * false when no equal item exists.
 */
class ZwAddressListBean : ArrayList<ZwAddressListBeanItem>(){
    override fun contains(element: ZwAddressListBeanItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: ZwAddressListBeanItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ZwAddressListBeanItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: ZwAddressListBeanItem): Boolean {
        return super.remove(element)
    }

    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): ZwAddressListBeanItem {
        return super.removeAt(index)
    }

}
