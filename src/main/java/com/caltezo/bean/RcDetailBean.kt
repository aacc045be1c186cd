/*
 * Groups one detail record: a single PersonalDataz value plus nine lists that all share the
 * PersonalWork element type.
 */
package com.caltezo.bean

/**
 * The list fields are mutable ArrayList, so their contents can change even though each reference
 * is val.
 */
data class RcDetailBean(
    val personalCertificateList: ArrayList<PersonalWork>,
    val personalData: PersonalDataz,
    val personalDissertationList: ArrayList<PersonalWork>,
    val personalEducationList: ArrayList<PersonalWork>,
    val personalMonographDataList: ArrayList<PersonalWork>,
    val personalPatentList: ArrayList<PersonalWork>,
    val personalPositionalList: ArrayList<PersonalWork>,
    val personalProjectsList: ArrayList<PersonalWork>,
    val personalSkillList: ArrayList<PersonalWork>,
    val personalWorkList: ArrayList<PersonalWork>
)
