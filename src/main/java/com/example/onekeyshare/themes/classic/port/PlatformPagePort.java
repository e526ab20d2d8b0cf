/*
 * Portrait variant of the classic platform page, which forces portrait orientation before the base
 * page builds itself and supplies the portrait adapter through the newAdapter factory hook.
 */
package com.example.onekeyshare.themes.classic.port;

import com.example.onekeyshare.OnekeyShareThemeImpl;
import com.example.onekeyshare.themes.classic.PlatformPage;
import com.example.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {

    public PlatformPagePort(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    public void onCreate() {
        // The orientation is requested before super.onCreate() so that the base page builds its
        // layout for portrait.
        requestPortraitOrientation();
        super.onCreate();
    }

    protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
        return new PlatformPageAdapterPort(this, cells);
    }

}
