/*
 * Static helpers for dates, salary ranges and claim codes live in a companion object with no
 * shared state. Each date helper builds its own Calendar for the current time, or its own
 * SimpleDateFormat in the default locale. formatPrice turns a minimum and maximum salary string
 * into one display label, shortening values of 1000 or more to whole thousands with a K suffix.
 * getDegree and getYearClaims map small integer codes to fixed Chinese labels.
 */
package com.caltezo.utils

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class StringUtils {

    companion object{

        fun getYear(): Int{
            val c= Calendar.getInstance()
            return  c.get(Calendar.YEAR)
        }

        /**
         * Calendar.MONTH is 0-based, so 1 is added: March gives 3.
         */
        fun getMonth(): Int{
            val c= Calendar.getInstance()
            return c.get(Calendar.MONTH) + 1
        }

        fun getDay(): Int{
            val c =Calendar.getInstance()
            return c.get(Calendar.DAY_OF_MONTH)
        }

        fun getHms(date:Date): String{
            val mFormat="HH:mm:ss"
            val sdf=SimpleDateFormat(mFormat)
            return sdf.format(date)
        }

        fun getDate(date:Date?): String{
            val mFormat="yyyy-MM-dd"
            val sdf = SimpleDateFormat(mFormat)
            return sdf.format(date)
        }

        fun getTime(date:Date?): String{
            val mFormat="yyyy-MM-dd HH:mm:ss"
            val sdf = SimpleDateFormat(mFormat)
            return sdf.format(date)
        }

        /**
         * Unlike getMonth, this returns the raw 0-based month, so March gives 2.
         */
        fun getCalendMonth(): Int {
            return Calendar.getInstance().get(Calendar.MONTH)
        }

        /**
         * degreeClaims is Any, so each == compares by equals. Only an Int 0 to 6 matches a code. A
         * Long or a String such as "2" falls through to the default label.
         */
        fun getDegree(degreeClaims:Any): String{
            return if (degreeClaims ==0){
                "不限"
            }else if (degreeClaims==1){
                "初中及以下"
            }else if (degreeClaims==2){
                "高中"
            }else if (degreeClaims==3){
                "大专"
            }else if (degreeClaims==4){
                "本科"
            }else if (degreeClaims==5){
                "硕士"
            }else if (degreeClaims==6){
                "博士"
            }else{
                "不限"
            }
        }

        /**
         * Passes both strings unchanged to formatPrice.
         */
        fun getPrice(min:String, max:String): String{
            return formatPrice(min,max)
        }

        /**
         *薪资类型转换
         *
         * @param min
         * @param max
         * @return
         */
        fun formatPrice(min: String?, max: String?): String {
            return if (min == "面议" || (TextUtils.isEmpty(min) && TextUtils.isEmpty(max))) {
                "面议"
            } else if ((TextUtils.isEmpty(min) || min!!.toDouble() <= 0) && !TextUtils.isEmpty(max) && max!!.toDouble() >= 0) {
                // This is the upper-bound-only case: min is empty or ≤ 0 and max is ≥ 0. Integer
                // division truncates, so max "5500" gives "5K以下".
                if (max.toDouble() >= 1000) {
                    "${max.toDouble().toInt() / 1000}K以下"
                } else {
                    max + "以下"
                }
            } else if (!TextUtils.isEmpty(min) && min!!.toDouble() >= 0 && (TextUtils.isEmpty(max) || max!!.toDouble() <= 0)) {
                // This is the lower-bound-only case: min is ≥ 0 and max is empty or ≤ 0. min "800"
                // stays "800以上".
                if (min.toDouble() >= 1000) {
                    "${min.toDouble().toInt() / 1000}K以上"
                } else {
                    min + "以上"
                }
            } else {
                // This is the range case. min "3000" and max "8000" first become "3K", then
                // "3K-8000".
                var price = min
                if (min!!.toDouble() >= 1000) {
                    price = "${min.toDouble().toInt() / 1000}K"
                }
                price = "$price-$max"
                if (max!!.toDouble() >= 1000) {
                    // This drops the raw max text appended just above and puts its K form in its
                    // place, so "3K-8000" becomes "3K-8K". It relies on price ending in exactly
                    // max's characters.
                    price = price.substring(0, price.length - max.length) + "${max.toDouble().toInt() / 1000}K"
                }
                price
            }
        }
        /**
         *工作经验要求
         * @param yearClaims
         * @return
         */
        fun getYearClaims(yearClaims:Int): String{
            // Codes 0 to 7 are recognised. Any other value gets the same label as 0.
            return if (yearClaims == 0) {
                "不限"
            } else if (yearClaims == 1) {
                "在校生"
            } else if (yearClaims == 2) {
                "应届生"
            } else if (yearClaims == 3) {
                "1年以内"
            } else if (yearClaims == 4) {
                "1-3年"
            } else if (yearClaims == 5) {
                "3-5年"
            } else if (yearClaims == 6) {
                "5-10年"
            } else if (yearClaims == 7) {
                "10年以上"
            } else {
                "不限"
            }
        }
    }
}
