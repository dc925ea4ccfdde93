package com.nortevia.client;

import android.os.Environment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.nortevia.client.util.TeacherApplication;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's fixes, not the app's, around the real TeacherApplication.onCreate: Robolectric leaves
 * ApplicationInfo.nativeLibraryDir null, so Fresco's SoLoader is put in test mode first.
 */
public class TestTeacherApplication extends TeacherApplication {
    @Override
    public void onCreate() {
        // Done before super.onCreate, which starts Fresco and with it SoLoader.
        SoLoader.setInTestMode();
        // A phone's external storage is mounted, where reports, avatars and the APK are written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Cleared before super.onCreate so any root read from then on comes from this run's
        // storage directories.
        clearFileProviderRoots();
        super.onCreate();
        // Native memory chunks and the native transcoder can't load on the JVM: the same Fresco
        // on Java buffers, so images decode and show.
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
    }

    /** FileProvider keeps the roots it read in a static cache, but each test has new storage directories. */
    private static void clearFileProviderRoots() {
        try {
            // Private field read by name; if it is not found, the start fails below rather than
            // keeping stale roots.
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Stops the application start instead of running with roots from an earlier test.
            throw new IllegalStateException(e);
        }
    }
}
