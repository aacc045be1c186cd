package com.solnevan.app.yinqiao.bean

/**
 * One filter section: its title and its options.
 */
class ChoickBean(val title: String, val list: ArrayList<ChoickChildBean>)
