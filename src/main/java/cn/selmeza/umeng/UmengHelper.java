package cn.selmeza.umeng;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Analytics: pre-initialised at launch, initialised once privacy consent is given.
 */
public class UmengHelper {

    public static void preInit(Context context) {
        UMConfigure.preInit(context);
    }

    public static void init(Context context) {
        UMConfigure.init(context);
    }
}
