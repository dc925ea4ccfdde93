/*
 * A singleton, process-wide handler for uncaught exceptions. init() stores a context and the
 * previous default handler, then installs the singleton in its place. Each crash is first reported
 * to FlowerCollector. It is then either passed to the previous handler or, after a one-second
 * pause, followed by a restart through AppRestarter.
 */
package com.nortevia.client.util;

import android.content.Context;
import android.util.Log;

import com.iflytek.sunflower.FlowerCollector;
import com.nortevia.client.util.NetworkUtils.AppRestarter;

import java.util.HashMap;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private static HashMap<String, String> extraInfo = new HashMap<String, String>();
    private static CrashHandler instance;

    public static synchronized CrashHandler getInstance() {
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    /**
     * 初始化工作
     */
    public void init(Context context){
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }



    /**
     * 捕捉到异常
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        FlowerCollector.onError(context,t.getName(), e.getMessage());
        // hasError is true for any non-null throwable, so every real crash takes the restart
        // branch.
        if (!hasError(e) && defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                Log.e("AppCrashHandler", "error : ", e1);
            }
            AppRestarter.getInstance(context).restart();
        }
    }

    private boolean hasError(Throwable e){
        return e != null;
    }

}
