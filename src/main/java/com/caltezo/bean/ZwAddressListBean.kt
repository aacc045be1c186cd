/*
 * A mutable ArrayList of ZwAddressListBeanItem that adds no members.
 */
package com.caltezo.bean

class ZwAddressListBean : ArrayList<ZwAddressListBeanItem>()
