/*
 * Hosts four tabbed fragments in a ViewPager and keeps a bottom navigation bar, the tab
 * backgrounds and an optional title bar in step with the pager, whether the page changes by a tap
 * or by a swipe. Taps go through navItemListener, which styles the tabs and moves the pager.
 * Swipes and pager moves go through onPageSelected, which checks the matching menu item and
 * applies the same styling. The two paths share currentMenuItem. When the network is up, a granted
 * storage permission leads to an update check, and coming back from the unknown-sources settings
 * screen retries the APK install. Crash reports are tagged with a stored phone number, and page
 * starts and ends are reported to FlowerCollector.
 */
package com.nortevia.client.teacherPro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.iflytek.sunflower.FlowerCollector;
import com.nortevia.client.adapter.FragmentPageAdapter;
import com.nortevia.client.fragment.AttentionFragment;
import com.nortevia.client.fragment.ExamBatchFragment;
import com.nortevia.client.fragment.PersonalFragment;
import com.nortevia.client.fragment.ResourceFragment;
import com.nortevia.client.ui.BottomNavigationViewExt;
import com.nortevia.client.update.UpdateDialogManager;
import com.nortevia.client.util.AppConstants;
import com.nortevia.client.util.PreferenceUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import me.weyye.hipermission.PermissionCallback;

public class MainActivity extends BaseActivity {
    /**
     * Request code for the unknown-sources settings screen opened in onInstallPermissionMissing;
     * onActivityResult matches on it before calling installApk.
     */
    private final int installRequestCode = 1000;
    @BindView(R.id.navigation)
    public BottomNavigationViewExt mNavigation;
    @BindView(R.id.item_title)
    public RelativeLayout itemTitle;
    @BindView(R.id.main_title)
    public TextView title;
    @BindView(R.id.fragment_layout)
    public ViewPager mViewPager;
    private ArrayList<Fragment> fragments;
    /**
     * Set only in checkForUpdate, so it stays null when the storage permission was never granted;
     * onActivityResult checks for that before installing.
     */
    private UpdateDialogManager appUpdater;
    /**
     * Item views in menu order; initData reads indexes 0 to 3, so the menu needs at least four
     * items, one per fragment.
     */
    private BottomNavigationItemView[] navItemViews;
    private BottomNavigationItemView tabItemData;
    private BottomNavigationItemView tabItemResource;
    private BottomNavigationItemView tabItemAttention;
    private BottomNavigationItemView tabItemPersonal;
    /**
     * Item last checked by a tap or a page change; while it is still null, onPageSelected unchecks
     * item 0, which the bar checks at start.
     */
    private MenuItem currentMenuItem;

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Every id that MainActivity_ViewBinding looks up must exist in this layout.
        setContentView(R.layout.activity_main);
    }

    @Override
    public void handleExtras(Bundle extras) {
    }

    @SuppressLint({"ResourceAsColor", "RestrictedApi"})
    @Override
    public void initData() {
        // initFragments must run before the FragmentPageAdapter below is built from the fragments
        // list.
        setCrashUserId();
        initFragments();
        // A null tint list keeps the icon drawables in their own colors instead of tinting them by
        // checked state.
        mNavigation.setItemIconTintList(null);
        mNavigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        mNavigation.setOnNavigationItemSelectedListener(navItemListener);
        navItemViews = mNavigation.getBottomNavigationItemViews();
        // Tab index equals pager position: 0 data, 1 resource, 2 attention, 3 personal, in the
        // same order as initFragments.
        tabItemData = navItemViews[0];
        tabItemResource = navItemViews[1];
        tabItemAttention = navItemViews[2];
        tabItemPersonal = navItemViews[3];

        FragmentPageAdapter pageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bar in step on a swipe: it clears the previously checked item, or item
                // 0 when nothing has been tracked yet, then checks the item at position.
                if (currentMenuItem != null) {
                    currentMenuItem.setChecked(false);
                } else {
                    mNavigation.getMenu().getItem(0).setChecked(false);
                }
                currentMenuItem = mNavigation.getMenu().getItem(position);
                currentMenuItem.setChecked(true);
                // This duplicates the styling in navItemListener: the selected tab gets
                // color_txt_white and the others color_dft_txt; pages 0 and 3 hide the title bar,
                // while 1 and 2 show it with their own title, so change both places together.
                switch (position) {
                    case 0:
                        tabItemData.setBackgroundResource(R.color.color_txt_white);
                        tabItemResource.setBackgroundResource(R.color.color_dft_txt);
                        tabItemAttention.setBackgroundResource(R.color.color_dft_txt);
                        tabItemPersonal.setBackgroundResource(R.color.color_dft_txt);
                        itemTitle.setVisibility(View.GONE);
                        break;
                    case 1:
                        tabItemData.setBackgroundResource(R.color.color_dft_txt);
                        tabItemResource.setBackgroundResource(R.color.color_txt_white);
                        tabItemAttention.setBackgroundResource(R.color.color_dft_txt);
                        tabItemPersonal.setBackgroundResource(R.color.color_dft_txt);
                        itemTitle.setVisibility(View.VISIBLE);
                        title.setText(R.string.item_resource);
                        break;
                    case 2:
                        tabItemData.setBackgroundResource(R.color.color_dft_txt);
                        tabItemResource.setBackgroundResource(R.color.color_dft_txt);
                        tabItemAttention.setBackgroundResource(R.color.color_txt_white);
                        tabItemPersonal.setBackgroundResource(R.color.color_dft_txt);
                        itemTitle.setVisibility(View.VISIBLE);
                        title.setText(R.string.title_attention);
                        break;
                    case 3:
                        tabItemData.setBackgroundResource(R.color.color_dft_txt);
                        tabItemResource.setBackgroundResource(R.color.color_dft_txt);
                        tabItemAttention.setBackgroundResource(R.color.color_dft_txt);
                        tabItemPersonal.setBackgroundResource(R.color.color_txt_white);
                        itemTitle.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // addOnPageChangeListener does not fire onPageSelected for the page already shown, so page
        // 0's styling is applied here by hand.
        tabItemData.setBackgroundResource(R.color.color_txt_white);
        tabItemResource.setBackgroundResource(R.color.color_dft_txt);
        tabItemAttention.setBackgroundResource(R.color.color_dft_txt);
        tabItemPersonal.setBackgroundResource(R.color.color_dft_txt);
    }

    /**
     * Tags crash reports with the phone value saved under the "UserInfo" preferences; a null or
     * empty value leaves the user id unset.
     */
    private void setCrashUserId() {
        String phone = PreferenceUtils.getString(this, "UserInfo", "phone");
        if (phone != null && !phone.equals("")) {
            CrashReport.setUserId(MainActivity.this, phone);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name passed to onPageStart here must match the one passed to onPageEnd in onPause so
        // the two calls pair up.
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(getResources().getString(R.string.activity_main));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
        FlowerCollector.onPageEnd(getResources().getString(R.string.activity_main));
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        // Without a network, the permission request, and with it the update check, is skipped for
        // this launch and only a toast is shown.
        if (isNetworkConnected(this)) {
            requestStoragePermission();
        } else {
            showToast(R.string.net_error);
        }
    }

    @SuppressLint("NewApi")
    private void initFragments() {
        // List order fixes each fragment's pager position and so its tab; reordering it means
        // changing the index switches in onPageSelected and navItemListener.
        fragments = new ArrayList<>();
        fragments.add(ExamBatchFragment.newInstance(this));
        fragments.add(ResourceFragment.newInstance(this));
        fragments.add(AttentionFragment.newInstance(this));
        fragments.add(PersonalFragment.newInstance(this));
    }

    private void requestStoragePermission() {
        // Only a granted permission leads anywhere: onGuarantee starts checkForUpdate, while
        // close, finish and deny do nothing.
        requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionCallback() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        checkForUpdate();
                    }
                });
    }

    public void checkForUpdate() {
        // A slash is appended only when the trimmed base lacks one, so "abc" becomes "abc/" while
        // "abc/" stays as is, and the path below is joined without a double slash.
        String baseUrl = AppConstants.primary.trim().endsWith("/") ? AppConstants.primary.trim() : AppConstants.primary.trim() + "/";
        String updateCheckUrl = baseUrl + "android/v1_0/update_check_teacher.ashx";
        // Kept in appUpdater so that onActivityResult can resume the install once the settings
        // screen returns.
        appUpdater = new UpdateDialogManager(this, "/lps.client.teacherPro/downLoad", updateCheckUrl, AppConstants.primary)
                .setUpdateCallback(new UpdateDialogManager.UpdateCallback() {
            @Override
            public void onError(String errorMsg) {
                // Errors from the update check are only shown as a toast; nothing retries the
                // check.
                showToast(errorMsg);
            }

            @Override
            public void onResult(boolean confirmed) {
                // The loading dialog is dismissed only when the user confirmed; otherwise it stays
                // until something else closes it.
                if (confirmed && isDialogShowing()) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onInstallPermissionMissing() {
                // Opens the system screen that allows installing apps from unknown sources
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // API 26 and up open the per-app unknown-sources screen for this package; older
                // versions open the security settings, where unknown sources are allowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                } else {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setAction(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                // The result comes back to onActivityResult under installRequestCode.
                startActivityForResult(intent, installRequestCode);
            }
        });
    }


    /**
     * Handles taps by recording the item, moving the pager and styling the tabs; a move to a new
     * page also fires onPageSelected, which repeats the same styling.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navItemListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @SuppressLint({"ResourceAsColor", "RestrictedApi"})
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Stored so that a later page change knows which item to uncheck.
            currentMenuItem = item;
            switch (item.getItemId()) {
                case R.id.navigation_data:
                    tabItemData.setBackgroundResource(R.color.color_txt_white);
                    tabItemResource.setBackgroundResource(R.color.color_dft_txt);
                    tabItemAttention.setBackgroundResource(R.color.color_dft_txt);
                    tabItemPersonal.setBackgroundResource(R.color.color_dft_txt);
                    mViewPager.setCurrentItem(0);
                    itemTitle.setVisibility(View.GONE);
                    // Returning true lets the bar show the tapped item as selected.
                    return true;
                case R.id.navigation_resource:
                    mViewPager.setCurrentItem(1);
                    tabItemData.setBackgroundResource(R.color.color_dft_txt);
                    tabItemResource.setBackgroundResource(R.color.color_txt_white);
                    tabItemAttention.setBackgroundResource(R.color.color_dft_txt);
                    tabItemPersonal.setBackgroundResource(R.color.color_dft_txt);
                    itemTitle.setVisibility(View.VISIBLE);
                    title.setText(R.string.item_resource);
                    return true;
                case R.id.navigation_attention:
                    mViewPager.setCurrentItem(2);
                    tabItemData.setBackgroundResource(R.color.color_dft_txt);
                    tabItemResource.setBackgroundResource(R.color.color_dft_txt);
                    tabItemAttention.setBackgroundResource(R.color.color_txt_white);
                    tabItemPersonal.setBackgroundResource(R.color.color_dft_txt);
                    itemTitle.setVisibility(View.VISIBLE);
                    title.setText(R.string.title_attention);
                    return true;
                case R.id.navigation_personal:
                    mViewPager.setCurrentItem(3);
                    tabItemData.setBackgroundResource(R.color.color_dft_txt);
                    tabItemResource.setBackgroundResource(R.color.color_dft_txt);
                    tabItemAttention.setBackgroundResource(R.color.color_dft_txt);
                    tabItemPersonal.setBackgroundResource(R.color.color_txt_white);
                    itemTitle.setVisibility(View.GONE);
                    return true;
            }
            // Any other id returns false, which leaves the bar's selection unchanged.
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not read, so whenever the settings screen returns with this request
        // code, installApk runs if an updater exists.
        if (requestCode == installRequestCode) {
            if (appUpdater != null) {
                appUpdater.installApk();
            }
        }
    }
}
