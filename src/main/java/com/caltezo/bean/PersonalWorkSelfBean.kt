/*
 * Groups PersonalWork items under a type and a title; the list is a mutable ArrayList, so callers
 * can change its contents.
 */
package com.caltezo.bean

data class PersonalWorkSelfBean(
    val type:String,
    val title: String,
    val list: ArrayList<PersonalWork>
)
