/*
 * Shows a list of subject names in a RecyclerView, each row with a title and a divider view used
 * as a marker. Without a filter name only the first row's divider is visible. With a filter name,
 * the divider shows on rows whose name equals it and whose code is non-null. Row clicks go to the
 * ViewClickListener held when the holder was created, passing only the clicked view.
 */
package com.nortevia.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevia.client.contract.ViewClickListener;
import com.nortevia.client.mod.ModListHeaderCourse;
import com.nortevia.client.teacherPro.R;

import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectViewHolder> {
    private final String tag = "SubjectRecyclerAdapter.class";
    private Context context;
    private List<ModListHeaderCourse> subjects = null;
    private LayoutInflater inflater;
    private ViewClickListener clickListener;
    /**
     * An empty string means no filter name; bindHolder compares against it with equals, so the
     * value is expected to be non-null.
     */
    private String filterName = "";

    public SubjectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Each holder keeps the listener current at its creation, so setClickListener has to be called
     * before the list creates its rows.
     */
    public SubjectViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_subjcet, parent, false);
        return new SubjectViewHolder(view, clickListener);
    }

    public void bindHolder(SubjectViewHolder holder, int position) {
        if (subjects == null || subjects.size() == 0) {
            return;
        }

        if (filterName.equals("")) {
            if (position == 0) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        } else {
            ModListHeaderCourse sub = subjects.get(position);
            // A row whose name matches but whose code is null keeps its divider hidden.
            if (sub.getCode() != null && filterName.equals(sub.getName())) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }
        holder.titleView.setText(subjects.get(position).getName());
    }

    @Override
    public void onBindViewHolder(SubjectViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return subjects == null ? 0 : subjects.size();
    }

    public void setClickListener(ViewClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Neither this method nor setSubjects notifies the adapter, so bound rows change only after
     * the caller calls a notify method.
     */
    public void setFilterName(String subName) {
        filterName = subName;
    }

    public class SubjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View divider;
        private TextView titleView;
        private ViewClickListener listener;

        public SubjectViewHolder(View itemView, ViewClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.item_subject);
            divider = itemView.findViewById(R.id.item_view);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored when no listener was set at creation time.
            if (listener == null){
                return;
            }
            listener.onViewClick(v);
        }
    }

    public void setSubjects(List<ModListHeaderCourse> subjects) {
        this.subjects = subjects;
    }
}
