package com.caltezo.bean

/**
 * A refused resume; no field of it is read.
 */
class RefuseListBean
