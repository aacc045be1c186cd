/*
 * Immutable holder pairing one PersonalDatas record with six related lists; as a data class it
 * gets value equality, copy and destructuring.
 */
package com.caltezo.bean

data class SearchJlDetailBean(
        val personalData: PersonalDatas,
        val personalDissertationList: List<PersonalDissertation>,
        val personalEducationList: List<PersonalEducation>,
        val personalPatentList: List<PersonalPatent>,
        val personalPositionalList: List<PersonalPositional>,
        val personalProjectsList: List<PersonalProjects>,
        val personalWorkList: List<PersonalWorks>
)
