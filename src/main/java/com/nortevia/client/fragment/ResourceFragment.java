/*
 * Shows a resource screen: a horizontal strip of tags, a header image, and a list of resource
 * items that opens a detail activity when one is tapped. initView sets up the tag strip and
 * creates an ArticleListPresenter if none was given. When a network is available, it also shows a
 * loading dialog and calls presenter.start(). Results come back through the contract's View
 * callbacks: showResources fills the list and image, showGroupedResources fills the tag strip and
 * the tag-to-items map, and showMessage shows the reload text. Tapping a tag swaps the list to
 * that tag's items and reloads the image from the first of them, and the current lists are saved
 * and restored when the fragment is re-created.
 */
package com.nortevia.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nortevia.client.adapter.ResourceAdapter;
import com.nortevia.client.adapter.ResourceTagAdapter;
import com.nortevia.client.contract.ResourceContract;
import com.nortevia.client.contract.ViewClickListener;
import com.nortevia.client.mod.ModResourceChild;
import com.nortevia.client.presenter.ArticleListPresenter;
import com.nortevia.client.teacherPro.PublicActivity;
import com.nortevia.client.teacherPro.R;
import com.nortevia.client.util.LogUtils;
import com.nortevia.client.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Kept for the constructor that takes a Context; a fragment rebuilt by the system goes through the
 * no-arg constructor instead, and initView then takes getContext().
 */
@SuppressLint("ValidFragment")
public class ResourceFragment extends BaseFragment implements ResourceContract.View {
    /**
     * Set by the Context constructor, or filled from getContext() in initView when the no-arg
     * constructor was used.
     */
    private Context context;
    private final String tag = "ResourceFragment";
    @BindView(R.id.resource_horizontal_listview)
    public RecyclerView hor_list_view;
    @BindView(R.id.resource_image)
    public SimpleDraweeView imageView;
    @BindView(R.id.resource_list_view)
    public ListView listView;
    @BindView(R.id.resource_ll_nonet)
    public TextView resource_ll_nonet;
    /**
     * Tag names in display order; a tag's position here is the index the tag strip reports, and
     * its name is the key into tagResources.
     */
    private ArrayList<String> tagList = null;
    /**
     * Items currently shown; replaced by showResources and again by each tag selection, and
     * written out in onSaveInstanceState.
     */
    private ArrayList<ModResourceChild> resourceList = null;
    // Resources grouped by tag
    private HashMap<String, ArrayList<ModResourceChild>> tagResources;
    private ResourceTagAdapter tagAdapter;
    private ResourceAdapter resourceAdapter;
    private ResourceContract.Presenter presenter;

    @Override
    public void setPresenter(ResourceContract.Presenter presenter) {
        // A null argument is ignored, so an earlier presenter stays and initView does not replace
        // it.
        if (null != presenter)
            this.presenter = presenter;
    }

    /**
     * Used when the system re-creates the fragment; initView then takes context from getContext().
     */
    public ResourceFragment() {

    }

    @SuppressLint("ValidFragment")
    public ResourceFragment(Context context) {
        this.context = context;
    }

    public static ResourceFragment newInstance(Context context) {
        return new ResourceFragment(context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Restores the lists saved in onSaveInstanceState(); the keys "mList" and "tag_list" must
        // match the ones written there.
        if (null != savedInstanceState) {
            resourceList = savedInstanceState.getParcelableArrayList("mList");
            tagList = savedInstanceState.getStringArrayList("tag_list");
        }
        return inflater.inflate(R.layout.fragment_resource_layout, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This relies on ModResourceChild being Parcelable; a null list is stored as null and
        // comes back as null in createView.
        outState.putParcelableArrayList("mList", resourceList);
        outState.putStringArrayList("tag_list", tagList);
    }

    @Override
    public void initView(View view) {
        if (context == null) {
            context = getContext();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // The tag strip scrolls sideways rather than down.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hor_list_view.setLayoutManager(linearLayoutManager);
        tagAdapter = new ResourceTagAdapter(context);
        hor_list_view.setAdapter(tagAdapter);
        // Fallback presenter that takes this fragment as its view, used when setPresenter was not
        // called before the view is set up.
        if (null == presenter) presenter = new ArticleListPresenter(context, this);

        // Without a network only a toast shows: no load starts and the reload text is not made
        // visible here.
        if (isNetworkConnected(context)) {
            showProgressDialog(R.string.loading);
            presenter.start();
        } else {
            showToast(R.string.net_error);
        }
    }

    /**
     * Shows the image at the given url, or the default background if there is none.
     *
     * @param url
     */
    private void loadImage(String url) {
        if (null == url || url.equals("")) {
            imageView.setImageResource(R.drawable.resource_background);
        } else {
            // Fresco parses the string as a URI and loads it into the drawee view.
            imageView.setImageURI(url);
        }
    }

    private void setTagClickListener() {
        tagAdapter.setViewClickListener(new ViewClickListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onViewClick(View view) {
                // RecyclerView returns NO_POSITION (-1) for a view not bound to an adapter
                // position, which showTagResources then skips through its range check.
                int position = hor_list_view.getChildAdapterPosition(view);
                tagAdapter.setSelectedIndex(position);
                // Redraws the strip so the newly selected tag is drawn as selected.
                tagAdapter.notifyDataSetChanged();
                showTagResources(position);
                if (null != resourceList) {
                    // Runs after showTagResources so the image comes from the first item of the
                    // newly selected tag's list.
                    loadImage(resourceList.get(0).getPic_url());
                }
            }
        });
    }

    @Override
    protected void loadData() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads the adapter's current items rather than resourceList, so the position
                // matches what is on screen after a tag switch.
                List<ModResourceChild> cList = resourceAdapter.getItems();
                Bundle bundle = new Bundle();
                // The detail activity receives the item's contentinfo under the key "url".
                bundle.putString("url", cList.get(position).getContentinfo());
                startActivity(PublicActivity.class, bundle);
            }
        });

        // Reload on click
        resource_ll_nonet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    resource_ll_nonet.setVisibility(View.VISIBLE);
                    showToast(R.string.net_error);
                }

                showProgressDialog(R.string.loading);
                // Hides the reload text while the new request runs; showMessage makes it visible
                // again.
                if (View.VISIBLE == resource_ll_nonet.getVisibility()) {
                    resource_ll_nonet.setVisibility(View.GONE);
                }
                presenter.loadData();
            }
        });
    }

    @Override
    public void showResources(ArrayList<ModResourceChild> resources) {
        // Null or empty input changes nothing on screen.
        if (null != resources && resources.size() > 0) {
            resourceList = resources;
            dismissProgressDialog();

            // A new adapter is built on each call, sized with the host activity's screen width and
            // height.
            resourceAdapter = new ResourceAdapter(context, resources, getScreenWidth(getActivity()), getScreenHeight(getActivity()));
            listView.setAdapter(resourceAdapter);
            resource_ll_nonet.setVisibility(View.GONE);
            if (null != resources) loadImage(resources.get(0).getPic_url());
        }
    }

    @Override
    public void showGroupedResources(ArrayList<String> tags, HashMap<String, ArrayList<ModResourceChild>> groupedResources) {
        if (null != tags && tags.size() > 0) {
            tagList = tags;
            // Keyed by tag name; showTagResources looks up tagList entries here, so each name in
            // tags is expected to be a key.
            this.tagResources = groupedResources;

            hor_list_view.setVisibility(View.VISIBLE);
            tagAdapter.setTags(tags);
            tagAdapter.notifyDataSetChanged();
            // The tag click handler is attached here, once the tags are in place.
            this.setTagClickListener();
        } else {
            // With no tags, a warning toast shows and the strip is hidden.
            showToast(R.string.resource_warning);
            hor_list_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String msg) {
        // The msg text itself is not shown; any call gives the fixed failure toast and makes the
        // reload text visible.
        dismissProgressDialog();
        resource_ll_nonet.setVisibility(View.VISIBLE);
        showToast(R.string.resource_warning_fail);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Shows the resources of the tag at the given position.
     *
     * @param tagIndex position of the tag
     */
    private void showTagResources(int tagIndex) {
        // Nothing happens with no tags, an index outside the list, or a tag with no group;
        // resourceAdapter must already exist from showResources.
        if (null == tagList || tagList.size() == 0) return;
        // Valid range is 0 to size-1: with three tags, 0, 1 and 2 pass, while -1 or 3 are ignored.
        if (tagIndex >= 0 && tagIndex <= tagList.size() - 1) {
            String tag = tagList.get(tagIndex);
            // resourceList is overwritten even when the tag has no group, so it becomes null and
            // the click handler then skips loadImage.
            resourceList = tagResources.get(tag);
            if (null == resourceList) return;
            resourceAdapter.setItems(resourceList);
            resourceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs one of two fixed messages depending on whether context is null.
        LogUtils.logInfo("ResourceFragment.class",
                " >>> context = " + (context == null ? "mContext\u4e3anull" : "mContext \u4e0d\u4e3a\u7a7a"));
    }
}
