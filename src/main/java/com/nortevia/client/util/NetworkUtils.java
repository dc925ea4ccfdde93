/*
 * Reports whether the device's active network is available or connected, and groups two helpers.
 * AppRestarter asks the system to open the app's launch screen shortly and then kills the current
 * process. DialogUtil builds ConfirmDialog instances whose buttons close the dialog before calling
 * the listener. Both network checks go through getActiveNetworkInfo and read a missing service or
 * no active network as false.
 */
package com.nortevia.client.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.View;

import com.nortevia.client.contract.DialogListener;
import com.nortevia.client.contract.ItemDialogListener;
import com.nortevia.client.ui.dialog.ConfirmDialog;

/**
 * 网络状态检查；内含崩溃后重启应用的 AppRestarter 和确认对话框的 DialogUtil
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager gives null, which both checks treat as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 是否有可用的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * 网络是否已连接
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 重启应用：稍后由系统重新打开启动页，然后结束当前进程
     */
    public static class AppRestarter {

        /**
         * Holds the application context rather than the caller's, so the lasting instance does not
         * keep an activity reachable.
         */
        private static AppRestarter instance;
        private Context context;

        private AppRestarter(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Only the first call's context is used. Later calls return the same instance and ignore
         * their argument.
         */
        public static synchronized AppRestarter getInstance(Context context) {
            if (instance == null) {
                instance = new AppRestarter(context);
            }
            return instance;
        }

        public void restart() {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                // NEW_TASK lets the intent start from a non-activity context, and CLEAR_TASK makes
                // the relaunch begin on a fresh task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The alarm is set 500 ms ahead on wall-clock time, so the system opens the launch
                // screen after this process is gone.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
            }
            // The process is killed even when no launch intent was found, and in that case nothing
            // reopens the app.
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * 确认对话框：按钮点击后先关闭对话框，再回调监听
     */
    public static class DialogUtil {

        /**
         * 标题、内容、确认和取消按钮的对话框；必须选择其一，不能用返回键或点外部关闭
         */
        public static void showDialog(Context context, int titleRes, String content, int confirmRes, int cancelRes,
                                      final ItemDialogListener listener) {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            // Back and outside taps cannot dismiss the dialog, so the user closes it through one
            // of the two buttons.
            dialog.setCancelable(false);
            dialog.setTitleText(titleRes);
            dialog.setContentText(content);
            dialog.setPositiveButton(confirmRes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the listener runs, so anything the listener
                    // opens appears with this dialog already gone.
                    dialog.close();
                    listener.onConfirm(dialog, v);
                }
            });
            dialog.setNegativeButton(cancelRes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.close();
                    listener.onCancel(dialog, v);
                }
            });
        }

        /**
         * 标题、内容、确认和取消按钮的对话框，监听收到对话框本身（可读 isChecked）
         */
        public static void showConfirmDialog(Context context, int titleRes, String message, int positiveRes,
                                             final DialogListener listener, int negativeRes) {
            // setCancelable is not called here. Whether back or an outside tap closes this dialog
            // without either callback depends on ConfirmDialog's default.
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitleText(titleRes);
            dialog.setContentText(message);
            dialog.setPositiveButton(positiveRes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.close();
                    listener.onPositiveClick(dialog, v);
                }
            });
            dialog.setNegativeButton(negativeRes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.close();
                    listener.onNegativeClick(dialog, v);
                }
            });
        }
    }
}
