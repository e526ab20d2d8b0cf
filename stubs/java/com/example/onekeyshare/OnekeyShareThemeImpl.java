// Stand-in for ShareSDK's one-key-share kit theme class OnekeyShareThemeImpl, which can't be had here.
package com.example.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.example.onekeyshare.themes.classic.PlatformPage;
import com.example.onekeyshare.themes.classic.land.PlatformPageLand;
import com.example.onekeyshare.themes.classic.port.PlatformPagePort;

import java.util.HashMap;

public class OnekeyShareThemeImpl {

    private final HashMap<String, Object> params;
    private Context context;

    public OnekeyShareThemeImpl(HashMap<String, Object> params, Context context) {
        this.params = params;
        this.context = context;
    }

    public void show(Context context) {
        this.context = context;
        PlatformPage page;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            page = new PlatformPageLand(this);
        } else {
            page = new PlatformPagePort(this);
        }
        page.show(context);
    }

    /**
     * Shares plain text through the system chooser titled with the platform name, not through that
     * platform's SDK as the real kit does; the image URL, comment and site values are never read.
     */
    public void share(String platform) {
        String title = (String) params.get("title");
        String link = (String) params.get("titleUrl");
        if (link == null) {
            link = (String) params.get("url");
        }
        String text = (String) params.get("text");
        StringBuilder body = new StringBuilder();
        if (text != null) {
            body.append(text);
        }
        if (link != null) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, platform);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
