/*
 * Covers ChangePwdActivity against the stub server. A wrong old password is refused, with the
 * dialog shown during the request and hidden after. A correct one changes the stored password,
 * finishes the screen and opens LoginActivity, and the new password then works for a fresh
 * sign-in. passwordRules checks the local validation order, and that none of those submits reaches
 * user/pwd/update.
 */
package com.nortevia.client.teacherPro;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.nortevia.client.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    private ChangePwdActivity activity;

    private void submit(String old, String pwd, String sure) {
        activity.old_pwd.setText(old);
        activity.new_pwd.setText(pwd);
        activity.sury_pwd.setText(sure);
        // Resetting before each click means getTextOfLatestToast can only return a toast from this
        // submit.
        ShadowToast.reset();
        activity.btn_suery.performClick();
    }

    private String error(EditText e) {
        return e.getError() == null ? null : e.getError().toString();
    }

    private String str(int id) {
        return activity.getString(id);
    }

    @Test
    public void changedPasswordHoldsForNextSignIn() throws Exception {
        BackendServer server = AppHost.server();
        String phone = "13800000014";
        AppHost.signIn(phone, "change014");
        activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();

        submit("wrong014", "changed14", "changed14");
        // The dialog is shown at the click itself, before the server answers.
        assertTrue(activity.isDialogShowing());
        assertTrue(AppHost.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(activity.isDialogShowing());
        // A refused change leaves the server's stored password as it was.
        assertEquals("change014", server.passwordOf(phone));

        submit("change014", "changed14", "changed14");
        assertTrue(activity.isDialogShowing());
        assertTrue(AppHost.idleUntil(activity::isFinishing, 10000));
        // Extra idle time lets the dialog close after the activity starts finishing.
        AppHost.idleUntil(() -> false, 200);
        assertFalse(activity.isDialogShowing());
        assertEquals(str(R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());
        Intent next = AppHost.nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Clears the saved UserInfo preferences so no stored account remains before signing in
        // again with the new password.
        activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().clear().commit();
        AppHost.signIn(phone, "changed14");
        assertEquals("changed14", server.passwordOf(phone));
    }

    @Test
    public void passwordRules() throws Exception {
        BackendServer server = AppHost.server();
        AppHost.useServerAddresses();
        int updates = server.requestCount("user/pwd/update");
        activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();

        // With all three fields empty, each gets its error and focus ends on the confirm field,
        // the last one checked.
        submit("", "", "");
        assertEquals(str(R.string.change_pwd_old_warning), error(activity.old_pwd));
        assertEquals(str(R.string.change_pwd_new_warning), error(activity.new_pwd));
        assertEquals(str(R.string.change_pwd_sure_warning), error(activity.sury_pwd));
        assertTrue(activity.sury_pwd.isFocused());
        // When only the old field is empty, only it gets an error and focus moves to it.
        submit("", "abc", "abc");
        assertEquals(str(R.string.change_pwd_old_warning), error(activity.old_pwd));
        assertNull(error(activity.new_pwd));
        assertNull(error(activity.sury_pwd));
        assertTrue(activity.old_pwd.isFocused());

        // New equal to old is refused with the same toast as confirm equal to old, so old is
        // compared with both fields before new and confirm are compared.
        submit("abc", "abc", "abd");
        assertEquals(str(R.string.change_pwd_new_old_warning), ShadowToast.getTextOfLatestToast());
        submit("abc", "abd", "abc");
        assertEquals(str(R.string.change_pwd_new_old_warning), ShadowToast.getTextOfLatestToast());
        // Three different values pass the old-password comparison and fail only on new versus
        // confirm.
        submit("abc", "abd", "abe");
        assertEquals(str(R.string.change_pwd_sure_new_warning), ShadowToast.getTextOfLatestToast());
        // Failures reported by toast leave no error on the old field.
        assertNull(error(activity.old_pwd));

        // After idling, no submit has reached the update endpoint and the screen is still open.
        AppHost.idleUntil(() -> false, 200);
        assertEquals(updates, server.requestCount("user/pwd/update"));
        assertFalse(activity.isFinishing());
    }
}
