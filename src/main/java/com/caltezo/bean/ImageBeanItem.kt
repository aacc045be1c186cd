package com.caltezo.bean

data class ImageBeanItem(
    val coverImage: String
)
