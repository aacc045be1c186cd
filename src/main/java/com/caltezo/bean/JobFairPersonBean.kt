package com.caltezo.bean

data class JobFairPersonBean(
    val list: List<JobFairPerson>
)
