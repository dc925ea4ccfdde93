/*
 * Shows the signed-in user's name, phone and locally stored avatar, and routes taps to settings,
 * password change, about, a report file list, logout or avatar replacement. Avatar replacement
 * runs as a chain of steps. The photo dialog asks for camera or storage permission, and
 * pendingAction records which step dispatchPendingAction runs once storage is granted. Gallery or
 * camera results come back to onActivityResult and go to a crop activity; its bitmap is rounded,
 * shown and written on a background thread. The avatar file is named from the MD5 of the stored
 * phone plus ".png" inside imageDir, and photoUri points at that file for both loading and camera
 * output.
 */
package com.nortevia.client.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nortevia.client.contract.HomeContract;
import com.nortevia.client.presenter.UserPresenter;
import com.nortevia.client.teacherPro.AboutActivity;
import com.nortevia.client.teacherPro.ChangePwdActivity;
import com.nortevia.client.teacherPro.FileListActivity;
import com.nortevia.client.teacherPro.LoginActivity;
import com.nortevia.client.teacherPro.R;
import com.nortevia.client.teacherPro.SettingActivity;
import com.nortevia.client.ui.StatusBarHelper;
import com.nortevia.client.ui.dialog.ConfirmDialog;
import com.nortevia.client.ui.dialog.PopupDialog;
import com.nortevia.client.util.BitmapUtils;
import com.nortevia.client.util.FileUtils;
import com.nortevia.client.util.MD5Util;
import com.nortevia.client.util.PreferenceUtils;

import java.io.File;

import me.weyye.hipermission.PermissionCallback;

/**
 * 用户中心模块控制类
 * @use 1.更换本地头像 2.查看我的评估报告 3.重置密码 4.关于 5.退出账号
 */
@SuppressLint("ValidFragment")
public class PersonalFragment extends BaseFragment implements View.OnClickListener, HomeContract.View {

/*用户头像控件*/
public @BindView(R.id.user_head) SimpleDraweeView userHead;
/*用户名称控件*/
public @BindView(R.id.user_name_set) TextView name_set;
/*用户账号*/
public @BindView(R.id.user_account_set) TextView account_set;
/*我的评估报告*/
public @BindView(R.id.personal_report) Button myReport;

/**
 * Note: context comes from the constructor; when the system recreates the fragment through the
 * empty one, initView falls back to getContext().
 */
private final String TAG = "PersonalFragment.class";
    
    /**
     * initView always replaces this with a new UserPresenter, so one passed through setPresenter
     * before that is overwritten.
     */
    private HomeContract.Presenter presenter;
    
    private Context context;
    
    /**
     * Rebuilt on each avatar tap; closed by its own buttons and in onDestroy.
     */
    private PopupDialog photoDialog = null; //弹出提示框
    
    private ConfirmDialog exitDialog = null; //退出账号弹窗

    /**
     * Set in loadSavedAvatar to the avatar file. Camera capture writes there, and request code 2
     * crops from it.
     */
    private Uri photoUri = null; //保存图片地址的Uri

    /**
     * Empty until initView computes it from the phone number.
     */
    private String imageFileName = "";

    /**
     * 1 opens the report file list, 2 the gallery, 3 the camera; 0 matches no case in
     * dispatchPendingAction, so nothing runs.
     */
    private int pendingAction = 0; //下一步的操作；

    /**
     * Evaluated when the fragment is constructed, from FileUtils.getExternalPath().
     */
    private String imageDir = FileUtils.getExternalPath() + "/lps.client.teacherPro/tx"; //保存图片的根据目录

    public PersonalFragment() {

    }

    public PersonalFragment(Context context) {
        this.context = context;
    }
    
    public static PersonalFragment newInstance(Context context) {
        return new PersonalFragment(context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_layout, null);
    }
    
    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initView(View view) {
        if (context == null) {
            context = getContext();
        }
        // A new presenter is built each time the view is set up, using the context resolved just
        // above.
        presenter = new UserPresenter(this,context);
        view.findViewById(R.id.setting).setOnClickListener(this);
        view.findViewById(R.id.personal_pwd_reset).setOnClickListener(this);
        view.findViewById(R.id.personal_about).setOnClickListener(this);
        view.findViewById(R.id.personal_exit).setOnClickListener(this);
        myReport.setOnClickListener(this);

        //按状态栏高度设置按钮的上边距
        int statusBarHeight = new StatusBarHelper(getActivity()).getConfig().getStatusBarHeight();

        // The report button is pushed down by the status bar height, e.g. a 24 px bar gives a 24
        // px top margin. The cast requires the button's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) myReport.getLayoutParams();
        layoutParams.setMargins(0,statusBarHeight,0,0);
        myReport.setLayoutParams(layoutParams);

        //设置用户名称
        String name = PreferenceUtils.getString(context, "UserInfo", "use_name");
        String phone = PreferenceUtils.getString(context, "UserInfo", "phone");
        // Naming the file after the phone's MD5 gives each account on the device its own avatar
        // file.
        imageFileName = MD5Util.md5(phone) + ".png";
        //设置对应的人名电话
        name_set.setText(name);
        account_set.setText(phone);
        // The avatar below is loaded even without network, since it only reads local storage.
        if (isNetworkConnected(context)) { //检测是否有网络连接
            presenter.start(); //运行MVP的入口方法
        } else {
            showToast(R.string.net_error);
        }

        //加载本地保存的头像
        loadSavedAvatar();
    }

    /**
     * 处理头像
     */
    private void loadSavedAvatar() {
        try {
            // A null URI leaves the view as it was and photoUri null, and with photoUri null,
            // camera results are dropped in request code 2.
            File file = new File(imageDir, imageFileName);
            photoUri = FileUtils.getUriForFile(context, file);
            if (null == photoUri) return;
            userHead.setImageURI(photoUri);
            userHead.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    @Override
    protected void initData(Bundle savedInstanceState) { }
    
    @Override
    protected void loadData() {
       // The avatar listener is set here rather than in initView, so avatar taps open the dialog
       // only after loadData has run.
       userHead.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // Request codes: 1 comes from startGalleryPick, 2 from startCameraCapture and 3 from
            // cropImage.
            case 1: //选择本地相册路径
                if (intent == null) return;
                Uri uri = intent.getData(); //获取选择的相册的路径
                if (uri == null) return;
                cropImage(uri);
                break;
            case 2: //拍照
                if (photoUri == null) return; //照片文件不存在的话
                cropImage(photoUri); //根据照片路径进行图片裁剪
                break;
            case 3:
                // With a null intent, control falls through to default, which also does nothing.
                if (intent != null) {
                    Bundle extras = intent.getExtras(); //解包
                    if(extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        if (photo == null) return;
                        // The bitmap is rounded before it is shown and saved, so the file holds
                        // the round version.
                        photo = BitmapUtils.toRoundBitmap(photo);
                        showHeadBitmap(photo); //显示裁剪后的图片
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * 显示头像
     * @param photo
     */
    private void showHeadBitmap(Bitmap photo) {
        // Saving starts on a background thread, and the bitmap is shown at once without waiting
        // for the write.
        saveHeadBitmap(photo); //保存图片到本地中
        userHead.setImageBitmap(photo); //显示到对应的imageBox中


    }

    /**
     * 图片裁剪
     * @param uri
     */
    public void cropImage(Uri uri){
        // Asks for a 1:1 crop at 200×200 with return-data true, so the result bitmap comes back in
        // the "data" extra that request code 3 reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android 7.0 and later, these grants let the crop app read and write the passed
            // content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showToast(R.string.personal_tx_error);
        }
    };

    /**
     * 保存头像图片到本地
     * @param photo
     */
    private void saveHeadBitmap(final Bitmap photo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a false result reports back, by posting an empty message to handler.
                boolean res = BitmapUtils.saveBitmap(imageDir, imageFileName, photo);
                if(!res){
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting: //设置
                startActivity(SettingActivity.class);
                break;
            case R.id.user_head: //更换本地头像的对话框
                showPhotoDialog();
                break;
            case R.id.personal_pwd_reset: //重置密码
                startActivity(ChangePwdActivity.class);
                break;
            case R.id.personal_about: //关于
                startActivity(AboutActivity.class);
                break;
            case R.id.personal_exit: //退出登陆
                showExitDialog();
                break;
            case R.id.personal_report:
                //请求"我的评估报告"相关服务
                pendingAction = 1;
                requestStoragePermission();
                break;

        }
    }
    
    /**
     * 退出账号
     */
    private void showExitDialog() {
        // A new dialog is built on every tap. The one kept in this field is the one closed in
        // onDestroy().
        exitDialog = new ConfirmDialog(context);
        exitDialog.setTitleText(R.string.dialog_exit_title);
        exitDialog.setContentText(R.string.dialog_exit_content);
        exitDialog.setPositiveButton(R.string.dialog_exit_exit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkConnected(context)) { //检查网络连接
                    // Logout is requested only when the network is up, while the dialog closes
                    // either way.
                    presenter.logout();
                } else {
                    showToast(R.string.net_error);
                }
                exitDialog.close();
            }
        });
        exitDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.close();
            }
        });
    }
    
    /**
     * 选择本地图片和拍照共同的对话框对应的布局
     */
    private void showPhotoDialog() {
        // A bottom-aligned dialog sized by the ratios 1.0 and 0.38 relative to the activity.
        photoDialog = PopupDialog.with(context)
                .setGravity(Gravity.BOTTOM)
                .setSizeRatio(getActivity(), 1.0, 0.38);
        Window window = photoDialog.showContent(R.layout.dialog_user_pic_);

        //获取对话框中的选项
        TextView nativePicture = (TextView) window.findViewById(R.id.user_pic_native_picture);
        TextView photo = (TextView) window.findViewById(R.id.user_pic_photo);
        TextView cancel = (TextView) window.findViewById(R.id.user_pic_cancle);

        //本地照片选择
        nativePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //监听对应的本地
                pendingAction = 2;
                // Gallery picking waits for storage permission; pendingAction 2 makes the grant
                // open the picker.
                requestStoragePermission();
                if (photoDialog != null) {
                    photoDialog.close();
                }
            }
        });

        //拍照
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera needs two grants in turn: camera here, then storage after the SD-card
                // check.
                requestCameraPermission();
                if (photoDialog != null) {
                    photoDialog.close();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoDialog != null) {
                    photoDialog.close();
                }
            }
        });

    }
    
    private void requestStoragePermission() {
        // Only the grant callback acts; deny, close and finish do nothing.
        requestPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            public void onGuarantee(String permission, int position) {
                dispatchPendingAction();
            }

            public void onClose() {
            }

            public void onFinish() {
            }

            public void onDeny(String permission, int position) {
            }
        });
    }

    private void dispatchPendingAction() {
        switch (pendingAction) {
            case 2:
                startGalleryPick();
                break;
            case 3:
                startCameraCapture();
                break;
            case 1:
                //跳转到显示文件列表界面处
                startActivity(FileListActivity.class);
                break;
        }
    }
    private void requestCameraPermission() {
        requestPermission(getContext(), Manifest.permission.CAMERA, new PermissionCallback() {
            public void onGuarantee(String permission, int position) {
                checkSdCardForCapture();
            }

            public void onClose() {
            }

            public void onFinish() {
            }

            public void onDeny(String permission, int position) {
            }
        });

    }

    private void checkSdCardForCapture() {
        // Without a mounted SD card, capture stops with a toast and storage permission is not
        // requested.
        if (!FileUtils.isSdCardMounted()) {
            showToast(R.string.dialog_file_sd);
        }else {
            pendingAction = 3;
            requestStoragePermission();
        }
    }

    private void startCameraCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The camera writes the full image to photoUri instead of returning it, so request code 2
        // crops from that file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        //使用outputFormat来设置图片保存为png格式
        intent.putExtra("return-data",false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        // The capture is started only if some app can handle the intent, but the transition below
        // runs either way.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivityForResult(intent, 2);
        }
        getActivity().overridePendingTransition(R.anim.fade_out,R.anim.fade_in);
    }

    /**
     * 获取本地相册路径中的图片
     */
    private void startGalleryPick() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Picks from external images; the chosen URI returns in intent.getData() for request code
        // 1.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra("return-image",true);
        startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.fade_out,R.anim.fade_in);
    }


    @Override
    public void showLoading() {
       showProgressDialog();
    }
    
    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }
    
    /**
     * 清除保存的用户id并回到登录界面
     */
    @Override
    public void onLoggedOut() {
        PreferenceUtils.saveString(context, "uid", "UserInfo", "");
        dismissProgressDialog();
        // Here login is opened with startActivity, whereas showError in the exam list uses
        // startActivityAndFinish.
        startActivity(LoginActivity.class);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both dialogs are closed and released on destroy, so neither stays open after the
        // fragment is gone.
        if (exitDialog != null) {
            exitDialog.close();
            exitDialog = null;
        }
        if (photoDialog != null) {
            photoDialog.close();
            photoDialog = null;
        }
    }
    
    @Override
    public void showMessage(String message) {
        // A presenter message ends the loading indicator before the toast appears.
        dismissProgressDialog(); //关闭对应的加载数据信息的动画
        showToast(message); //显示加载数据的信息
    }
}
