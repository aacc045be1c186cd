/*
 * Immutable certificate record whose ids, times and score are all strings.
 */
package com.caltezo.bean

import java.io.Serializable

/**
 * Serializable works here because every property is a String, which is itself serializable.
 */
data class PersonalCertificatelList(
    val id: String,
    val personalId: String,
    val certificateName: String,
    val certificateId: String,
    val updateTime: String,
    val getTime: String,
    val score: String,
    val addTime: String
) : Serializable
