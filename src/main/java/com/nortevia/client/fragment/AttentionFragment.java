/*
 * Shows the signed-in user's followed units in a pull-to-refresh list and lets a row be opened or
 * unfollowed. BaseFragment.onCreateView drives the setup: initView reads the uid from preferences
 * and builds the adapter and, if none was injected, a presenter; then loadData requests the list
 * and wires the swipe refresh. The presenter answers through the CareContract.View callbacks.
 * showCareList stores the list that both click handlers index into, and onCareCancelled removes
 * the row whose position was sent with cancelCare. The fragment also adds itself to
 * ListenerManager as a Refreshable whose refresh() reloads the list.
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
import android.widget.TextView;

import butterknife.BindView;

import com.nortevia.client.adapter.AttentionAdapter;
import com.nortevia.client.contract.CareContract;
import com.nortevia.client.contract.ItemAttentionListener;
import com.nortevia.client.contract.Refreshable;
import com.nortevia.client.contract.ViewClickListener;
import com.nortevia.client.mod.ModAttention;
import com.nortevia.client.presenter.AttentionPresenter;
import com.nortevia.client.teacherPro.AttentionListActivity;
import com.nortevia.client.teacherPro.R;
import com.nortevia.client.ui.dialog.ConfirmDialog;
import com.nortevia.client.util.ListenerManager;
import com.nortevia.client.util.PreferenceUtils;
import com.nortevia.client.util.ResourceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the followed units; a tap opens the unit's detail and a tap on its attention icon offers
 * to cancel following it.
 */
public class AttentionFragment extends BaseFragment implements CareContract.View, Refreshable {

    /**
     * Filled by AttentionFragment_ViewBinding when BaseFragment calls ButterKnife.bind; it is null
     * before that and again after unbind.
     */
    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout refreshLayout;

    @BindView(R.id.recycler)
    public RecyclerView recyclerView;

    /**
     * Empty-state text, shown when the list is empty or a request fails and hidden when rows
     * arrive.
     */
    @BindView(R.id.load_error)
    public TextView loadError;

    private final String TAG = "AttentionFragment.class";

    private CareContract.Presenter presenter = null;

    private AttentionAdapter adapter = null;
    /**
     * Read from preferences in initView and sent as "uid" with both the list request and the
     * cancel request.
     */
    private String uid = "";
    /**
     * Set only by showCareList, so it stays null until the first response; the click handlers and
     * cancelAttention check for that before indexing.
     */
    private List<ModAttention> attentionList = null;

    /**
     * Supplied by the one-argument constructor, or filled from getContext() in initView.
     */
    private Context context;

    public AttentionFragment() {

    }

    /**
     * A non-default constructor on a fragment is not used when the system recreates it, so
     * initView falls back to getContext() when context is null.
     */
    @SuppressLint("ValidFragment")
    public AttentionFragment(Context context) {
        this.context = context;
    }

    public static AttentionFragment newInstance(Context context) {
        return new AttentionFragment(context);
    }

    @Override
    public void setPresenter(CareContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initView(View rootView) {
        // Context must be filled first, because the preference read, layout manager, presenter and
        // adapter below all use it.
        if (context == null) {
            context = getContext();
        }
        uid = PreferenceUtils.getString(context, "UserInfo", "uid");
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        // A presenter injected through setPresenter before the view is created is kept; otherwise
        // one is built here.
        if (presenter == null) {
            presenter = new AttentionPresenter(context, this);
        }

        adapter = new AttentionAdapter(context);
        recyclerView.setAdapter(adapter);

        // Adds this fragment to ListenerManager's listeners; as a Refreshable, its refresh()
        // reloads the list.
        ListenerManager.getInstance().addListener(this);
        bindAdapterListeners();

        refreshLayout.setColorSchemeColors(ResourceUtils.getColor(context, R.color.color_tag_background));
    }

    private void bindAdapterListeners() {
        adapter.setViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Clicks that arrive before the first load, or on an empty list, are ignored.
                if (attentionList == null || attentionList.size() == 0) {
                    return;
                }
                // The row index is the clicked view's adapter position, which lines up with
                // attentionList because the adapter is given that same list in showCareList and
                // removeItem.
                int position = recyclerView.getChildAdapterPosition(view);
                // Only the code and name reach the detail screen; openDetail does not put the type
                // into the bundle.
                openDetail(attentionList.get(position).getCode(), attentionList.get(position).getType(), attentionList.get(position).getName());
            }
        });

        adapter.setAttentionClickListener(new ItemAttentionListener() {
            @Override
            public void onAttentionClick(View view, int position) {
                confirmCancel(position);
            }
        });
    }

    private void openDetail(String code, int type, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("unitCode", code);
        bundle.putString("unitName", name);

        startActivity(AttentionListActivity.class, bundle);
    }

    /**
     * Builds the confirm dialog. Only the positive button leads to a cancel request, and only when
     * the network is reachable.
     */
    private void confirmCancel(final int position) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleText(R.string.dialog_cancel_title);
        dialog.setContentText(R.string.dialog_cancel_content);
        dialog.setPositiveButton(R.string.dialog_cancel_yes, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the network check, so an offline tap leaves only the
                // toast.
                dialog.close();
                if (isNetworkConnected(context)) {
                    cancelAttention(position);
                } else {
                    showToast(R.string.net_error);
                }
            }
        });
        dialog.setNegativeButton(R.string.dialog_cancel_no, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.close();
            }
        });
    }


    private void cancelAttention(int position) {
        if (attentionList == null || attentionList.size() == 0) {
            return;
        }
        // Request body: the user's uid and the code of the unit at that position.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("code", attentionList.get(position).getCode());
        // The position is handed to the presenter and comes back through onCareCancelled, which
        // removes that row.
        presenter.cancelCare(map, position);
    }

    /**
     * Takes a row out of attentionList and updates the adapter. Example with one row: val is
     * computed as GONE while the size is still 1, the removal brings the size to 0, and the else
     * branch then makes the empty-state text visible.
     */
    private void removeItem(int position) {
        int val = attentionList.size() == 0 ? View.VISIBLE : View.GONE;
        loadError.setVisibility(val);
        attentionList.remove(position);
        if (attentionList.size() != 0) {
            adapter.setItems(attentionList);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            loadError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When online, sends the uid to loadCareList. When offline, it stops the swipe spinner itself,
     * because no response will arrive to stop it.
     */
    private void refreshData() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        if (isNetworkConnected(context)) {
            if (presenter != null) {
                presenter.loadCareList(map);
            }
        } else {
            refreshLayout.setRefreshing(false);
            showToast(R.string.net_error);
        }
    }


    /**
     * Called once from onCreateView after initView, so uid and presenter are already set; the
     * first load starts before the swipe listener is attached.
     */
    @Override
    protected void loadData() {
        refreshData();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_attention_layout, null);
    }

    @Override
    public void showLoading() {
        // During a pull-to-refresh the swipe spinner already shows progress, so the dialog is used
        // only otherwise.
        if (refreshLayout == null || !refreshLayout.isRefreshing()) {
            showProgressDialog();
        }
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void onCareCancelled(int position) {
        removeItem(position);
    }

    @Override
    public void showCareList(List<ModAttention> data) {
        // Stored as given, so the adapter and the click handlers share this one list.
        attentionList = data;

        dismissProgressDialog();
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // An empty result only shows the empty-state text; the adapter is updated only when rows
        // arrive.
        if (attentionList.size() == 0) {
            loadError.setVisibility(View.VISIBLE);
        } else {
            adapter.setItems(data);
            adapter.notifyDataSetChanged();
            loadError.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String msg) {
        // Any failure ends both progress indicators, then shows the empty-state text together with
        // the message.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        dismissProgressDialog();
        loadError.setVisibility(View.VISIBLE);
        showToast(msg);
    }

    /**
     * Refreshable hook that runs the same reload as a pull-to-refresh.
     */
    @Override
    public void refresh() {
        refreshData();
    }
}
