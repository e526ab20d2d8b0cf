// Stand-in for ShareSDK's one-key-share kit classic-theme PlatformPageAdapter, which can't be had here.
package com.example.onekeyshare.themes.classic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class PlatformPageAdapter extends BaseAdapter {

    private final ArrayList<Object> cells;
    private final int lineSize;

    protected PlatformPageAdapter(ArrayList<Object> cells, int lineSize) {
        this.cells = cells;
        this.lineSize = lineSize;
    }

    public int getLineSize() {
        return lineSize;
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : null;
        if (cell == null) {
            cell = new TextView(parent.getContext());
            int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
            cell.setPadding(pad, pad, pad, pad);
            cell.setGravity(Gravity.CENTER);
        }
        // Shows only the platform name as text, where the real adapter shows each platform's icon.
        cell.setText(String.valueOf(cells.get(position)));
        return cell;
    }
}
