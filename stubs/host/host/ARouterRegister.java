/*
 * Stand-in for the arouter-register build plugin. In a real build the plugin writes the app's route
 * classes (package com.alibaba.android.arouter.routes: ARouter$$Root$$*, ARouter$$Providers$$*,
 * ARouter$$Interceptors$$*) into LogisticsCenter's register calls; without it ARouter.init looks for them
 * in the APK's dex files, which do not exist under Robolectric. After the app's ARouter.init (in its
 * Application), register() finds those classes on the class path, registers them through
 * LogisticsCenter's own register method, and finishes ARouter's start (its interceptor service) the way
 * init does. Used by the tests and by StartApp.
 */
package host;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ARouterRegister {
    private static final String ROUTES = "com.alibaba.android.arouter.routes";

    private ARouterRegister() {
    }

    /**
     * Registers the route classes on the class path into ARouter, once ARouter.init has run for this
     * application. Each Robolectric test has a new application while ARouter's state is static, so
     * ARouter's context is pointed at the current application as well.
     */
    public static void register(Application app) {
        try {
            ClassLoader loader = LogisticsCenter.class.getClassLoader();
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String name : routeClasses(loader)) {
                register.invoke(null, name);
            }
            Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter", true, loader);
            set(router, "mContext", app);
            set(LogisticsCenter.class, "mContext", app);
            // ARouter.init fetched its interceptor service before any route was known; fetch it now.
            Method afterInit = router.getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("cannot register the ARouter routes", e);
        }
    }

    /** Root, Providers and Interceptors classes of the routes package, from folders and jars. */
    private static TreeSet<String> routeClasses(ClassLoader loader) throws IOException {
        TreeSet<String> names = new TreeSet<>();
        String path = ROUTES.replace('.', '/');
        Enumeration<URL> urls = loader.getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String entry = e.nextElement().getName();
                    if (entry.startsWith(path + "/") && entry.indexOf('/', path.length() + 1) < 0) {
                        add(names, entry.substring(path.length() + 1));
                    }
                }
            } else if ("file".equals(url.getProtocol())) {
                String[] files = new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8.name())).list();
                if (files != null) {
                    for (String file : files) {
                        add(names, file);
                    }
                }
            }
        }
        return names;
    }

    private static void add(TreeSet<String> names, String file) {
        if (file.endsWith(".class") && (file.startsWith("ARouter$$Root$$") || file.startsWith("ARouter$$Providers$$")
                || file.startsWith("ARouter$$Interceptors$$"))) {
            names.add(ROUTES + "." + file.substring(0, file.length() - ".class".length()));
        }
    }

    private static void set(Class<?> cls, String field, Context value) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
