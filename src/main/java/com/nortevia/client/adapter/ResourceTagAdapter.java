/*
 * Shows string tags in item_resource_tag rows and gives the row at selectedIndex the tag
 * background color, with the other rows white. The selection is only an index held in a field, and
 * setSelectedIndex does not rebind rows, so the caller has to refresh the list to move the
 * highlight. Row taps go to the ViewClickListener captured when each holder was created.
 */
package com.nortevia.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevia.client.contract.ViewClickListener;
import com.nortevia.client.teacherPro.R;

import java.util.List;

/**
 * Description: 学习资料中标签区域的适配器
 */
@SuppressLint("ResourceAsColor")
public class ResourceTagAdapter extends RecyclerView.Adapter<ResourceTagAdapter.TagViewHolder> {
	private LayoutInflater inflater;//填充器
	private ViewClickListener viewClickListener;//视图点击监听
	
    private List<String> tags = null;//标签
    
    /**
     * Defaults to 0, so the first tag is highlighted before any selection; an index outside the
     * list highlights no row.
     */
    private int selectedIndex = 0;//选择的标签位置

	/**
	 * 构造方法
	 * @param context
	 */
	public ResourceTagAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_resource_tag, parent, false);
        return new TagViewHolder(view, viewClickListener);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(TagViewHolder holder, int position) {
        // With null tags the holder keeps its previous background and text.
        if (tags == null) {
            return;
        }

        if(selectedIndex == position  && position == 0){
            //布局布局背景色
            holder.tagLayout.setBackgroundResource(R.color.color_tag_background);
        }else {
            //布局布局背景色
            holder.tagLayout.setBackgroundResource(R.color.color_txt_white);
        }
        // This check sets the final background on each bind; for example, with selectedIndex 2,
        // row 2 gets the tag color and the others get white.
        if (selectedIndex == position) {
            //布局布局背景色
            holder.tagLayout.setBackgroundResource(R.color.color_tag_background);

        } else {
            //布局布局背景色
            holder.tagLayout.setBackgroundResource(R.color.color_txt_white);
        }
        //设置标题
        holder.tagText.setText(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return null == tags ? 0 : tags.size();
    }
	
	/**
	 * Caches the tag layout and text once per holder.
	 */
	public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		private ViewClickListener viewClickListener=null;
		private RelativeLayout tagLayout=null;//布局：标签布局
		private TextView tagText=null;//文本：标签文本
		
		/**
		 * The listener is captured here, so it has to be set before holders are created.
		 */
		public TagViewHolder(View itemView, ViewClickListener viewClickListener) {
			super(itemView);
			this.viewClickListener=viewClickListener;
			itemView.setOnClickListener(this);
			tagLayout=(RelativeLayout) itemView.findViewById(R.id.item_relative);
			tagText=(TextView) itemView.findViewById(R.id.item_tag);
		}

		@Override
		public void onClick(View v) {
			if(null==viewClickListener){
				return;
			}
			viewClickListener.onViewClick(v);
		}
	}
	/**
	 * 设置视图点击监听
	 * @param viewClickListener
	 */
	public void setViewClickListener(ViewClickListener viewClickListener) {
		this.viewClickListener = viewClickListener;
	}
	/**
	 *设置选择的标签
	 * @param selectedIndex
	 */
	public void setSelectedIndex(int selectedIndex) {
		// Only stores the index; rows show the change when they are bound again.
		this.selectedIndex = selectedIndex;
	}
	/**
	 * 设置标签内容
	 * @param tags
	 */
	public void setTags(List<String> tags) {
		// Stores the reference without notifying the RecyclerView.
		this.tags = tags;
	}
	

}
