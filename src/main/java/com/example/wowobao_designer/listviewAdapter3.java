/*
 * Binds a list of bean rows into a list view, inflating one package_details_item2 row per element,
 * and opens Single_messge when a row is tapped. getView reuses recycled rows through the
 * ViewHolder kept as the row's tag. It fills the five views from the bean at that position, joins
 * the bean's string list for the third text view, and starts an asynchronous thumbnail load. The
 * taocanid given at construction is shared by every row and is sent with the row's itemid and
 * title in the launch Intent.
 */
package com.example.wowobao_designer;

import android.content.Context;
import android.content.Intent;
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

public class listviewAdapter3 extends BaseAdapter {
    List<bean> list = new ArrayList<bean>();
    List<String> list1 = new ArrayList<String>();
    Context context;

    String taocanid;
    public listviewAdapter3(Context context, List<bean> list,String taocanid) {

        this.context = context;
        // The caller's list is stored by reference, so getCount and getView read whatever it holds
        // when the list view asks.
        this.list = list;
        this.taocanid=taocanid;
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

        return position;
    }
   String part,joined;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        System.out.println(""+list.size());

        // A null convertView means there is no recycled row. The layout is then inflated and its
        // children are looked up once and stored as the tag. A recycled row skips those lookups
        // and reads the holder back from its tag.
        if (convertView == null) {

            System.out.println(position+"6767467567");
                    convertView = LayoutInflater.from(context).inflate(R.layout.package_details_item2, null);

            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgitem);
            holder.textView1 = (TextView) convertView.findViewById(R.id.biaoti);
            holder.textView2 = (TextView) convertView.findViewById(R.id.chicun);
            holder.textView3 = (TextView) convertView.findViewById(R.id.fege);
            holder.textView4 = (TextView) convertView.findViewById(R.id.changdi);
            holder.textView5 = (TextView) convertView.findViewById(R.id.danjia);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }
        System.out.println("dapter:"+position);
        // Each bind starts a new AsyncTaskImageLoad for the thumbnail path, recycled rows
        // included.
        LoadImage(holder.imageView, list.get(position).getThumb_1());
        holder.textView1.setText(list.get(position).getTitle_1());
        holder.textView2.setText("尺寸： "+list.get(position).getSize_1());

        list1=list.get(position).getList();
        part="";
        joined="";
        // Each entry is followed by two spaces, so the entries "A" and "B" give "A  B  " with a
        // trailing gap. An empty list leaves joined as "", so the text view is cleared.
        for (int i=0;i<list1.size();i++){
            part=list1.get(i)+"  ";
            joined= joined+part;


        }
        holder.textView3.setText(joined);
        holder.textView4.setText("产地："+list.get(position).getPlace_1()+"  数量："+list.get(position).getPro_num_2() );
        holder.textView5.setText("单价： "+list.get(position).getPrice_2());
        System.out.println(list.get(position).getThumb_1()+"88888888888888888");

        // The listener is set on every bind, replacing the one from the row's previous position.
        // It looks up list with the captured position only when tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(context,Single_messge.class);
                intent.putExtra("taocanid",taocanid);
                intent.putExtra("itemid",list.get(position).getItemid());
                intent.putExtra("title",list.get(position).getTitle_1());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * 加载图片的方法
     *
     * @param img  imageView对象
     * @param path 图片地址
     */
    private void LoadImage(ImageView img, String path) {
        AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
        async.execute(path);
    }

    static class ViewHolder {

        TextView textView1, textView2, textView3,textView4,textView5;
        ImageView imageView;

    }
}
