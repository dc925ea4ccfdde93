/*
 * Binds ModExamBatch entries into item_exam_percent_adapter rows showing a date split into year
 * and month, the batch name and up to two subject scores, each with a rank-change icon. Each bind
 * hides or shows views explicitly because holders are recycled between batches with different date
 * shapes and score counts. Taps on the detail area pass the view and bound position to an
 * ItemCheckListener read at click time. Row taps go to the ViewClickListener captured when the
 * holder was created.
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

import com.nortevia.client.contract.ItemCheckListener;
import com.nortevia.client.contract.ViewClickListener;
import com.nortevia.client.mod.ModExamBatch;
import com.nortevia.client.mod.ModExamBatchScore;
import com.nortevia.client.teacherPro.R;
import com.nortevia.client.util.ScoreUtil;

import java.util.List;

/**
 * Description: 考试批次适配器
 * Adapter for exam batches, each showing a date and up to two subject scores.
 */
public class ExamBatchAdapter extends RecyclerView.Adapter<ExamBatchAdapter.ExamBatchViewHolder> {
	private Context context;//上下文
	/**
	 * Stays null until setBatches is called; getItemCount then reports 0 rows.
	 */
	private List<ModExamBatch> batches = null;//批次数据

	private ViewClickListener viewClickListener;//视图点击监听
	/**
	 * Read when the detail area is tapped; while it is null those taps are ignored.
	 */
	private ItemCheckListener detailListener = null;//项细节点击监听

	/**
	 * 构造方法
	 * @param context
	 */
	public ExamBatchAdapter(Context context) {
		this.context = context;
	}

	@Override
	public ExamBatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_exam_percent_adapter, parent, false);
		return new ExamBatchViewHolder(view, viewClickListener);
	}

	@Override
	public void onBindViewHolder(ExamBatchViewHolder examBatchViewHolder, final int position) {
		if (batches == null || batches.size() == 0) {
			return;
		}
		// Splitting on "-" gives three or more parts (year, then "part1.part2", further parts
		// ignored), two (year and month) or one (year only); "a-b-c" shows year "a" and month
		// "b.c".
		String[] date = batches.get(position).getDate().split("-");
		examBatchViewHolder.monthText.setVisibility(View.VISIBLE);
		// A date made only of dashes splits into zero parts and matches none of these branches, so
		// the year and month texts keep their previous content.
		if (date.length > 2) {
			examBatchViewHolder.yearText.setText(date[0]);
			examBatchViewHolder.monthText.setText(date[1] + "." + date[2]);
		} else if (2 == date.length) {
			examBatchViewHolder.yearText.setText(date[0]);
			examBatchViewHolder.monthText.setText(date[1]);
		} else if (1 == date.length) {
			examBatchViewHolder.yearText.setText(date[0]);
			// The month text is hidden here; it is shown again above when the holder is bound to a
			// longer date.
			examBatchViewHolder.monthText.setVisibility(View.GONE);
		}

		examBatchViewHolder.batchNameText.setText(batches.get(position).getName());

		// Only 0, 1 or 2 scores are handled; with three or more, every score view keeps what the
		// holder's previous bind set.
		List<ModExamBatchScore> scores = batches.get(position).getScores();
		// With no scores the texts and icons a recycled holder shows are cleared; the detail click
		// listener below is still attached for this row.
		if (null == scores || 0 == scores.size()) {
			examBatchViewHolder.score1Text.setText("");
			examBatchViewHolder.course1Text.setText("");
			examBatchViewHolder.score2Text.setVisibility(View.GONE);
			examBatchViewHolder.course2Text.setVisibility(View.GONE);
			examBatchViewHolder.scienceImage.setVisibility(View.GONE);
			examBatchViewHolder.artsImage.setVisibility(View.GONE);
		} else if (1 == scores.size()) {
			// With one score, the first slot and its icon are filled; the second slot and its icon
			// are hidden.
			int score = scores.get(0).getScore();
			examBatchViewHolder.score1Text.setText(ScoreUtil.formatScore(score));
			//科目名称
			examBatchViewHolder.course1Text.setText(scores.get(0).getName());
			//科目分数
			examBatchViewHolder.score2Text.setVisibility(View.GONE);
			//科目名称
			examBatchViewHolder.course2Text.setVisibility(View.GONE);
			//排名变化
			examBatchViewHolder.artsImage.setVisibility(View.GONE);

			int resId = ScoreUtil.getRankChangeIcon(scores.get(0));
			setIconResource(examBatchViewHolder.scienceImage,resId);
		} else if (2 == scores.size()) {
			// With two scores, both slots and both icons are filled; an icon is hidden when
			// getRankChangeIcon returns 0.
			int score = scores.get(0).getScore();
			examBatchViewHolder.score1Text.setText(ScoreUtil.formatScore(score));
			//科目名称
			examBatchViewHolder.course1Text.setText(scores.get(0).getName());
			//排名变化
			int resId = ScoreUtil.getRankChangeIcon(scores.get(0));
			setIconResource(examBatchViewHolder.scienceImage,resId);
			//排名变化
			resId = ScoreUtil.getRankChangeIcon(scores.get(1));
			setIconResource(examBatchViewHolder.artsImage,resId);

			// The second slot is made visible again because a bind with zero or one score may have
			// hidden it on this recycled holder.
			score = scores.get(1).getScore();
			//科目分数
			examBatchViewHolder.score2Text.setVisibility(View.VISIBLE);
			//科目名称
			examBatchViewHolder.course2Text.setVisibility(View.VISIBLE);
			examBatchViewHolder.score2Text.setText(ScoreUtil.formatScore(score));
			examBatchViewHolder.course2Text.setText(scores.get(1).getName());
		}

		//项细节点击监听
		examBatchViewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(null==detailListener){
                    return;
                }
                detailListener.onItemCheck(v, position);

            }
		});
	}

    @Override
    public int getItemCount() {
        return null == batches ? 0 : batches.size();
    }

    /**
     * Caches the year, month, name, two score slots with icons and the detail area once per
     * holder.
     */
    class ExamBatchViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        private ViewClickListener viewClickListener;//视图点击监听
        private TextView yearText = null;//文本：年份
        private TextView monthText = null;//文本：月份
        private TextView batchNameText = null;//文本：批次名称
        //文本：科目分数
        private TextView score1Text = null;
        //文本：科目名称
        private TextView course1Text = null;
        //图片：排名变化
        private ImageView scienceImage = null;
        //文本：科目分数
        private TextView score2Text = null;
        //文本：科目名称
        private TextView course2Text = null;
        //图片：排名变化
        private ImageView artsImage = null;
        //布局：详情点击区域
        private RelativeLayout detailLayout = null;

        /**
         * The row-wide listener is fixed here at creation.
         */
        public ExamBatchViewHolder(View itemView, ViewClickListener viewClickListener) {
            super(itemView);
            this.viewClickListener = viewClickListener;
            itemView.setOnClickListener(this);
            yearText = (TextView) itemView.findViewById(R.id.item_year);
            monthText = (TextView) itemView.findViewById(R.id.item_month);
            batchNameText = (TextView) itemView.findViewById(R.id.item_head_exam_batch);
            score1Text = (TextView) itemView.findViewById(R.id.item_exam_score1);
            course1Text = (TextView) itemView.findViewById(R.id.item_exam_course);
            scienceImage = (ImageView) itemView.findViewById(R.id.item_exam_science_tendency);
            score2Text = (TextView) itemView.findViewById(R.id.item_exam_score2);
            course2Text = (TextView) itemView.findViewById(R.id.item_exam_course2);
            artsImage = (ImageView) itemView.findViewById(R.id.item_exam_arts_tendency);
            detailLayout = (RelativeLayout) itemView.findViewById(R.id.item_exam_detail);
        }

        @Override
        public void onClick(View v) {
            if (null == viewClickListener) {
                return;
            }
            viewClickListener.onViewClick(v);
        }
    }

    /**
     * Takes effect on rows already bound, since the detail handler reads the field at click time.
     */
    public void setDetailListener(ItemCheckListener detailListener) {
        this.detailListener = detailListener;
    }

    /**
     * Must be set before holders are created to reach them.
     */
    public void setViewClickListener(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    /**
     * 设置项对应的数据内容
     * @param batches
     */
    public void setBatches(List<ModExamBatch> batches) {
        // Only replaces the reference; the caller refreshes the list.
        this.batches = batches;
    }
	/**
	 * 设置图片资源
	 * @param image 需要修改资源的图片控制项
	 * @param resId 修改的资源ID,当为0时不显示
	 */
	private void setIconResource(ImageView image, int resId) {
		if (null == image) {//参数检测
			return;
		}
		//设置资源内容
		if (0 == resId) {//为0时不显示
			image.setVisibility(View.GONE);
		} else {
			image.setImageResource(resId);//更新图片资源
			if (View.GONE == image.getVisibility()) {//处于隐藏时显示
				image.setVisibility(View.VISIBLE);
			}
		}
	}
}
