/*
 * Checks two screens. SettingActivity must show the cache size and empty the cache once the clear
 * dialog is confirmed. AboutActivity must show its version, and its agreement and privacy links
 * must open PublicActivity with a title and a stub-server URL that answers 200.
 */
package com.nortevia.client.teacherPro;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.nortevia.client.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void cacheSizeIsShownAndClearedOnConfirm() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 3 KB goes into the cache dir and 2 KB into the files dir. The label then reads 5.00KB,
        // so both directories are counted.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "b.bin"))) {
            out.write(new byte[2 * 1024]);
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = setting.findViewById(R.id.cache_size);
        // 5 × 1024 bytes is shown with two decimals as 5.00KB.
        assertEquals("5.00KB", size.getText().toString());

        setting.findViewById(R.id.activity_setting_clear).performClick();
        assertTrue(AppHost.clickText(AppHost.shownDialog().getWindow().getDecorView(), setting.getString(R.string.dialog_setting_now_clear)));
        assertEquals(setting.getString(R.string.dialog_setting_finish_delete), ShadowToast.getTextOfLatestToast());
        // An empty cache is shown as "0KB" with no decimals, unlike the nonzero format.
        assertEquals("0KB", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void aboutShowsVersionAndOpensAgreementAndPrivacyPages() throws Exception {
        AppHost.saveServerAddress();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(AppHost.texts(about.getWindow().getDecorView()).contains("v1.0"));
        // Each row holds the link text to click, the expected isPrivy extra and the page file
        // under law/.
        String[][] pages = {{"《用户协议》", "用户协议", "law1.html"}, {"《隐私政策》", "隐私政策", "lps_js_yszc.html"}};
        for (String[] page : pages) {
            assertTrue(AppHost.clickText(about.getWindow().getDecorView(), page[0]));
            Intent next = AppHost.nextStarted(about);
            assertEquals(PublicActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(page[1], next.getStringExtra("isPrivy"));
            assertEquals(AppHost.server().getBaseUrl() + "law/" + page[2], next.getStringExtra("url"));
            // The link must be served by the stub server, not just be formed correctly.
            assertEquals(HttpURLConnection.HTTP_OK, ((HttpURLConnection) new URL(next.getStringExtra("url")).openConnection()).getResponseCode());
        }
    }
}
