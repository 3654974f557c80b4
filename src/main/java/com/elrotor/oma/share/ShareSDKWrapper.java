/*
 * Opens the ShareSDK one-key share dialog with the app name as title, a product text from
 * resources and fixed link and site values; a null context does nothing.
 */
package com.elrotor.oma.share;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elrotor.oma.R;

public class ShareSDKWrapper {

    public static void shareRunningRecord(Context context) {
        if (context != null) {
            // The SDK is initialised on every call, before the share object is built and shown.
            ShareSDK.initSDK(context);
            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            // 设置分享标题
            oks.setTitle(context.getString(R.string.app_name));
            oks.setTitleUrl("http://www.vendor.example/index.html");
            oks.setText(context.getString(R.string.share_product_content));
            oks.setUrl("http://www.vendor.example/index.html");
            oks.setSite("Sample Vendor");
            oks.setSiteUrl("http://www.vendor.example/index.html");
            oks.show(context);
        }
    }

    public static void shareUS() {
    }
}
