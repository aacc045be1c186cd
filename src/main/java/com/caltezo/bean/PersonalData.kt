/*
 * Holds a person's profile as one immutable value with no logic, so any reading or converting of
 * these fields happens in the code that builds or uses it.
 */
package com.caltezo.bean

/**
 * As a data class, equals, hashCode, toString, copy and componentN use all 26 properties in this
 * order, so adding or reordering parameters breaks positional calls and destructuring. Every
 * property is a non-null String, so age, positionSalaryMin or isAuth must be parsed before use as
 * numbers or flags.
 */
data class PersonalData(val image:String,
                        val phone:String,
                        val personId:String,
                        val id:String,
                        val name:String,
                        val selfEvaluation:String,
                        val isJob:String,
                        val placeDistrict:String,
                        val highestDegree:String,
                        val birthday:String,
                        val email:String,
                        val sex:String,
                        val age:String,
                        val isAuth:String,
                        val positionDesiredName:String,
                        val placePosition:String,
                        val placePositionName:String,
                        val postCategoryName:String,
                        val positionDesired:String,
                        val location:String,
                        val positionSalaryMin:String,
                        val positionSalaryMax:String,
                        val codeUrl:String,//二维码
                        val resumeUrl:String,
                        val resumeName:String,
                        val workYear:String)
