/*
 * Holds the WeChat app ID and app secret constants.
 */
package com.caltezo.congif

/**
 * 描述：微信
 */
object WXConfig {
    const val WX_APP_ID = ""
    const val WX_APP_SECRET = ""
}
