/*
 * Loads the address list bundled as the asset address.json. The companion reads the asset into one
 * string, then turns each object of its top-level JSON array into an AddressModel with Gson. Read
 * and parse failures are printed, not thrown, so callers get an empty or partial list.
 */
package com.caltezo.utils

import android.content.Context
import com.caltezo.bean.AddressModel
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import org.json.JSONArray

class AddressUtils {

    companion object {

        fun initAddress(context: Context): ArrayList<AddressModel> {
            var json = json(context, "address.json")
            var addresses = ArrayList<AddressModel>()
            // A missing or unreadable asset leaves an empty string, so the empty list is returned
            // without parsing.
            if (!json.isNullOrEmpty()) {
                addresses = parseData(json)
            }
            return addresses
        }

        private fun json(context: Context, fileName: String): String {
            val sb = StringBuilder()
            try {
                val am = context.assets
                // Lines are joined with no separator; for JSON this only drops whitespace between
                // tokens.
                BufferedReader(InputStreamReader(am.open(fileName))).useLines { lines ->
                    lines.forEach { sb.append(it) }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return sb.toString()
        }

        /**
         * 获取省市三级联动的地址数据
         */
        private fun parseData(result: String): ArrayList<AddressModel> {
            val detail = ArrayList<AddressModel>()
            try {
                val data = JSONArray(result)
                val gson = Gson()
                for (i in 0 until data.length()) {
                    val entity = gson.fromJson(data.optJSONObject(i).toString(), AddressModel::class.java)
                    detail.add(entity)
                }
            } catch (e: Exception) {
                // A failure partway through the array keeps the models already added, so the
                // result can be partial.
                e.printStackTrace()
            }
            return detail
        }
    }

}
