/*
 * Checks the connectivity receiver's notice across three broadcasts. With the default active
 * network, no toast appears. With no active network, one net_error toast appears while
 * FileListActivity runs. After that screen is destroyed, another broadcast shows nothing. Counts
 * are compared to a baseline taken after setup, so toasts from launch do not count.
 */
package com.nortevia.client.receiver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.nortevia.client.AppHost;
import com.nortevia.client.teacherPro.FileListActivity;
import com.nortevia.client.teacherPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetWorkChangReceiverTest {

    @Test
    public void lostConnectivityShowsNoticeWhileAScreenIsOpen() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ActivityController<FileListActivity> screen = Robolectric.buildActivity(FileListActivity.class).setup();
        int shown = ShadowToast.shownToastCount();

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The predicate is never true, so this just runs for 200 ms, letting any late toast appear
        // before the count is checked.
        AppHost.idleUntil(() -> false, 200);
        assertEquals(shown, ShadowToast.shownToastCount());

        // A null active network info is the disconnected state the next broadcast reports.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idleUntil(() -> ShadowToast.shownToastCount() > shown, 2000);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());

        // Destroys the only open screen while the network is still gone, so an unchanged count
        // shows the notice depends on an open screen.
        screen.pause().stop().destroy();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idleUntil(() -> false, 200);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }
}
