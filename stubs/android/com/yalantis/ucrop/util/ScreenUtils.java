// Stand-in for uCrop's ScreenUtils (not in the served PictureSelector AAR): delegates to PictureSelector's ScreenUtils.
package com.yalantis.ucrop.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return com.luck.picture.lib.tools.ScreenUtils.getScreenWidth(context);
    }

    public static int dip2px(Context context, float dpValue) {
        return com.luck.picture.lib.tools.ScreenUtils.dip2px(context, dpValue);
    }
}
