/*
 * Groups work, education, project, certificate and skill lists with one PersonalData record into a
 * single value whose fields are all non-null.
 */
package com.caltezo.bean

data class UserBean(
    val personalWorkList: List<PersonalWorkList>,
    val personalEducationList: List<PersonalEducationList>,
    val personalProjectsList: List<PersonalProjectsList>,
    val personalCertificateList: List<PersonalCertificatelList>,
    val personalSkillList: List<PersonalSkillList>,
    val personalData: PersonalData
)
