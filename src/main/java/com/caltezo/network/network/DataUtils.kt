/*
 * Builds request parameters and bodies for network calls and decodes JSON replies with Gson. One
 * shared instance from initUtils serves all callers.
 */
package com.caltezo.network.network

import com.blankj.utilcode.util.SPUtils
import com.caltezo.utils.Klog
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 请求数据处理
 */
class DataUtils<T>  private constructor() {
    companion object {
        private  var dataUtils: DataUtils<*>? = null
         fun initUtils(): DataUtils<*> {
            if (dataUtils == null) {
                dataUtils = DataUtils<Any>()
            }
            return dataUtils!!
        }
    }

    /**
     * get 请求数据处理
     */
    fun dataGET(map: HashMap<String, Any>?): HashMap<String, Any> {
        var map = map
        // A null map is replaced by a new empty HashMap; a non-null map is returned as the same
        // object.
        if (null == map) {
            map = HashMap()
        }

        return map
    }

    /**
     *post 请求数据体处理
     */
    fun dataPostBody(map: Map<*, *>?): RequestBody {
        var map = map
        if (null == map) {
            map = HashMap<String, Any>()
        }
        val gson = GsonBuilder()
                .disableHtmlEscaping()
                .create()
        val str = gson.toJson(map)

        Klog.d("请求数据 :$str")
        return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                str)
    }

    /**
     *post 文件请求数据体处理
     */
    fun dataPostFileBody(map: HashMap<String, Any>?): RequestBody = dataPostBody(map)



    /**
     * post 请求数据处理
     */
    fun dataPost(map: HashMap<String, Any>?): HashMap<String, Any> {
        var map = map
        if (null == map) {
            map = HashMap()
        }
        // Writes into the caller's map, replacing any role_id it already holds with the stored
        // userRoleId value.
        map["role_id"] = SPUtils.getInstance().getString("userRoleId")
        Klog.d("请求数据 $map")
        return map
    }


    /**
     * Each call builds a new Gson; the method's own T shadows the class type parameter.
     */
    fun <T> jsonDecoders(json: String, clazz: Class<T>): T = Gson().fromJson<T>(json, clazz)
    fun <T> jsonDecoder(json: String, clazz: Class<T>): T = Gson().fromJson<T>(json, clazz)


}
