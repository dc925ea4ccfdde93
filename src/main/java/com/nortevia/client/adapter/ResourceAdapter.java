/*
 * Backs a list view of resource rows, each showing a picture loaded through Fresco, a title and a
 * read count. The constructor orders the items by a popularity score, highest first, which
 * combines how recently each item was updated with its read total. getView binds rows from that
 * list and reuses inflated rows through a ViewHolder stored in each row's tag.
 */
package com.nortevia.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nortevia.client.mod.ModResourceChild;
import com.nortevia.client.teacherPro.R;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ResourceAdapter extends BaseAdapter {
    private Context context;
    private List<ModResourceChild> items;

    public ResourceAdapter(Context context, List<ModResourceChild> items, int screenWidth, int screenHeight) {
        this.context = context;
        // Only the constructor sorts; lists passed to setItems keep their given order. The width
        // and height arguments are not stored.
        this.items = items != null ? sortItems(items) : items;
    }

    /**
     * Does not notify the adapter, so the list view shows the new items only after
     * notifyDataSetChanged is called.
     */
    public void setItems(List<ModResourceChild> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return items.get(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a row is inflated and its views
        // are looked up once; recycled rows reuse the holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_resource, parent, false);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.item_image);
            holder.title = convertView.findViewById(R.id.item_title);
            holder.readCount = convertView.findViewById(R.id.item_read_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Passing the old controller lets Fresco reuse it for the recycled row's image view, and
        // tapping a failed image retries the load.
        com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(items.get(position).getPic_url())
                .setTapToRetryEnabled(true)
                .setOldController(holder.image.getController())
                .build();
        holder.image.setController(controller);
        String titleText = items.get(position).getTitlename();
        // Titles containing "||" show only the text after the first separator; trailing empty
        // parts are kept, so a title with nothing after it shows an empty text.
        if (titleText.contains("||")){
            // split takes a regular expression in which | is special, so the two-character
            // separator is first replaced by one plain character; for Math||Unit 2||A the parts
            // are Math, Unit 2 and A, and Unit 2 is shown.
            String[] parts = titleText.replace("||","‖").split("‖", -1);
            holder.title.setText(parts[1]);
        }else {
            holder.title.setText(titleText);
        }
        holder.readCount.setText(String.valueOf(items.get(position).getRead_total()));
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView image;
        TextView title;
        TextView readCount;
    }

    /**
     * Sorts the passed list in place by truncated popularity score, ascending, then reverses it so
     * the highest score comes first. Because Collections.sort is stable, items with equal scores
     * end up in the reverse of their incoming order. On an exception the stack trace is printed
     * and the list is returned as it stands.
     */
    private List<ModResourceChild> sortItems(List<ModResourceChild> items) {
        try{
            //排序
            Collections.sort(items, new Comparator<ModResourceChild>() {
                @Override
                public int compare(ModResourceChild item1, ModResourceChild item2) {
                    int v1 = (int) popularityScore(item1);
                    int v2 = (int) popularityScore(item2);
                    if (v1 < v2) {
                        return -1;
                    } else if (v1 == v2) {
                        return 0;
                    } else if (v1 > v2) {
                        return 1;
                    }

                    return 0;
                }
            });
            Collections.reverse(items);
        }catch (Exception e){
            e.printStackTrace();
        }
        return items;
    }

    private String currentDateText() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Items updated less than a day ago score 200000 plus their reads, and older ones score 100000
     * integer-divided by whole days, plus reads. Example: 3 days and 50 reads gives 33333 + 50 =
     * 33383, while a same-day item with 0 reads scores 200000 and ranks above it. With
     * Integer.MAX_VALUE days the first term is 0.
     */
    private double popularityScore(ModResourceChild item) {
        int days = daysSinceUpdate(item);
        if (days == 0) {
            return 200000 + (double) item.getRead_total();
        } else {
            return 100000 / days + item.getRead_total();
        }
    }

    /**
     * Whole days between now and the item's update time, both at minute precision; fractions are
     * dropped, so 47 hours counts as 1. A parse failure yields Integer.MAX_VALUE, which scores
     * like the oldest item.
     */
    private int daysSinceUpdate(ModResourceChild item) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long between = 0;
        try {
            Date d1 = sdf1.parse(currentDateText());
            // The update time string must match yyyy-MM-dd HH:mm and is read in the device's
            // default time zone, the same zone used for the current time.
            Date d2 = sdf1.parse(item.getXgsj_Show());
            long diff = d1.getTime() - d2.getTime();
            // One day is 86,400,000 ms, and long division truncates toward zero, so an update time
            // up to a day in the future also gives 0 days.
            between = diff / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
            between = Integer.MAX_VALUE;
        }
        return (int) between;
    }

    /**
     * Returns the adapter's own list: either the one the constructor sorted in place or the one
     * last passed to setItems.
     */
    public List<ModResourceChild> getItems() {
        return items;
    }

}
