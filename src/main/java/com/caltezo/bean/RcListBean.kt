package com.caltezo.bean

data class RcListBean(
    val list: List<RcChildBean>
)
