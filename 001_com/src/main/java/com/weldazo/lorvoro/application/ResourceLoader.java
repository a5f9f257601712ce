/*
 * Builds a Resources object over a plugin APK file and keeps it in a static field, so plugin code
 * can read strings, colours, drawables and layouts from it. createInstance runs the load once. The
 * load parses the APK with the platform's PackageParser to get the package name, adds the file to
 * a new AssetManager, and wraps that in Resources with the host application's display metrics and
 * configuration. Every getter reads the static pluginResources, so a successful load must come
 * first.
 */
package com.weldazo.lorvoro.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 资源加载器
 *  
 */
public class ResourceLoader {
    /**
     * Shared by every caller and null until a load succeeds. Each getter dereferences it, so the
     * getters throw before createInstance has loaded a file.
     */
    private static Resources pluginResources;
    /**
     * Set from the parsed package before the asset step, so a load that fails later can still
     * leave it changed.
     */
    private static String packageName;

    private static ResourceLoader instance;
    /**
     * Result of the constructor's load; createInstance drops the instance when it is false.
     */
    private boolean loaded;

    /**
     * 加载插件资源
     * @param application
     * @param filePath
     */
    private ResourceLoader(Context application, String filePath) {
        loaded = loadPluginResources(application, filePath);
    }

    public static Resources getPluginResources() {
        return pluginResources;
    }

    /**
     * Parses the layout XML from the plugin Resources but builds the views with the given context.
     * With a null root, the root's layout_ attributes take effect only once the view is added to a
     * parent.
     */
    public static View inflateLayout(Context context, int id) {
        return LayoutInflater.from(context).inflate(
                getPluginResources().getLayout(id), null);
    }

    /**
     * Only the first call that loads keeps an instance. Later calls return it even when given
     * another path. A failed load returns null, and the next call tries again.
     */
    public static ResourceLoader createInstance(Context application, String filePath) {
        if (instance == null) {
            instance = new ResourceLoader(application, filePath);
            if (!instance.loaded) {
                instance = null;
            }
        }
        return instance;
    }

    public static String getPluginString(int id) {
        return getPluginResources().getString(id);
    }
    
    public static int getPluginColor(int id) {
        return getPluginResources().getColor(id);
    }

    /**
     * 从apk中获取资源
     * @param application
     * @param filePath
     * @return
     */
    private boolean loadPluginResources(Context application, String filePath) {
        boolean result = true;
        // The concatenation turns a null path into a file named null instead of throwing, and that
        // normally fails the existence check.
        File file = new File("" + filePath);
        if (!file.exists()) {
            System.out.println("Invalid file path!");
            return false;
        }

        try {
            // PackageParser is not in the public SDK, so it is reached by reflection. parsePackage
            // runs with flags 0, and only the resulting package's applicationInfo field is used.
            Class<?> packageParserClass = Class
                    .forName("android.content.pm.PackageParser");
            // 使用反射初始化PackageParser实例
            Object packageParser = packageParserClass.getConstructor().newInstance();

            Method parsePackageMethod = packageParserClass.getDeclaredMethod(
                    "parsePackage", new Class[] { File.class, int.class });
            Object packageObj = parsePackageMethod.invoke(packageParser,
                    new Object[] { new File(filePath), 0 });
            if (packageObj == null) {
                return false;
            }
            Field appInfoField = packageObj.getClass().getDeclaredField(
                    "applicationInfo");
            if (appInfoField.get(packageObj) == null) {
                return false;
            }

            ApplicationInfo appInfo = (ApplicationInfo) appInfoField
                    .get(packageObj);
            packageName = appInfo.packageName;

            // A fresh AssetManager with the APK's path added, so resource ids are looked up in the
            // plugin file.
            Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
            Object assetMag = assetMagCls.newInstance();
            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", new Class[] {String.class});
            assetMag_addAssetPathMtd.invoke(assetMag, new Object[] {filePath});

            Resources res = application.getResources();
            // The constructor is matched by the runtime classes of the host's metrics and
            // configuration, which are used as they stand at load time.
            Constructor<?> ctor = Resources.class.getConstructor(assetMag.getClass(),
                    res.getDisplayMetrics().getClass(), res.getConfiguration()
                            .getClass());
            pluginResources = (Resources) ctor.newInstance(assetMag,
                    res.getDisplayMetrics(), res.getConfiguration());
            
        } catch (Exception e) {
            // Any reflection or parse failure is printed and reported as false, and
            // pluginResources keeps whatever value it had before.
            e.printStackTrace();

            result = false;
        }

        return result;
    }

    public static Drawable getPluginDrawable(int id) {
        return getPluginResources().getDrawable(id);
    }
}
