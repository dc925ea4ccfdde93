/*
 * Binds ranked ModListData rows into item_data: a 1-based rank taken from the position, the unit
 * name, a score-type label, the formatted total and a rank-change icon. Each row also has action
 * areas (report, detail, teaching analysis, an analysis area and attention). Their visibility and
 * icons follow flags on the item and two adapter-wide switches. Each bind attaches fresh click
 * handlers that pass the tapped view and the bound position to listener fields, which are read at
 * click time, so a null listener makes taps do nothing. The row-wide ViewClickListener is instead
 * captured when a holder is created.
 */
package com.nortevia.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevia.client.contract.ItemCheckListener;
import com.nortevia.client.contract.ItemChildListener;
import com.nortevia.client.contract.ItemClickListener;
import com.nortevia.client.contract.ItemAttentionListener;
import com.nortevia.client.contract.ViewClickListener;
import com.nortevia.client.mod.ModListData;
import com.nortevia.client.teacherPro.R;
import com.nortevia.client.util.ResourceUtils;
import com.nortevia.client.util.ScoreUtil;

import java.util.List;

/**
 * Description: 数据列表适配器
 * Recycler adapter for ranked score rows, with per-row report, analysis, attention and trend
 * controls.
 */
@SuppressLint("SetTextI18n")
public class DataListAdapter extends RecyclerView.Adapter<DataListAdapter.DataViewHolder>{
	private final String logTag="DataListAdapter.class";
	
	/**
	 * Used for inflation, color lookup and loading compound drawables in setTextIcon.
	 */
	private Context context;//上下文视图
	/*---------------------------以下是点击监听器----------------------------*/
	private ViewClickListener viewClickListener;//视图点击监听
	private ItemAttentionListener attentionClickListener=null;//关注点击监听
	private ItemCheckListener reportListener=null;//项报告点击
	private ItemClickListener teachAnalysisListener=null;//项教学分析点击
	private ItemClickListener detailListener=null;//项细节点击
	
	/**
	 * Receives taps on the analysis area, which shows either the step-line entry or the loss-score
	 * entry depending on the row.
	 */
	private ItemChildListener bornAnalysisListener=null;//出生折线分析点击

	private List<ModListData> items;//显示项内容
	/**
	 * Master switch: while false the analysis area is hidden on each bound row, whatever the item
	 * flags say.
	 */
	private boolean analysisEnabled=false;//是否分析可用
	
	/**
	 * Defaults to true, which keeps the loss-score entry hidden; it appears for gained-score rows
	 * only after this is set to false.
	 */
	private boolean lossScoreEnabled = true;//失分分析是否可用
	/**
	 * 构造方法
	 * @param context
	 */
	public DataListAdapter(Context context) {
		this.context=context;
	}

	@Override
	public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view=LayoutInflater.from(context).inflate(R.layout.item_data, parent, false);
		return new DataViewHolder(view, viewClickListener);
	}

	@Override
	public void onBindViewHolder(DataViewHolder dataViewHolder, final int position) {
		// With a null or empty list the holder keeps its previous content.
		if (items == null || items.size() == 0) {
			return;
		}
		final ModListData listData = items.get(position);
		// The rank is the adapter position plus one, not a field of the item, so the list must
		// already be in ranking order; position 0 shows "1".
		dataViewHolder.rankingText.setText((position + 1) + "");
		dataViewHolder.unitNameText.setText(listData.getName());

		// The unit type gives the label and also decides below which analysis entry, if any, the
		// row offers.
		int scoreType = listData.getUnitType();
		final String typeName = ScoreUtil.getScoreTypeName(scoreType);
		dataViewHolder.gradeText.setText(typeName);
		dataViewHolder.totalText.setText(ScoreUtil.formatScore(listData.getScore().getScore()));

		// Report code 0 hides the area but keeps its space, 1 shows the normal icon and title
		// color, and 2 shows the checked icon and tag color; any other code leaves the area as the
		// recycled holder last had it.
		switch (listData.getReport()) {
		case 0:
			if (View.VISIBLE == dataViewHolder.reportLayout.getVisibility()) {
				dataViewHolder.reportLayout.setVisibility(View.INVISIBLE);
			}
			break;
		case 1:
			if (View.INVISIBLE == dataViewHolder.reportLayout.getVisibility() || View.GONE == dataViewHolder.reportLayout.getVisibility()) {
				dataViewHolder.reportLayout.setVisibility(View.VISIBLE);
			}
			setTextIcon(dataViewHolder.reportText,R.drawable.item_report_normal);
			dataViewHolder.reportText.setTextColor(ResourceUtils.getColor(context, R.color.color_data_title_background));
			break;
		case 2:
			if (View.INVISIBLE == dataViewHolder.reportLayout.getVisibility() || View.GONE == dataViewHolder.reportLayout.getVisibility()) {
				dataViewHolder.reportLayout.setVisibility(View.VISIBLE);
			}
			setTextIcon(dataViewHolder.reportText,R.drawable.item_report_checked);
			dataViewHolder.reportText.setTextColor(ResourceUtils.getColor(context, R.color.color_tag_background));
			break;
		default:
			break;
		}

		// Value 1 shows and 0 hides the teaching-analysis area; any other value keeps the state
		// from the holder's previous bind.
		if (listData.getTeachResearch() == 1) {
			dataViewHolder.teachAnalyLayout.setVisibility(View.VISIBLE);//教学分析
		} else if (listData.getTeachResearch() == 0) {
			dataViewHolder.teachAnalyLayout.setVisibility(View.INVISIBLE);
		}

		// The checks run in order: a class-average type with steplineAnalysis 1 gets the step-line
		// entry; otherwise a gained-score type gets the loss-score entry when lossScoreEnabled is
		// false; otherwise the area is hidden.
		if (analysisEnabled) {
			if (ScoreUtil.isClassAverage(scoreType) && 1== listData.getSteplineAnalysis()) {
				if (View.INVISIBLE == dataViewHolder.bornOnLineLayout.getVisibility() || View.GONE == dataViewHolder.bornOnLineLayout.getVisibility()) {
					dataViewHolder.bornOnLineLayout.setVisibility(View.VISIBLE);
				}
				setTextIcon(dataViewHolder.bornOnLineText,R.drawable.item_born_on_line);
				dataViewHolder.bornOnLineText.setText(R.string.item_born_on_line_analyze);
			} else if (ScoreUtil.isGainedScore(scoreType) && !lossScoreEnabled) {
				if (View.INVISIBLE == dataViewHolder.bornOnLineLayout.getVisibility() || View.GONE == dataViewHolder.bornOnLineLayout.getVisibility()) {
					dataViewHolder.bornOnLineLayout.setVisibility(View.VISIBLE);
				}
				setTextIcon(dataViewHolder.bornOnLineText, R.drawable.item_loss_score_orange);
				dataViewHolder.bornOnLineText.setText(R.string.item_lose_score);
			} else {
				dataViewHolder.bornOnLineLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			dataViewHolder.bornOnLineLayout.setVisibility(View.INVISIBLE);
		}

		// A result of 0 means no icon, and setIconResource then hides the image.
		int resId = ScoreUtil.getRankChangeIcon(listData.getScore());
		setIconResource(dataViewHolder.riseImage, resId);

		// The tag stores 1 or 0 to mirror the care state, so code handling the attention tap can
		// read the current state from the view itself.
		if (listData.isCare()) {
			dataViewHolder.attentionText.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.attention_checked_three, 0, 0);
			dataViewHolder.attentionText.setTextColor(ResourceUtils.getColor(context, R.color.color_tag_background));
			dataViewHolder.attentionText.setTag(1);
		} else {
			dataViewHolder.attentionText.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.attention_normal_three, 0, 0);
			dataViewHolder.attentionText.setTextColor(ResourceUtils.getColor(context, R.color.color_data_title_background));
			dataViewHolder.attentionText.setTag(0);
		}

		//关注点击监听
		dataViewHolder.attentionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (null == attentionClickListener) {
                    return;
                }

                attentionClickListener.onAttentionClick(v, position);
            }
		});
		
		//报告点击监听
        dataViewHolder.reportLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == reportListener) {
					return;
				}
				reportListener.onItemCheck(v, position);
			}
		});

		//成绩分析点击监听
		dataViewHolder.analyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == detailListener) {
					return;
				}
				detailListener.onItemClick(v, position);
			}
		});
		
		//教学分析点击监听
		dataViewHolder.teachAnalyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == teachAnalysisListener) {
					return;
				}
				teachAnalysisListener.onItemClick(v, position);
			}
		});

		//出生折线分析点击监听
		dataViewHolder.bornOnLineLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == bornAnalysisListener) {
                    return;
                }
                bornAnalysisListener.onItemChildClick(v, position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return null == items ? 0 : items.size();
	}

	/**
	 * 设置修改图片资源
	 * @param image
	 * @param resId
	 */
	private void setIconResource(ImageView image, int resId) {
		if (null == image) {
			return;
		}
		if (0 == resId) {
			image.setVisibility(View.GONE);
		} else {
			image.setImageResource(resId);
			if (View.GONE == image.getVisibility()) {
				image.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Looks up each child view once at creation so that binding does not search the layout again.
	 */
	class DataViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ViewClickListener viewClickListener=null;
		private TextView rankingText=null;//文本：排名
		private TextView unitNameText=null;//文本：班级名称
		private TextView gradeText=null;//文本：层次
		private TextView totalText =null;//文本：总分
		private ImageView riseImage =null;//图片：排名变化

		private TextView attentionText =null;//文本：关注
		private RelativeLayout reportLayout=null;//布局：报告点击区域

		private TextView reportText =null;//文本：报告点击区域
		private RelativeLayout analyLayout=null;//成绩分析
		private RelativeLayout teachAnalyLayout=null;//教学分析
		private RelativeLayout bornOnLineLayout=null; //折线分析
		
		private TextView bornOnLineText =null;//文本：折线分析
		private TextView analyseText =null;//文本：分析

		/**
		 * The listener is captured at creation, so setViewClickListener affects only holders
		 * created after it is called.
		 */
		public DataViewHolder(View itemView,ViewClickListener listener) {
			super(itemView);
			viewClickListener=listener;
			itemView.setOnClickListener(this);
			rankingText =(TextView)itemView.findViewById(R.id.item_ranking);
			unitNameText=(TextView) itemView.findViewById(R.id.item_unitName);
			totalText=(TextView) itemView.findViewById(R.id.item_total);
			gradeText =(TextView)itemView.findViewById(R.id.item_gradle);
			riseImage =(ImageView)itemView.findViewById(R.id.item_rise);

			attentionText =(TextView)itemView.findViewById(R.id.item_attention);
			reportLayout=(RelativeLayout) itemView.findViewById(R.id.item_report);
			reportText =(TextView)itemView.findViewById(R.id.item_text_report);
			
			analyLayout = (RelativeLayout) itemView.findViewById(R.id.item_analy);
			teachAnalyLayout = (RelativeLayout) itemView.findViewById(R.id.item_teach_analy);
			bornOnLineLayout = (RelativeLayout) itemView.findViewById(R.id.item_born_on_line);
			bornOnLineText = (TextView) itemView.findViewById(R.id.item_text_born_on_line);
			
			analyseText = (TextView) itemView.findViewById(R.id.item_analyse);
		}

		@Override
		public void onClick(View v) {
			if(null==viewClickListener){
				return;
			}
			viewClickListener.onViewClick(v);
		}
	}

	public void setViewClickListener(ViewClickListener viewClickListener) {
		this.viewClickListener = viewClickListener;
	}

	public void setAttentionClickListener(ItemAttentionListener attentionClickListener) {
		this.attentionClickListener = attentionClickListener;
	}

	public void setReportListener(ItemCheckListener reportListener) {
		this.reportListener = reportListener;
	}

	public void setDetailListener(ItemClickListener detailListener) {
		this.detailListener = detailListener;
	}
	
	public void setTeachAnalysisListener(ItemClickListener teachAnalysisListener) {
		this.teachAnalysisListener = teachAnalysisListener;
	}
	
	/**
	 * Used for both the step-line and loss-score entries in the analysis area.
	 */
	public void setBornAnalysisListener(
			ItemChildListener bornAnalysisListener) 
	{
		this.bornAnalysisListener = bornAnalysisListener;
	}

	/**
	 * Stores the reference only; the caller triggers the refresh.
	 */
	public void setItems(List<ModListData> items) {
		this.items = items;
	}
	
	/**
	 * 设置是否可用
	 * @param analysisEnabled
	 */
	public void setAnalysisEnabled(boolean analysisEnabled) {
		// Read during binding, so rows already on screen change only when they are bound again.
		this.analysisEnabled=analysisEnabled;
	}

	/**
	 * 设置失分分析是否可用
	 * @param lossScoreEnabled
	 */
	public void setLossScoreEnabled(boolean lossScoreEnabled) {
		// Like setAnalysisEnabled, this takes effect on the next bind, and it matters only while
		// analysis is enabled.
		this.lossScoreEnabled = lossScoreEnabled;
	}

	/**
	 * 添加各类型的TextView图标
	 * @param textView 文本控制项
	 * @param resID 图标资源ID
	 */
	private void setTextIcon(TextView textView,int resID){
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds are first set
		// to the minimum size; the call also clears any top, right or bottom drawable on the text.
		Drawable drawable = context.getResources().getDrawable(resID);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable,null,null,null);
	}
}
