/*
 * Shows a drill-down list of score units for one exam batch, with a horizontal breadcrumb of
 * units, a horizontal row of course tabs and a vertical list of unit rows. Each navigation step
 * calls loadHeaderData, and the presenter replies through showHeader. showHeader picks a course
 * and calls loadScoresByCourse, whose reply arrives in showScores to fill the list and the
 * breadcrumb. Click handlers set the shared fields unitCode, isTopLevel, needTitle,
 * autoSelectCourse and the selected course's fields before each request, and the requests read
 * them. Rows also subscribe or unsubscribe a unit, fetch a PDF report, and open analysis pages
 * whose URLs are built here.
 */
package com.nortevia.client.teacherPro;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.iflytek.sunflower.FlowerCollector;
import com.nortevia.client.adapter.DataListAdapter;
import com.nortevia.client.adapter.ListHeaderAdapter;
import com.nortevia.client.adapter.SubjectAdapter;
import com.nortevia.client.contract.ItemCheckListener;
import com.nortevia.client.contract.ItemChildListener;
import com.nortevia.client.contract.ItemClickListener;
import com.nortevia.client.contract.ItemAttentionListener;
import com.nortevia.client.contract.Refreshable;
import com.nortevia.client.contract.ScoreContract;
import com.nortevia.client.contract.ViewClickListener;
import com.nortevia.client.presenter.ReportListPresenter;
import com.nortevia.client.mod.ModDataTitleList;
import com.nortevia.client.mod.ModListData;
import com.nortevia.client.mod.ModListHeader;
import com.nortevia.client.mod.ModListHeaderCourse;
import com.nortevia.client.mod.ModListHeaderUnit;
import com.nortevia.client.ui.dialog.ConfirmDialog;
import com.nortevia.client.util.AppConstants;
import com.nortevia.client.util.FileUtils;
import com.nortevia.client.util.ListenerManager;
import com.nortevia.client.util.LogUtils;
import com.nortevia.client.util.PreferenceUtils;
import com.nortevia.client.util.ResourceUtils;
import com.nortevia.client.util.ScoreUtil;
import com.nortevia.client.util.StatusBarUtils;
import com.nortevia.client.util.UrlParamUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.weyye.hipermission.PermissionCallback;

/**
 * The presenter reports header data, scores, errors and subscription results back through the
 * ScoreContract.View methods; refresh from Refreshable is left empty.
 */
public class DataListActivity extends BaseActivity implements ScoreContract.View, Refreshable {

    private final String logTag = "DataListActivity.class";

    @BindView(R.id.main_title)
    public TextView title;

    @BindView(R.id.main_back)
    public RelativeLayout main_back;

    @BindView(R.id.data_list_title_first)
    public TextView first_title;

    @BindView(R.id.data_list_title)
    public RecyclerView titleListRecyclerView;

    @BindView(R.id.data_list_subject)
    public RecyclerView subjectListRecyclerView;

    @BindView(R.id.data_list)
    public RecyclerView dataListRecyclerView;

    @BindView(R.id.data_list_error)
    public TextView data_list_error;

    /**
     * onCareAdded and onCareCancelled restyle the label stored here when the server answers, so a
     * reply always lands on the label the adapter passed in last.
     */
    private TextView clickedTextView = null; // 存放被点击的view
    private ListHeaderAdapter titleAdapter = null;
    private SubjectAdapter subjectAdapter = null;
    private DataListAdapter dataAdapter = null;

    private String examBatchName = "";
    private String examBatchCode = "";
    /**
     * The unit whose data is requested next; breadcrumb, row and first-title clicks change it, and
     * every request and URL builder reads it.
     */
    private String unitCode = "";
    private String cpExamBatchCode = "";
    private String uid = "";
    /**
     * artSci, courseCode, courseName and isGroup are copied together from one course by
     * selectCourse and go into score requests, analysis URLs and the report file name.
     */
    private int artSci = 0;
    private String courseCode = "";
    private String courseName = "";
    private boolean isGroup;
    private Drawable checkedIcon = null;
    private Drawable normalIcon = null;
    private int normalTextColor = 0;
    private int selectedTextColor = 0;

    /**
     * showScores appends entries only while needTitle is true; only entry 0 is read, by the
     * first-title click, to get back to the root unit.
     */
    private List<ModDataTitleList> titleList = new ArrayList<>();
    /**
     * courses and units come from the latest header reply, and listData from the latest scores
     * reply; adapter positions index into listData.
     */
    private List<ModListHeaderCourse> courses = null;
    private List<ModListHeaderUnit> units = null;
    private List<ModListData> listData = null;
    private ModListData selectedData = null;

    // 参数控制变量
    private boolean isTopLevel = true; // 是否请求根节点列表
    /**
     * Set to false on the first row click and never set back, so only score replies received
     * before that click add a breadcrumb root entry.
     */
    private boolean needTitle = true; // 是否需要头部的标题项
    private boolean autoSelectCourse = true; // 是否需要自动选中科目类型
    private boolean fromBatch = false; // 是否通过 Bundle 传参进入

    /**
     * Created in initData; every request helper skips the call while this is still null.
     */
    private ScoreContract.Presenter presenter = null;
    private ConfirmDialog cancelDialog = null;

    private final String pdfMimeType = "application/pdf";

    /**
     * Read in initViews; it names the per-user folder where reports are looked up and opened.
     */
    private String phone = "";

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Sets the layout whose ids the @BindView fields refer to.
        setContentView(R.layout.activity_data_list);
        StatusBarUtils.setStatusBarDarkMode(this);
    }

    @Override
    public void handleExtras(Bundle bundle) {
        // These values become request parameters; fromBatch makes the first header load ask for
        // the children of the given unitCode instead of the root list.
        this.examBatchName = bundle.getString("examBatchName");
        this.examBatchCode = bundle.getString("examBatchCode");
        this.unitCode = bundle.getString("unitCode");
        this.cpExamBatchCode = bundle.getString("cpExamBatchCode");
        fromBatch = true;
    }

    @Override
    public void initData() {
        // Sent as uid with every request and URL; updateUid can replace it later.
        uid = PreferenceUtils.getString(this, "UserInfo", "uid");
        // Registered here and removed in onDestroy; onCareAdded and onCareCancelled notify all
        // registered listeners after the attention state changes.
        ListenerManager.getInstance().addListener(this);
        // Loaded once and reused by onCareAdded and onCareCancelled to restyle the attention
        // label.
        checkedIcon = ResourceUtils.getDrawable(this, R.drawable.attention_checked_three);
        normalIcon = ResourceUtils.getDrawable(this, R.drawable.attention_normal_three);
        normalTextColor = ResourceUtils.getColor(this, R.color.color_data_title_background);
        selectedTextColor = ResourceUtils.getColor(this, R.color.color_tag_background);

        // 标题
        LinearLayoutManager headerLayoutManager = new LinearLayoutManager(this);
        headerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        titleListRecyclerView.setLayoutManager(headerLayoutManager);

        // 科目类型
        LinearLayoutManager subjectLayoutManager = new LinearLayoutManager(this);
        subjectLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        subjectListRecyclerView.setLayoutManager(subjectLayoutManager);

        // 数据
        LinearLayoutManager dataLayoutManager = new LinearLayoutManager(this);
        dataLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dataListRecyclerView.setLayoutManager(dataLayoutManager);

        main_back.setVisibility(View.VISIBLE);
        title.setText(examBatchName);
        presenter = new ReportListPresenter(this, this);

        initClickListeners();
    }

    @Override
    public void initViews() {
        // 获取手机号
        phone = PreferenceUtils.getString(this, "UserInfo", "phone");
    }

    @Override
    public void initListeners() {

        // The adapters are attached before the first loadHeaderData so showHeader and showScores
        // can fill them.
        titleAdapter = new ListHeaderAdapter(this);
        titleListRecyclerView.setAdapter(titleAdapter);

        subjectAdapter = new SubjectAdapter(this);
        subjectListRecyclerView.setAdapter(subjectAdapter);

        dataAdapter = new DataListAdapter(this);
        dataListRecyclerView.setAdapter(dataAdapter);

        // 加载头部数据
        if (fromBatch) {
            loadHeaderData(1);
        } else {
            loadHeaderData(0);
        }

        bindAdapterListeners();
        // This second call replaces the three click listeners set in initData with equivalent
        // ones, because setOnClickListener keeps only the last one.
        initClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name opened here must match the one closed in onPause so the collector can pair
        // start and end.
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(getResources().getString(R.string.activity_data_list));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
        FlowerCollector.onPageEnd(getResources().getString(R.string.activity_data_list));
    }

    private void initClickListeners() {
        main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        data_list_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error text retries the header request at the current depth with the
                // current unitCode.
                if (isTopLevel) {
                    loadHeaderData(0);
                } else {
                    loadHeaderData(1);
                }
            }
        });

        first_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There is nothing to return to until showScores has recorded the root entry.
                if (titleList == null || titleList.size() == 0) {
                    return;
                }

                // Resets to the root: unitCode comes from the first recorded title and child 0
                // requests the top list, while the breadcrumb is emptied at once instead of
                // waiting for the reply.
                isTopLevel = true;
                ModDataTitleList title = titleList.get(0);
                unitCode = title.getUnitCode();
                loadHeaderData(0);

                // 清空title队列
                units.clear();
                titleAdapter.setHeaders(units);
                titleAdapter.notifyDataSetChanged();
            }
        });
    }

    private void bindAdapterListeners() {

        // 标题头部
        titleAdapter.setViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                int position = titleListRecyclerView.getChildAdapterPosition(v);
                // The adapter position can be NO_POSITION (-1), which is rejected like a position
                // past the end.
                if (units.size() == 0 || position < 0 || position >= units.size()) {
                    return;
                }

                // Opening a breadcrumb entry drills into that unit with child 1; needTitle is left
                // as it is.
                ModListHeaderUnit header = units.get(position);
                isTopLevel = false;
                unitCode = header.getCode();
                loadHeaderData(1);
            }
        });

        // 科目类型
        subjectAdapter.setClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {

                int position = subjectListRecyclerView.getChildAdapterPosition(v);
                // This is cleared before the bounds check so the next showHeader keeps the user's
                // course instead of picking courses.get(0) again. The check rejects positions at
                // or past the end; with three courses, position 3 gives 4 > 3.
                autoSelectCourse = false;

                if (courses == null || position + 1 > courses.size()) {
                    return;
                }

                // The selected tab is highlighted by course name, then scores reload for the same
                // unit at the current depth.
                selectCourse(courses.get(position));

                if (null != subjectAdapter) {
                    subjectAdapter.setFilterName(courseName);
                    subjectAdapter.notifyDataSetChanged();
                }

                loadScoresByCourse(courseCode, isGroup, isTopLevel);
            }
        });

        // 数据列表
        dataAdapter.setViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                int position = dataListRecyclerView.getChildAdapterPosition(v);

                if (null == listData || listData.size() == 0) {
                    return;
                }

                selectedData = listData.get(position);

                // 点到底层了
                if (selectedData.getUnitType() >= 8000) {
                    showToast(R.string.toast_show_ground_floor);
                    return;
                }

                // needTitle is turned off so this drill-down does not add another titleList entry.
                isTopLevel = false;
                needTitle = false;

                if (listData == null) {
                    return;
                }

                unitCode = selectedData.getCode();
                loadHeaderData(1);

                // A direct listener is also put on this row's item_attention view. It replaces any
                // earlier one and always sends addCare without reading the tag or setting
                // clickedTextView.
                bindAttentionClick(v, position);
            }
        });

        // 数据列表 item
        dataAdapter.setAttentionClickListener(new ItemAttentionListener() {
            @Override
            public void onAttentionClick(View view, int position) {

                if (null == listData || listData.size() == 0) {
                    return;
                }

                // 设置clicked view 的状态
                clickedTextView = (TextView) view;
                // The tag holds the attention state: 1 means subscribed, 0 means not subscribed.
                // onCareAdded and onCareCancelled set it after the server replies.
                int tag = (Integer) clickedTextView.getTag();
                if (1 == tag) { // 显示取消订阅
                    showCancelConfirm(position);
                } else if (0 == tag) { // 订阅
                    if (isNetworkConnected(DataListActivity.this)) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("uid", uid);
                        params.put("code", listData.get(position).getCode());
                        params.put("name", listData.get(position).getName());
                        // type is 2 for gained-score units and 1 otherwise; bindAttentionClick
                        // uses the same rule.
                        params.put("type", ScoreUtil.isGainedScore(listData.get(position).getUnitType()) ? 2 : 1);

                        if (null != presenter) {
                            // The label is restyled only in onCareAdded, after the server accepts.
                            presenter.addCare(params);
                        }
                    } else {
                        showToast(R.string.net_error);
                    }
                }
            }
        });

        // 报告下载
        dataAdapter.setReportListener(new ItemCheckListener() {
            @Override
            public void onItemCheck(View view, int position) {
                if (null == listData || listData.size() == 0) {
                    return;
                }

                // Only rows whose report flag is 2 start a download; any other value is ignored
                // with no message.
                if (listData.get(position).getReport() != 2) {
                    return;
                }

                downloadReport(position);
            }
        });

        // 数据分析
        dataAdapter.setDetailListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String url = buildAnalysisUrl(position);
                // The builder returns null when listData or the base address is missing, and
                // nothing opens in that case.
                if (null == listData || null == url || url.equals("")) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putInt("title", R.string.activity_name_data_analy);
                openActivity(DataAnalyActivity.class, bundle);
            }
        });

        // 教学分析
        dataAdapter.setTeachAnalysisListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String url = buildTeachAnalysisUrl(position);
                if (null == listData || null == url || url.equals("")) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putInt("title", R.string.activity_name_teach_analy);
                openActivity(DataAnalyActivity.class, bundle);
            }
        });

        // 上线分析 / 失分分析
        dataAdapter.setBornAnalysisListener(new ItemChildListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                String url = buildScoreUrl(position);
                if (null == listData || null == url || url.equals("")) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                // The page title follows the branch buildScoreUrl took: the lose-score title for
                // gained-score units, born-on-line otherwise.
                bundle.putInt("title", ScoreUtil.isGainedScore(listData.get(position).getUnitType()) ?
                        R.string.item_lose_score : R.string.item_born_on_line_analyze);
                openActivity(DataAnalyActivity.class, bundle);
            }
        });
    }

    private void showCancelConfirm(int position) {
        // A new dialog is built on each cancel request and kept in a field so its buttons and
        // onDestroy can close it.
        cancelDialog = new ConfirmDialog(DataListActivity.this);
        cancelDialog.setTitleText(R.string.dialog_cancel_title);
        cancelDialog.setContentText(R.string.dialog_cancel_content);
        cancelDialog.setPositiveButton(R.string.dialog_cancel_yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sends the cancel request through cancelAttention. The dialog closes
                // whether or not the network is up.
                if (isNetworkConnected(DataListActivity.this)) {
                    cancelAttention(position);
                } else {
                    showToast(R.string.net_error);
                }
                cancelDialog.close();
            }
        });

        cancelDialog.setNegativeButton(R.string.dialog_cancel_no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.close();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen on the press itself, before the key-up arrives.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showHeader(ModListHeader header) {

        courses = header.getCourses();
        // The error view appears only if there are no courses and nothing is listed yet. Example:
        // courses null with five rows on screen goes on, so the old rows stay visible.
        if (courses == null && (dataAdapter == null || dataAdapter.getItemCount() == 0)) {
            showErrorView();
            return;
        }

        LogUtils.logInfo(logTag, "course=" + courses);

        hideErrorView();
        if (subjectAdapter != null) {
            subjectAdapter.setSubjects(courses);
            subjectAdapter.notifyDataSetChanged();
        }

        // 1、链接直接进来，自动选第一个科目类型，并展示
        // 2、内部点击进入，则通过标志变量 控制不在重复选科目类型
        if (courses != null && courses.size() > 0 && autoSelectCourse) {
            selectCourse(courses.get(0));
        }

        // Scores are always requested after a header reply, using whichever course is selected;
        // selectCourse must run first so courseCode is current.
        loadScoresByCourse(courseCode, isGroup, isTopLevel);

        // 标题
        units = header.getUnits();
        // units is replaced by this reply's list, and the breadcrumb refreshes only when it is
        // non-empty.
        if (units.size() > 0) {
            refreshTitleAdapter();
        }
    }

    @Override
    public void showScores(List<ModListData> listData) {
        // Kept so later click positions index the same rows the adapter shows.
        this.listData = listData;
        hideErrorView();
        LogUtils.logInfo(logTag, "组织机构=" + listData.toString());

        // 显示列表数据
        dataAdapter.setItems(listData);
        // Analysis entries turn on only for batch codes with the default suffix, and loss-score
        // entries only for group courses.
        dataAdapter.setAnalysisEnabled(ScoreUtil.isDefaultSuffix(examBatchCode));
        dataAdapter.setLossScoreEnabled(isGroup);
        dataAdapter.notifyDataSetChanged();

        // 是否需要刷新title
        if (needTitle && units.size() > 0) {
            titleList.add(new ModDataTitleList(units.get(0).getCode(), units.get(0).getName()));
        }
        refreshTitleAdapter();
        dismissLoadingDialog();
    }

    @Override
    public void showError(int code, String msg) {
        // A 403 opens the login screen, and a 501 or an empty-data failure shows data_null with
        // the error view. Any other code shows the server message, then the error view too if no
        // rows are listed. Example: a 500 on first load gives a toast and the error view.
        if (403 == code) {
            openActivity(LoginActivity.class);
        } else if (501 == code || msg.contains("NullPointerException")) { // 请求数据为空时，视为错误，显示错误视图
            showToast(R.string.data_null);
            showErrorView();
        } else {
            showToast(msg);
        }

        // 第一次进入，错误视图
        if (dataAdapter == null || dataAdapter.getItemCount() == 0) {
            showErrorView();
        }

        dismissLoadingDialog();
    }

    private void showErrorView() {
        // The error text and the data list are kept mutually exclusive; each is changed only when
        // it is in the wrong state.
        if (View.GONE == data_list_error.getVisibility() || View.INVISIBLE == data_list_error.getVisibility()) {
            data_list_error.setVisibility(View.VISIBLE);
        }

        if (dataListRecyclerView.getVisibility() == View.VISIBLE) {
            dataListRecyclerView.setVisibility(View.GONE);
        }
    }

    private void hideErrorView() {

        if (data_list_error.getVisibility() == View.VISIBLE) {
            data_list_error.setVisibility(View.GONE);
        }

        if (View.GONE == dataListRecyclerView.getVisibility() || View.INVISIBLE == dataListRecyclerView.getVisibility()) {
            dataListRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCareAdded() {

        if (null == clickedTextView || null == checkedIcon) {
            return;
        }

        clickedTextView.setTag(1);

        // setCompoundDrawables draws with the drawable's current bounds, so these must be set
        // first or the icon stays invisible.
        checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
        clickedTextView.setCompoundDrawables(null, checkedIcon, null, null);
        clickedTextView.setTextColor(selectedTextColor);

        // Tells every listener registered with ListenerManager, this activity included, that a
        // subscription changed.
        ListenerManager.getInstance().notifyListeners();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    /**
     * Called after an unsubscribe: the clicked label goes back to the normal icon and tag 0.
     */
    @Override
    public void onCareCancelled() {

        if (null == clickedTextView || null == normalIcon) {
            return;
        }

        clickedTextView.setTag(0);

        normalIcon.setBounds(0, 0, normalIcon.getMinimumWidth(), normalIcon.getMinimumHeight());
        clickedTextView.setCompoundDrawables(null, normalIcon, null, null);
        clickedTextView.setTextColor(normalTextColor);

        ListenerManager.getInstance().notifyListeners();
    }

    @Override
    public void showCancelError(String msg) {
        showToast(msg);
    }

    @Override
    public void updateUid(String newUid) {
        // The new uid replaces the one read from preferences; the next requests use it.
        uid = newUid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is closed so it is not left on a destroyed activity.
        if (null != cancelDialog && cancelDialog.isDialogShowing()) {
            cancelDialog.close();
        }
        // Undoes the registration made in initData.
        ListenerManager.getInstance().removeListener(this);
    }

    /**
     * 选择科目类型
     */
    private void selectCourse(ModListHeaderCourse course) {
        // These stay until another course is picked.
        artSci = course.getArtSci();
        courseCode = course.getCode();
        courseName = course.getName();
        isGroup = course.isGroup();
    }

    private void cancelAttention(int position) {
        // Cancelling sends only uid and unit code, unlike addCare, which also sends name and type.
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("code", listData.get(position).getCode());

        if (null != presenter) {
            presenter.cancelCare(params);
        }
    }

    /**
     * 查询需要显示的头部科目类型等数据
     */
    private void loadHeaderData(int childType) {

        // child 0 asks for the top-level list and 1 asks for the children of unitCode. With no
        // network only a toast appears and nothing is requested.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("batchCode", examBatchCode);
        params.put("unitCode", unitCode);
        params.put("child", childType);

        if (isNetworkConnected(DataListActivity.this)) {
            if (null != presenter) {
                presenter.loadHeader(params);
            }
        } else {
            showToast(R.string.net_error);
        }
    }

    /**
     * 按科目查询
     */
    private void loadScoresByCourse(String courseCode, boolean isGroup, boolean isTopLevel) {
        // The parameter isTopLevel hides the field of the same name; callers pass the field.
        // cpBatchCode is the comparison batch from the bundle.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("batchCode", examBatchCode);
        params.put("unitCode", unitCode);
        params.put("courseCode", courseCode);
        params.put("group", isGroup);
        params.put("artSci", artSci);
        params.put("cpBatchCode", cpExamBatchCode);

        if (isNetworkConnected(DataListActivity.this)) {
            // The top level uses loadUnitScores and drilled-in levels use loadChildUnitScores,
            // both with the same parameters.
            if (isTopLevel) {
                if (null != presenter) {
                    presenter.loadUnitScores(params);
                }
            } else {
                if (null != presenter) {
                    presenter.loadChildUnitScores(params);
                }
            }
        } else {
            showToast(R.string.net_error);
        }
    }

    /**
     * 绑定【关注】单实例点击事件
     */
    private void bindAttentionClick(View view, final int position) {
        // The label is looked up inside the clicked row's own view.
        TextView textView = (TextView) view.findViewById(R.id.item_attention);
        textView.setOnClickListener(new View.OnClickListener() { // 订阅
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                params.put("code", listData.get(position).getCode());
                params.put("name", listData.get(position).getName());
                params.put("type", ScoreUtil.isGainedScore(listData.get(position).getUnitType()) ? 2 : 1);

                if (isNetworkConnected(DataListActivity.this)) {
                    if (null != presenter) {
                        presenter.addCare(params);
                    }
                } else {
                    showToast(R.string.net_error);
                }
            }
        });
    }

    private void downloadReport(final int position) {
        // Example: row Class 1, course Math and batch Midterm give "Class 1,Math(Midterm).pdf",
        // the name used both to look up and to save the file.
        final String fileName = listData.get(position).getName() + "," + courseName + "(" + examBatchName + ").pdf";
        // The report is opened or fetched only once write-storage permission is granted; close,
        // finish and deny only log.
        requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onClose() {
                logByLevel(1, logTag, "onClose");
            }

            @Override
            public void onFinish() {
                logByLevel(1, logTag, "onFinish");
            }

            @Override
            public void onDeny(String permission, int index) {
                logByLevel(1, logTag, "onDeny");
            }

            @Override
            public void onGuarantee(String permission, int index) {
                openReport(fileName, position);
            }
        });
    }

    /**
     * 本地已有报告则直接打开，否则进入下载页面
     * @param fileName 本地文件名
     * @param position 列表位置
     */
    private void openReport(String fileName, int position) {
        // Example: phone p gives <external>/lps.client.teacherPro/report/p; openLocalFile must
        // build the same path.
        String parentDirectoryPath = FileUtils.getExternalDirectory() + "/lps.client.teacherPro/report" + File.separator + phone;
        if (FileUtils.hasFile(parentDirectoryPath, fileName)) {
            openLocalFile(fileName);
        } else {
            openDownloadPage(fileName, position);
        }
    }

    /**
     * 生成普通成绩分析链接
     */
    private String buildAnalysisUrl(int position) {

        if (null == listData) {
            return null;
        }

        // With a missing or empty base address the method returns null and the click does nothing.
        String url = AppConstants.tertiary;
        if (null == url || url.equals("")) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("batchCode", examBatchCode);
        map.put("unitCode", listData.get(position).getCode());
        map.put("courseCode", courseCode);
        map.put("group", isGroup);
        map.put("artSci", artSci);
        map.put("unitType", listData.get(position).getUnitType());

        // Normalizes the base before the query: x/page/ becomes x/page?, x/page becomes x/page?,
        // and x/page? is kept. Only one trailing slash is removed.
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        if (!url.endsWith("?")) {
            url += "?";
        }
        return url + UrlParamUtil.toQueryString(map);
    }

    /**
     * 生成教学分析链接
     */
    private String buildTeachAnalysisUrl(int position) {
        if (null == listData) {
            return null;
        }

        String url = AppConstants.tertiary;
        if (null == url || url.equals("")) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("batchCode", examBatchCode);
        map.put("unitCode", listData.get(position).getCode());
        map.put("courseCode", courseCode);
        map.put("group", isGroup);
        map.put("artSci", artSci);
        map.put("unitType", listData.get(position).getUnitType());
        // Same parameters as buildAnalysisUrl plus type=teach.
        map.put("type", "teach");

        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        if (!url.endsWith("?")) {
            url += "?";
        }
        return url + UrlParamUtil.toQueryString(map);
    }

    /**
     * 生成各个成绩曲线分析链接
     */
    private String buildScoreUrl(int position) {
        if (null == listData || position < 0) {
            return null;
        }

        int unitType = listData.get(position).getUnitType();

        String url = AppConstants.tertiary;
        if (null == url || url.equals("")) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("batchCode", examBatchCode);
        map.put("courseCode", courseCode);

        // Class-average units get a step-line URL keyed by unitCode, and gained-score units a
        // lost-knowledge URL keyed by stuId. Other types send only uid, batchCode and courseCode.
        if (ScoreUtil.isClassAverage(unitType)) {
            map.put("unitCode", listData.get(position).getCode());
            // Here group is sent as 1 or 0, while the other URLs send it as a boolean.
            map.put("group", isGroup ? 1 : 0);
            map.put("artSci", artSci);
            map.put("urlType", "stepline");
        } else if (ScoreUtil.isGainedScore(unitType)) {
            map.put("stuId", listData.get(position).getCode());
            map.put("urlType", "lostKnowledge");
        }

        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        if (!url.endsWith("?")) {
            url += "?";
        }
        return url + UrlParamUtil.toQueryString(map);
    }

    /**
     * 打开要下载文件的下载页面
     * @param fileName 要下载文件的文件名
     * @param position 列表位置
     */
    private void openDownloadPage(String fileName, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("fileUrl", buildDownloadUrl(position));
        bundle.putString("fileName", fileName);
        bundle.putString("fileType", pdfMimeType);
        openActivity(DownLoadActivity.class, bundle);
    }

    /**
     * 拼接报告下载的Url
     * @return 报告下载的url(含时间戳)
     */
    private String buildDownloadUrl(int position) {
        String baseUrl = "";
        // Adds a slash only when secondary lacks one, so the download path is joined to the base
        // without a doubled separator.
        if (AppConstants.secondary.endsWith("/")) {
            baseUrl = AppConstants.secondary;
        } else {
            baseUrl = AppConstants.secondary + "/";
        }

        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("batchCode", examBatchCode);
        map.put("unitCode", listData.get(position).getCode());
        // A course code of exactly three characters is sent as an empty value.
        map.put("courseCode", (3 == courseCode.length()) ? "" : courseCode);
        map.put("docType", "pdf");
        // The current time makes each download URL differ from the last.
        map.put("time", System.currentTimeMillis());
        return baseUrl + "data/examreport/download?" + UrlParamUtil.toQueryString(map);
    }

    /**
     * 打开本地报告文件
     */
    private void openLocalFile(final String fileName) {
        // Uses the same folder as openReport plus the file name; the file is turned into a Uri by
        // FileUtils and passed with its name to openPdf.
        openPdf(FileUtils.getUriForFile(
                getApplicationContext(),
                new File(FileUtils.getExternalDirectory() + "/lps.client.teacherPro/report" + File.separator + phone + File.separator + fileName)
        ), fileName);
    }

    private void refreshTitleAdapter() {
        if (units.size() == 0) {
            return;
        }

        // Example: with isTopLevel true and unitCode equal to units[0].code, as on a root load,
        // the breadcrumb is left unchanged.
        boolean isRoot = unitCode.equals(units.get(0).getCode());
        if (!(isTopLevel && isRoot)) {
            titleAdapter.setHeaders(units);
            titleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        // 空实现
    }
}
