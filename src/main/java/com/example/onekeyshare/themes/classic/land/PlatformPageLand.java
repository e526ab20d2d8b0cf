/*
 * Landscape variant of the classic platform page, which forces landscape orientation before the
 * base page builds itself and supplies the landscape adapter through the newAdapter factory hook.
 */
package com.example.onekeyshare.themes.classic.land;

import com.example.onekeyshare.OnekeyShareThemeImpl;
import com.example.onekeyshare.themes.classic.PlatformPage;
import com.example.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

    public PlatformPageLand(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    public void onCreate() {
        // The orientation is requested before super.onCreate() so that the base page builds its
        // layout for landscape.
        requestLandscapeOrientation();
        super.onCreate();
    }

    protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
        return new PlatformPageAdapterLand(this, cells);
    }

}
