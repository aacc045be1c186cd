package com.caltezo.bean

/**
 * Reply to saving a position; no field of it is read.
 */
class SaveCompanyBean
