/*
 * Stand-in for the ShareSDK sharing service, which is not served: the app's calls only. Sharing goes
 * through Android's own share chooser (see OnekeyShare), so there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
