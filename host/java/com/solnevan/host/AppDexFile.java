package com.solnevan.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import dalvik.system.DexFile;

/**
 * The host's part of ARouter.init, registered for every run in robolectric.properties: Android lists
 * the classes of the app's dex; here they are the classes on the class path.
 */
@Implements(DexFile.class)
public class AppDexFile {

    private static List<String> appClasses;

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.enumeration(appClasses());
    }

    private static synchronized List<String> appClasses() {
        if (appClasses == null) {
            List<String> names = new ArrayList<>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                File f = new File(entry);
                try {
                    if (f.isDirectory()) {
                        Path root = f.toPath();
                        try (Stream<Path> files = Files.walk(root)) {
                            files.map(p -> root.relativize(p).toString().replace(File.separatorChar, '/'))
                                    .forEach(name -> addClass(names, name));
                        }
                    } else if (f.isFile() && f.getName().endsWith(".jar")) {
                        try (ZipFile zip = new ZipFile(f)) {
                            zip.stream().forEach(e -> addClass(names, e.getName()));
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            appClasses = names;
        }
        return appClasses;
    }

    private static void addClass(List<String> names, String path) {
        if (path.endsWith(".class")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
