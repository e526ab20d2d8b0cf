// Stand-in for ShareSDK's one-key-share kit classic-theme PlatformPage, which can't be had here.
package com.example.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.sharesdk.framework.ShareSDK;

import com.example.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class PlatformPage {

    private final OnekeyShareThemeImpl impl;
    private Context context;
    private Dialog dialog;
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public PlatformPage(OnekeyShareThemeImpl impl) {
        this.impl = impl;
    }

    public void onCreate() {
        // Cells are this stub's platform name strings, shown in a plain dialog grid, whereas the
        // real page works with ShareSDK Platform objects and their icons.
        final ArrayList<Object> cells = new ArrayList<Object>(Arrays.asList((Object[]) ShareSDK.getPlatformList()));
        PlatformPageAdapter adapter = newAdapter(cells);
        GridView grid = new GridView(context);
        grid.setNumColumns(adapter.getLineSize());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                impl.share(String.valueOf(cells.get(position)));
            }
        });
        dialog = new Dialog(context);
        dialog.setContentView(grid);
        if (context instanceof Activity && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            final Activity activity = (Activity) context;
            final int previous = activity.getRequestedOrientation();
            activity.setRequestedOrientation(requestedOrientation);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    activity.setRequestedOrientation(previous);
                }
            });
        }
    }

    protected void requestPortraitOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    protected void requestLandscapeOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> cells);

    public void show(Context context) {
        this.context = context;
        onCreate();
        dialog.show();
    }
}
