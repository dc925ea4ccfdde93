/*
 * Shows a list of strings as numbered rows with a delete control, inflated from
 * item_file_list_recycler. A delete tap passes the tapped view and the bound position to an
 * ItemSelectListener, which is read at click time. A tap on the whole row goes to the
 * ViewClickListener captured when the holder was created, so that listener has to be set before
 * the first holders exist.
 */
package com.nortevia.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevia.client.contract.ItemSelectListener;
import com.nortevia.client.contract.Marker;
import com.nortevia.client.contract.ViewClickListener;
import com.nortevia.client.teacherPro.R;

import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    private ViewClickListener viewClickListener;
    private ItemSelectListener deleteListener = null;
    private Marker selectListener = null;

    /**
     * Held by reference; setItems does not notify the RecyclerView.
     */
    private List<String> items;

    public FileListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_file_list_recycler,parent,false);
        return new FileViewHolder(view,viewClickListener);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, final int position) {
        // With a null or empty list the holder keeps its previous text.
        if (null == items || 0 == items.size()) {
            return;
        }
        // The number shown is position plus one, so the first row reads "1".
        holder.positionText.setText((position + 1) + "");
        holder.contentText.setText(items.get(position));

        // A new handler is attached on each bind so a recycled holder reports its current
        // position; after items are removed, rows that have not been rebound still report their
        // old positions.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == deleteListener) {
                    return;
                }
                deleteListener.onItemSelected(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }


    /**
     * Caches the number, content and delete views once per holder.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ViewClickListener viewClickListener = null;
        private TextView positionText = null;
        private TextView contentText = null;
        private TextView deleteText = null;

        /**
         * The listener passed here stays with the holder for its lifetime.
         */
        public FileViewHolder(View itemView, ViewClickListener viewClickListener) {
            super(itemView);
            this.viewClickListener = viewClickListener;
            itemView.setOnClickListener(this);

            positionText = (TextView) itemView.findViewById(R.id.item_position);
            contentText = (TextView) itemView.findViewById(R.id.item_content);
            deleteText = (TextView) itemView.findViewById(R.id.item_delete);
        }

        @Override
        public void onClick(View v) {
            if (null == viewClickListener) {
                return;
            }
            viewClickListener.onViewClick(v);
        }
    }


    public void setViewClickListener(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    /**
     * Takes effect on rows already bound, since the delete handler reads this field at click time.
     */
    public void setDeleteListener(ItemSelectListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setSelectListener(Marker selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * The caller refreshes the list after replacing the items.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

}
