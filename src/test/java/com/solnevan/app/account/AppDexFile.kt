package com.solnevan.app.account

import dalvik.system.DexFile
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.Collections
import java.util.Enumeration
import java.util.zip.ZipFile

/**
 * The host's part of ARouter.init: Android lists the classes of the app's dex, here those on the
 * test's class path. Set for every test in robolectric.properties, as ARouter scans once per sandbox.
 */
@Implements(DexFile::class)
class AppDexFile {
    @Implementation
    fun entries(): Enumeration<String> = Collections.enumeration(appClasses)
}

private val appClasses: List<String> by lazy {
    System.getProperty("java.class.path").split(File.pathSeparator).map(::File).flatMap { f ->
        when {
            f.isDirectory -> f.walk().filter { it.name.endsWith(".class") }
                .map { it.relativeTo(f).path.removeSuffix(".class").replace(File.separatorChar, '.') }.toList()
            f.name.endsWith(".jar") && f.isFile -> ZipFile(f).use { z ->
                z.entries().asSequence().map { it.name }.filter { it.endsWith(".class") }
                    .map { it.removeSuffix(".class").replace('/', '.') }.toList()
            }
            else -> emptyList()
        }
    }
}
