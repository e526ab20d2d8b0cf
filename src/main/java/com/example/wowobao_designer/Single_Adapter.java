/*
 * Binds a list of single_bean items to rows of package_details_item2 for a ListView. getView
 * reuses a recycled row through the ViewHolder kept in its tag, or inflates a new one, then starts
 * a thumbnail load and fills title, quantity, optional market price and unit price from the item
 * at that position. Count, items and row ids all come straight from the list that was passed in.
 */
package com.example.wowobao_designer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.animate.wowobao_designer.R;
import com.example.wowobao.news.AsyncTaskImageLoad;

import java.util.ArrayList;
import java.util.List;

public class Single_Adapter extends BaseAdapter {

    Context context;
    /**
     * The constructor replaces this list with the caller's list object, so changes the caller
     * makes to that list show up here.
     */
    List<single_bean> list = new ArrayList<single_bean>();
    public String taocanid;

    public Single_Adapter(Activity context, String taocanid, List<single_bean> list) {
        this.context = context;
        this.taocanid = taocanid;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow an item if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        System.out.println(list.size() + "");
        final ViewHolder viewHolder;

        // A new row is inflated only when no recycled view is given; its holder is stored in the
        // tag so later binds skip the findViewById calls.
        if (convertView == null) {
            System.out.println(position + "6767467567");
            convertView = LayoutInflater.from(context).inflate(R.layout.package_details_item2, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imgitem);
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.biaoti);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.chicun);
            viewHolder.textView3 = (TextView) convertView.findViewById(R.id.fege);
            viewHolder.textView4 = (TextView) convertView.findViewById(R.id.changdi);
            viewHolder.textView5 = (TextView) convertView.findViewById(R.id.danjia);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

                // Every bind starts a new asynchronous load, so the image arrives after the text.
                LoadImage(viewHolder.imageView, list.get(position).getThumb());
                viewHolder.textView1.setText(list.get(position).getTitle());

                viewHolder.textView2.setText("数量: " + list.get(position).getPro_num());
                // An empty market price hides the field; any other value shows it with a "市场价: ¥"
                // prefix, and a recycled row is made visible again.
                if (!list.get(position).getMarketprice().equals("")) {
                    viewHolder.textView3.setVisibility(View.VISIBLE);
                    viewHolder.textView3.setText("市场价: ¥" + list.get(position).getMarketprice());
                } else {
                    // recycled rows must not keep a previous item's market price
                    viewHolder.textView3.setVisibility(View.GONE);
                }
                viewHolder.textView5.setText("单价: ¥" + list.get(position).getPrice());


        return convertView;
    }


    static class ViewHolder {
        ImageView imageView;
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        TextView textView5;

    }

    /**
     * One AsyncTaskImageLoad per call, executed at once with the thumbnail path.
     */
    private void LoadImage(ImageView img, String path) {
        AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
        async.execute(path);
    }
}
