/*
 * Shows one title per ModListHeaderUnit in rows inflated from item_data_list_title. Each holder
 * receives the ViewClickListener set at the time it is created, and a tap on a row passes the
 * tapped view to it.
 */
package com.nortevia.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevia.client.contract.ViewClickListener;
import com.nortevia.client.mod.ModListHeaderUnit;
import com.nortevia.client.teacherPro.R;

import java.util.List;

/**
 * Description: 列表头部适配器
 */
public class ListHeaderAdapter extends RecyclerView.Adapter<ListHeaderAdapter.HeaderViewHolder>{
	private Context context;//上下文
	private LayoutInflater inflater;
	
	private ViewClickListener viewClickListener; //视图点击监听
	
	/**
	 * While this is null, getItemCount returns 0, so no row is bound.
	 */
	private List<ModListHeaderUnit> headers;//单元数据
	/**
	 * 构造方法
	 * @param context
	 */
	public ListHeaderAdapter(Context context) {
		this.context=context;
		inflater = LayoutInflater.from(context);
	}

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_data_list_title, parent, false);
        return new HeaderViewHolder(view, viewClickListener);
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
		// There is no null check here; binding relies on getItemCount returning 0 while headers is
		// null.
		holder.titleText.setText(headers.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return null == headers ? 0 : headers.size();
    }
	

	/**
	 * Caches the title text and the right-arrow image once per holder.
	 */
	public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ViewClickListener viewClickListener;
		private TextView titleText ;//文本：标题
		private ImageView rightImage;//图片：右箭头

		public HeaderViewHolder(View itemView, ViewClickListener viewClickListener) {
			super(itemView);
			this.viewClickListener=viewClickListener;
			itemView.setOnClickListener(this);
			titleText =(TextView) itemView.findViewById(R.id.title_content);
			rightImage=(ImageView)itemView.findViewById(R.id.title_right_image);
		}

		@Override
		public void onClick(View v) {
			// There is no null check, so a listener must have been set before this holder was
			// created, or a tap throws.
			viewClickListener.onViewClick(v);
		}
		
	}

	/**
	 * 设置目录内容
	 * @param headers
	 */
	public void setHeaders(List<ModListHeaderUnit> headers) {
		// Only replaces the reference; the caller refreshes the list.
		this.headers = headers;
	}

	/**
	 * 视图点击监听设置
	 * @param viewClickListener
	 */
	public void setViewClickListener(ViewClickListener viewClickListener) {
		// Reaches only holders created after this call.
		this.viewClickListener = viewClickListener;
	}
	
}
