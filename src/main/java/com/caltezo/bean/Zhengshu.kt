/*
 * Models a named certificate whose child list holds further certificates, forming a tree of any
 * depth.
 */
package com.caltezo.bean

data class Zhengshu(
    val certificateName: String,
    val id: String,
    val childCertificateList: List<Zhengshu>
)
