package com.weldazo.lorvoro.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 入口类对外的统一接口,主要包括onCreate和onStartQplus两个方法<p>不要对该类做任何混淆
 * 
 */
public class LorvoroBaseApplication {
    /**
     * All state is static, so one plugin is set up per process. onCreate must run before
     * onStartLorvoro.
     */
    private static Bundle initBundle;//传递进入的参数
    private static Context application;//宿主的Application
    private static Class serviceClass;//宿主的serviceClass
    
    private static Object initInstance;//quplus的初始化类
    private static Method getInstanceMethod;
    private static Method onStartMethod;
    
    public final static String EXTRA_LORVORO_INIT_BUNDLE = "com.weldazo.lorvoro.sdk.extra_init_bundle";
    public final static String PROPERTIES_MAIN_CLASS = "main_class";//入口class
    public final static String PROPERTIES_INIT_CLASS = "init_class";//init_class
    public final static String PROPERTIES_SERVICE_CLASS = "service_class";
    
    /**
     * 初始化插件<p>
     * 1 读取配置文件 appCfg.properties 包含main_class,init_class,service_class<p>
     * 2 将主入口activity设置到ProxyActivity<p>
     * 3 获取 service_class 实例<p>
     * 4 初始化  init_class<p>
     * @param application
     * @param initBundle
     */
    private static String initPlugin(Context application, Bundle initBundle) {
        // get config in
        Properties p = new Properties();
        // A missing or unreadable appCfg.properties only prints a trace. The properties then stay
        // empty, and each class load below fails inside its own catch.
        try {
            InputStream in = ResourceLoader.getPluginResources().getAssets()
                    .open("appCfg.properties");
            p.load(in);
            in.close();

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Main Activity
        String mainActivityName = p.getProperty(PROPERTIES_MAIN_CLASS);
        ProxyActivity.getInstance().setMainClass(mainActivityName);
        //Service init
        String serviceClassName = p.getProperty(PROPERTIES_SERVICE_CLASS);
        try {
            if(getInstanceMethod == null) {
            	ClassLoader c = LorvoroBaseApplication.class.getClassLoader();
            	Class c1 = c.loadClass(serviceClassName);
            	getInstanceMethod = c1.getDeclaredMethod("getInstance");
            }
            // Only called to make the service class create its instance now; the returned value is
            // dropped.
            getInstanceMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
      //初始化
        try {
            ClassLoader c = LorvoroBaseApplication.class.getClassLoader();
            String init_class = p.getProperty(PROPERTIES_INIT_CLASS);
            Class c1 = c.loadClass(init_class);
            Method initGetInstance = c1.getDeclaredMethod("getInstance");
            initInstance = initGetInstance.invoke(null);
            Method initMethod = c1.getDeclaredMethod("init", Context.class,Bundle.class);
            initMethod.invoke(initInstance, application,initBundle);
            // If any earlier step throws, onStartMethod stays null and onStartLorvoro returns an
            // empty Intent.
            onStartMethod = c1.getDeclaredMethod("onStartLorvoro", Context.class,Bundle.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceClassName;
    }

    public static Context getApplication() {
        return application;
    }

    public static Class getServiceClass() {
        return serviceClass;
    }

    /**
     * 插件入口,插件宿主通过调用该方法对插件加载
     * 1 加载资源(Resources)<p>
     * 2 加载数据serviceClass<p>
     * 3 加载入口类<p>
     * @param application
     * @param initBundle
     */
    public static void onCreate(Context application, Bundle initBundle) {
        // Resources must load before initPlugin, because the config file is read from the plugin
        // assets. initBundle must carry LORVORO_DEXPATH. A null bundle throws here.
        LorvoroBaseApplication.application = application;
        LorvoroBaseApplication.initBundle = initBundle;
        ResourceLoader.createInstance(application, initBundle.getString("LORVORO_DEXPATH"));
        serviceClass = (Class)initBundle.getSerializable("LORVORO_SERVICE_CLASS");
        String serviceProxyName = LorvoroBaseApplication.initPlugin(application, initBundle);
        // The service class name is written back into the caller's own bundle.
        initBundle.putString("LORVORO_SERVICE_PROXY_CLASS_NAME", serviceProxyName);
        ProxyActivity.getInstance();
    }
    
    /**
     * 1 调用插件引擎init_class实例的方法 onStartLorvoro(Context,Bundle)返回启动的Intent<p>
     * 2 调用者通过返回的Intent跳转到对应的页面<p>
     * @param context
     * @param initBundle
     * @return Intent
     */
    public static Intent onStartLorvoro(Context context, Bundle initBundle) {
        Intent intent;
        try {
            // Any exception, including onStartMethod still being null, gives an empty Intent
            // instead of propagating.
            intent =  (Intent) onStartMethod.invoke(initInstance, context, initBundle);
        } catch (Exception e) {
            e.printStackTrace();
            intent = new Intent();
        }
        return intent;
    }
}
