package com.solnevan.app.yinqiao.bean

/**
 * One entry of the messages tab; img is a mipmap id.
 */
class XxHomeBean(val bigTitle: String, val smallTitle: String, val img: Int)
