/*
 * Tells whether an app with the given package name is installed. It collects every package name
 * the package manager returns and checks for an exact match.
 */
package com.caltezo.utils

import android.content.Context
import android.content.pm.PackageInfo

/**
 * 应用安装检查
 */
object PackageUtils {
    fun isAvilible(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        val installedPackages: List<PackageInfo> = packageManager.getInstalledPackages(0)
        val pName = ArrayList<String>()
        for (packageInfo in installedPackages) {
            pName.add(packageInfo.packageName)
        }
        return pName.contains(packageName)
    }
}
