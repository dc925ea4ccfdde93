/*
 * At process start, installs CrashHandler first. It then sets up Fresco image loading,
 * FlowerCollector analytics with page tracking and uncaught-exception capture, and Bugly crash
 * reporting.
 */
package com.nortevia.client.util;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iflytek.sunflower.FlowerCollector;
import com.tencent.bugly.crashreport.CrashReport;

public class TeacherApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        CrashHandler.getInstance().init(getApplicationContext());
        Fresco.initialize(this);
        FlowerCollector.setDebugMode(false);
        // 设置是否开启动态统计功能，传入true则为开启，false为关闭
        FlowerCollector.openPageMode(true);
        FlowerCollector.setCaptureUncaughtException(true);
        CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",false);
    }

}
