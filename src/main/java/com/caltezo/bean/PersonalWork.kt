package com.caltezo.bean

/**
 * One flat type carries the fields of every resume section. All properties are non-null and have
 * no defaults, so every construction must supply all of them, even fields unrelated to the
 * section. The generated equals compares every field.
 */
data class PersonalWork(//    工作经历
    val addTime: String,
    val entryTime: String,
    val entryTimeStr: String,
    val holdOffice: String,
    val id: Int,
    val leaveTime: String,
    val leaveTimeStr: String,
    val personalId: Int,//用户id
    val placeWorkName: String,//用人单位
    val programIntroduction: String,//项目简介
    val updateTime: String,

//    教育经历

    val highSchool: String,//毕业高校
    val schoolStartTimeStr: String,//入学时间
    val schoolEndTimeStr: String,//毕业时间
    val degree: Int,//学历
    val specialty: String,//专业
    val isAbroad: Int,//是否留学 1 留学 0 未留学

//    专利成果
    val patentName: String,//专利名称
    val publicationTimeStr: String,//公开时间
    val authTimeStr: String,//授权时间
    val patentType: Int,//专利类型

//    科研项目
    val projectsName: String,//项目名称
    val projectsType: String,//项目类型
    val researchTimeStr: String,//项目时间
    val isHost: Int,//是否为主持 1是 0 否

//    发表论文
    val dissertationName: String,//论文名称
    val poublicationName: String,//刊物名
    val publishTimeStr: String,//发表时间
    val author: String,//作者

//    职称
    val positionalTitles: String,//职称名
    val acquireTimeStr: String,//获取时间

//    专业技能
    val skillId: Int,
    val skillName: String,//技能名称
    val mastery: String,//熟悉程度
//    证书管理
    val certificateId: Int,
    val certificateName: String,//证书名称
    val score: String,//分数
    val getTime: String,//获取时间
)
