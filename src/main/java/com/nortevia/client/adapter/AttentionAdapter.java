/*
 * Binds ModAttention entries into rows inflated from item_attention; each row shows a split date,
 * a title and a margin image that alternates by position. Items and listeners live in fields set
 * through the setters. The row-wide ViewClickListener is handed to each holder when it is created,
 * so it has to be set before the list creates its first holders. The attention-icon listener is
 * read at click time and receives the tapped view and the row position.
 */
package com.nortevia.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevia.client.contract.ItemAttentionListener;
import com.nortevia.client.contract.ViewClickListener;
import com.nortevia.client.mod.ModAttention;
import com.nortevia.client.teacherPro.R;

import java.util.List;

public class AttentionAdapter extends RecyclerView.Adapter<AttentionAdapter.AttentionViewHolder>
{
	private Context context;
	private LayoutInflater inflater;//填充器
	private ViewClickListener viewClickListener;//视图点击监听
	/**
	 * Read only when the attention icon is tapped; while it is null those taps are ignored.
	 */
	private ItemAttentionListener attentionClickListener=null;//关注图标点击监听
	
	/**
	 * Held by reference; setItems only swaps this field, so the caller has to refresh the list
	 * after replacing it.
	 */
	private List<ModAttention> items;
	/**
	 * 构造方法
	 * @param context
	 */
	public AttentionAdapter(Context context) {
		this.context=context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public AttentionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_attention, parent, false);
		return new AttentionViewHolder(view, viewClickListener);
	}

	@Override
	public void onBindViewHolder(AttentionViewHolder holder, final int position) {
		// With a null or empty list the holder is left showing whatever it was last bound to.
		if (items == null || 0 == items.size()) {
			return;
		}

		int resId;
		// Even positions use margin_one and odd positions use margin_two; for example, position 3
		// gives 3 % 2 = 1, so margin_two.
		if (0 == position % 2) {
			resId = R.drawable.attention_margin_one;
		} else {
			resId = R.drawable.attention_margin_two;
		}
		holder.marginImage.setImageResource(resId);

		// The date must split on a space into exactly two parts, "A B" becoming A and B; any other
		// count leaves both texts as a previous bind set them, and a null date throws.
		String[] date = items.get(position).getDate().split(" ");
		if (2 == date.length) {
			holder.yearMonthText.setText(date[0]);
			holder.timeText.setText(date[1]);
		}

		holder.titleText.setText(items.get(position).getName());
		// The icon tap is forwarded to the attention click listener with the row position captured at
		// bind time.
		holder.attentionImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (null == attentionClickListener) {
                    return;
                }

                attentionClickListener.onAttentionClick(v, position);
            }
		});
	}

	@Override
	public int getItemCount() {
		return null == items ? 0 : items.size();
	}
	

	/**
	 * Caches the row's child views once per holder and forwards taps on the whole row to the
	 * listener it was given.
	 */
	public class AttentionViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener
	{
		private ViewClickListener viewClickListener=null;
		private TextView yearMonthText = null;
		private TextView timeText = null;
		private ImageView marginImage = null;
		private TextView titleText = null;
		private ImageView attentionImage = null;
		private RelativeLayout itemLayout=null;

		/**
		 * The listener is captured here, so a later setViewClickListener call does not reach
		 * holders that already exist.
		 */
		public AttentionViewHolder(View itemView, ViewClickListener viewClickListener) {
			super(itemView);
			this.viewClickListener=viewClickListener;
			itemLayout=(RelativeLayout) itemView.findViewById(R.id.item);
			itemView.setOnClickListener(this);
			yearMonthText = (TextView) itemView.findViewById(R.id.item_year_month);
			timeText = (TextView) itemView.findViewById(R.id.item_time);
			marginImage = (ImageView) itemView.findViewById(R.id.item_margin);
			titleText = (TextView) itemView.findViewById(R.id.item_title);
			attentionImage = (ImageView) itemView.findViewById(R.id.item_attention);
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
	 * 视图点击监听控制
	 * @param viewClickListener
	 */
	public void setViewClickListener(ViewClickListener viewClickListener) {
		// Only holders created after this call receive the new listener.
		this.viewClickListener = viewClickListener;
	}
    public void setAttentionClickListener(ItemAttentionListener attentionClickListener) {
        // Takes effect on rows already bound, because the icon click handler reads this field when
        // tapped.
        this.attentionClickListener = attentionClickListener;
    }
	/**
	 * 设置数据项内容
	 * @param items
	 */
	public void setItems(List<ModAttention> items) {
		// Replaces the reference without notifying the RecyclerView.
		this.items = items;
	}

}
