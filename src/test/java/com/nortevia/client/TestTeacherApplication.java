package com.nortevia.client;

import com.facebook.soloader.SoLoader;
import com.nortevia.client.util.TeacherApplication;

/**
 * The host's fix, not the app's: Robolectric leaves ApplicationInfo.nativeLibraryDir null, so
 * Fresco's SoLoader is put in test mode before the real TeacherApplication.onCreate runs.
 */
public class TestTeacherApplication extends TeacherApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
