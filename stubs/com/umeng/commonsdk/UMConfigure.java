/* Stand-in for the analytics SDK (not served): keeps what it was given. */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static Context preInitContext;
    private static Context initContext;

    public static void preInit(Context context) {
        Log.d("UMConfigure", "preInit");
        preInitContext = context;
        initContext = null;
    }

    public static void init(Context context) {
        Log.d("UMConfigure", "init");
        // Only keeps the context, whereas the real init starts the analytics SDK.
        initContext = context;
    }

    public static Context getPreInitContext() {
        return preInitContext;
    }

    public static Context getInitContext() {
        return initContext;
    }
}
