/*
 * Reads the bundled "city.json" asset into one string and parses it with Gson into an AddressBean
 * tree. The private constructor leaves the companion function as the only entry point.
 */
package com.caltezo

import android.content.Context
import android.text.TextUtils
import com.caltezo.bean.AddressBean
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.InvocationTargetException

class ProvinceAndCity private constructor() {

    companion object {
        @Throws(
            IOException::class,
            IllegalAccessException::class,
            InvocationTargetException::class
        )
        fun showData(mContext: Context): AddressBean? {

            val inputStream: InputStream = mContext.assets.open("city.json")
            val br = BufferedReader(InputStreamReader(inputStream))
            val text = StringBuilder()
            // useLines closes the reader when done; lines are joined without separators, which is
            // harmless between JSON tokens.
            br.useLines { lines -> lines.forEach { text.append(it) } }
            val jsonString = text.toString()
            val gson = Gson()
            // An empty asset returns null instead of calling Gson.
            return if (!TextUtils.isEmpty(jsonString)) {
                gson.fromJson(jsonString, AddressBean::class.java)
            } else null
        }
    }
}
