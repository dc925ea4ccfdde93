/*
 * Shows a list of exam batches with a banner carousel above it, acting as the view that a
 * presenter feeds with banners, batches, loading state and errors. loadData builds an
 * ExamBatchPresenter when none was injected and starts it only when the network is up. It also
 * wires the error text and pull-to-refresh to presenter.loadBatches. Banner data arrives in
 * showBanners, which fills two index-aligned lists that setupBanner and openBannerUrl read. Batch
 * data arrives in showBatches, which switches between the list and the error text and hooks row
 * taps to open DataListActivity. showBatches uses the adapter created in initView, so batches must
 * not arrive before the view is set up.
 */
package com.nortevia.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.nortevia.client.adapter.ExamBatchAdapter;
import com.nortevia.client.contract.BannerContract;
import com.nortevia.client.contract.ItemCheckListener;
import com.nortevia.client.contract.ViewClickListener;
import com.nortevia.client.mod.ModBannerList;
import com.nortevia.client.mod.ModExamBatch;
import com.nortevia.client.presenter.ExamBatchPresenter;
import com.nortevia.client.teacherPro.DataListActivity;
import com.nortevia.client.teacherPro.LoginActivity;
import com.nortevia.client.teacherPro.PublicActivity;
import com.nortevia.client.teacherPro.R;
import com.nortevia.client.ui.BannerLayout;
import com.nortevia.client.util.LogUtils;
import com.nortevia.client.util.PreferenceUtils;
import com.nortevia.client.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @use 考试批次列表模块
 */
@SuppressLint("ValidFragment")
public class ExamBatchFragment extends BaseFragment implements BannerContract.View {
    
    /*轮播图模块界面*/
    public @BindView(R.id.fragment_exam_batch_layout_banner) RelativeLayout banner;
    /*视图刷新模块界面*/
    public @BindView(R.id.refresh_layout) SwipeRefreshLayout refreshLayout;
    /*考试批次模块界面*/
    public @BindView(R.id.fragment_exam_batch_layout_recyclerView) RecyclerView recyclerView;
    /*页面异常加载信息提示*/
    public @BindView(R.id.load_error) TextView load_error;
    /**
     * Receives the fixed title text followed by the stored user name in initView.
     */
    public @BindView(R.id.fragment_exam_batch_layout_tv) TextView title_name; //标题名称
    /**
     * Set either through setPresenter or lazily in loadData; the reload click and refresh
     * listeners both call loadBatches on it.
     */
    private BannerContract.Presenter presenter;
    
    
    /*适配器*/
    private ExamBatchAdapter adapter;
    /*上下文对象*/
    private Context context;
    /*轮播图片的所有链接*/
    private ArrayList<String> bannerUrls = new ArrayList<>();
    /*轮播图片跳转的地址*/
    private ArrayList<String> bannerContents = new ArrayList<>();
    
    /**
     * Leaves context null; initView then takes it from getContext().
     */
    public ExamBatchFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the given context; the ValidFragment suppression on the class covers this non-default
     * constructor.
     */
    public ExamBatchFragment(Context context) {
        this.context = context;
    }

    /**
     *
     * @return A new instance of fragment ExamBatchFragment.
     */
    public static ExamBatchFragment newInstance(Context context) {
        // No arguments Bundle is attached, so a fragment the system recreates comes back through
        // the empty constructor with no context.
        ExamBatchFragment fragment = new ExamBatchFragment(context);
        LogUtils.logInfo("ExamBatchFragment","  >>> newInstance");
        return fragment;
    }

    /**
     * 设置MVP设计模式的Presenter对象
     * @param presenter the presenter
     */
    @Override
    public void setPresenter(BannerContract.Presenter presenter) {
        // A presenter stored here makes loadData skip building its own ExamBatchPresenter.
        this.presenter = presenter;
    }
    
    /**
     * 初始化布局控件
     * @param view the view
     */
    @Override
    public void initView(View view) {
        // Falls back to getContext() when the fragment was built through the empty constructor, so
        // every later call that takes context has a value once the view is set up.
        if (context == null) {
            context = getContext();
        }

        PreferenceUtils.getString(context, "UserInfo", "unitName");
        // The name is appended directly after the title with no separator, e.g. title "A" and name
        // "B" give "AB".
        String userName = PreferenceUtils.getString(context, "UserInfo", "use_name");
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty; showBatches fills it later.
        adapter = new ExamBatchAdapter(context);
        recyclerView.setAdapter(adapter);
        //设置标题
        String title = getResources().getString(R.string.exam_fragment_title);
        // When the stored user name is missing, the result rests on what getString returns; a
        // null value would be appended as the text "null".
        title_name.setText( title + userName);

        LogUtils.logInfo("ExamBatchFragment", "  >>> initView");
        // The refresh colour is applied only when a context was found.
        if(context != null){
            refreshLayout.setColorSchemeColors(ResourceUtils.getColor(context, R.color.color_tag_background));
        }

    }
    
    /**
     * 初始化考试信息
     */
    @Override
    protected void loadData() {
        // An injected presenter is kept; otherwise a new one is built with this fragment as its
        // view.
        if (presenter == null) { //运行MVP中的Presenter的入口方法
            presenter = new ExamBatchPresenter(context, this);
        }
        // Without network nothing is requested and only a toast is shown. The listeners below are
        // still bound, so a later tap or pull can retry.
        if (isNetworkConnected(context)) { //检测网络是否连接
            showProgressDialog(R.string.login_data); //显示正在加载数据的动画
            presenter.start(); //执行加载数据的方法
        } else { //如果网络未连接
            showToast(R.string.net_error);
        }
        //绑定对应的"视图事件监听器"
        bindListeners();
    }

    /**
     * 绑定对应的"视图事件监听器"
     */
    public void bindListeners(){
        //重新加载按钮的事件绑定
        load_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error text calls loadBatches rather than start.
                if (isNetworkConnected(context)) {
                    presenter.loadBatches();
                } else {
                    showToast(R.string.net_error);
                }
            }
        });
        
        //视图刷新界面监听器
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner started by this pull is stopped again in showBatches or
                // showError.
                if (presenter != null) {
                    presenter.loadBatches();
                }
            }
        });
    }
    
    /**
     * 必须要实现的一个方法：获取界面View，需要将View返回出去
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is not attached here.
        return inflater.inflate(R.layout.fragment_exam_batch_layout, null);
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) { }
    
    @Override
    public void showLoading() {
        // The progress dialog is skipped while the swipe spinner is already running, so a
        // pull-to-refresh shows one indicator, not two.
        if (refreshLayout == null || !refreshLayout.isRefreshing()) {
            showProgressDialog(); //显示正在加载数据的动画
        }
    }
    
    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }
    
    @Override
    public void showBanners(List<ModBannerList> banners) {
        // Both lists are emptied first, so a second call replaces the banners instead of adding
        // duplicates; setupBanner replaces the BannerLayout in the container.
        bannerUrls.clear();
        bannerContents.clear();
        // Both lists are filled in the same loop, so index i in bannerContents is the target of
        // image i in bannerUrls; openBannerUrl relies on that.
        for (ModBannerList item : banners) { //获取轮播图片的链接地址和链接内容
            bannerUrls.add(item.getUrl());
            bannerContents.add(item.getUrl_Content());
        }
        //加载轮播图片
        setupBanner();
    }
    
    @Override
    public void showBatches(final List<ModExamBatch> batches) {
        // The spinner is stopped first, so both empty and filled results end a refresh.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false); //停止刷新动画
        }
        // Null and empty results are treated alike. The list is hidden and the error text, which
        // doubles as a reload button, is shown; the adapter keeps its earlier data.
        if (batches == null || batches.size() == 0) { //请求数据为空
            recyclerView.setVisibility(View.GONE);
            load_error.setVisibility(View.VISIBLE);
            return;
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            load_error.setVisibility(View.GONE);
        }
        adapter.setBatches(batches);
        adapter.notifyDataSetChanged();
        // The listeners capture this same list, so the positions they get index into the batches
        // just displayed.
        setAdapterListeners(adapter, batches);
    }
    
    /**
     * 适配器的监听器
     * @param adapter 适配器
     * @param batches 获取到的列表数据
     */
    private void setAdapterListeners(ExamBatchAdapter adapter, final List<ModExamBatch> batches) {
        adapter.setViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The tapped row's adapter position picks the batch, e.g. the third row gives 2
                // and so batches.get(2).
                int index = recyclerView.getChildAdapterPosition(view); //获取view对应的适配器的索引
                openExamBatch(batches.get(index)); //打开相应的详情的模块界面
            }
        });
        adapter.setDetailListener(new ItemCheckListener() {
            @Override
            public void onItemCheck(View v, int position) {
                // Here the adapter supplies the position directly instead of it being looked up
                // from the view.
                openExamBatch(batches.get(position)); //打开相应的详情的模块界面
            }
        });
    }
    
    /**
     * 打开考试的详细信息内容界面
     * @param batch 选中的考试批次
     */
    private void openExamBatch(ModExamBatch batch) {
        //传递考试批次的参数
        Bundle bundle = new Bundle();
        // Four batch values go to DataListActivity under these string keys, so any rename has to
        // match wherever the keys are read.
        bundle.putString("examBatchName", batch.getName());
        bundle.putString("examBatchCode", batch.getCode());
        bundle.putString("unitCode", batch.getUnitCode());
        bundle.putString("cpExamBatchCode", batch.getCpCode());
        startActivity(DataListActivity.class, bundle);
    }
    
    /**
     * 初始化轮播图片的加载
     */
    private void setupBanner() {
        //没有轮播图直接返回
        if (bannerUrls.size() == 0) return;
        // A new BannerLayout is added to the container on every call, after any earlier one is
        // removed.
        BannerLayout bannerLayout = new BannerLayout(context);
        // The click position reported by the carousel indexes back into bannerContents through
        // openBannerUrl.
        bannerLayout.setViewUrls(bannerUrls);
        bannerLayout.setAutoPlay(true);
        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openBannerUrl(position);
            }
        });
        banner.removeAllViews();
        banner.addView(bannerLayout);

    }

    /**
     * 清空banner数据；
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Both lists are cleared here, so after a reload each position points at its own link.
        if(bannerUrls != null && bannerUrls.size() > 0){
            bannerUrls.clear();
            bannerContents.clear();
        }
    }

    /**
     * 打开图片详情对应的内容
     * @param position 选中的位置
     */
    private void openBannerUrl(int position) {
        // The link stored at the clicked position is passed to PublicActivity under the key "url".
        String content = bannerContents.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("url", content);
        startActivity(PublicActivity.class, bundle);
    }
    
    @Override
    public void showError(int code, String error) {
        // The spinner is stopped here as in showBatches, so a failed refresh does not keep
        // spinning.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Code 403 sends the user to LoginActivity and finishes the host; any other code shows the
        // error text as a toast. In both branches the dialog is dismissed and the error text made
        // visible.
        if (code == 403) {
            startActivityAndFinish(LoginActivity.class);
        } else {
            showToast(error);
        }
        dismissProgressDialog();
        load_error.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("ExamBatchFragment", "  >>>  onDestroy");
        // The context reference is dropped when the fragment is destroyed; the onResume log
        // reports whether it is still set.
        if(context != null){
            context = null;
        }
    }

    /**
     * 记录一下context的状态
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo("ExamBatchFragment.class", " >>> context = " + (context == null ? "mContext为null" : "mContext 不为空"));
    }
}
