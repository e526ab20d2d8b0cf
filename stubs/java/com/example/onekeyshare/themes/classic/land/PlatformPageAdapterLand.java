// Stand-in for ShareSDK's one-key-share kit classic-theme PlatformPageAdapterLand, which can't be had here.
package com.example.onekeyshare.themes.classic.land;

import com.example.onekeyshare.themes.classic.PlatformPage;
import com.example.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageAdapterLand extends PlatformPageAdapter {

    public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
        super(cells, 5);
    }
}
