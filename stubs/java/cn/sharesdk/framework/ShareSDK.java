// Stand-in for ShareSDK's ShareSDK entry class, which can't be had here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static final String[] PLATFORMS = {
            "Wechat", "WechatMoments", "SinaWeibo", "QQ", "QZone", "Email", "ShortMessage"
    };

    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Names only; ShareSDK returns Platform objects.
     */
    public static String[] getPlatformList() {
        return PLATFORMS.clone();
    }
}
