// Stand-in for ShareSDK's one-key-share kit classic-theme PlatformPageAdapterPort, which can't be had here.
package com.example.onekeyshare.themes.classic.port;

import com.example.onekeyshare.themes.classic.PlatformPage;
import com.example.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageAdapterPort extends PlatformPageAdapter {

    public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
        super(cells, 3);
    }
}
