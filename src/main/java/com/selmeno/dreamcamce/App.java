/*
 * Application entry point. onCreate stores the instance in a static field, sets up the crash
 * handler and the GzTbSdk database and app reference. The image loader, custom filter, resource
 * class and preloader are set up only later, when some caller invokes the static init().
 */
package com.selmeno.dreamcamce;

import com.selmeno.comms.ap.GzTbSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorvinia.pulse.filter.LorviNiaFilter;

import org.lasque.tusdkpulse.core.TuSdk;
import org.lasque.tusdkpulse.core.TuSdkApplication;

public class App extends TuSdkApplication {

    private static App myApplication;

    /**
     * Uses the static instance as the image loader's context, so onCreate must have run first.
     */
    public void myInit() {
        // 初始化图片加载器
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(myApplication));
        // 注册自定义滤镜
        LorviNiaFilter.register();
        // 设置自定义的资源包入口类
        TuSdk.setResourcePackageClazz(R.class);
        // 关闭Log
        setEnableLog(false);
        // 初始化预加载
        initPreLoader(getApplicationContext(), "YOUR_LORVINIA_APP_KEY");
    }

    public static void init() {
        // Throws NullPointerException if called before onCreate has set myApplication.
        myApplication.myInit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        //获取CrashHandler实例
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        GzTbSdk.instance().setdb();
        GzTbSdk.instance().setApps(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
