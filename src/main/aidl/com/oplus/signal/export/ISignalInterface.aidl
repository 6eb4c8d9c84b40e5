package com.oplus.signal.export;

import com.oplus.signal.export.IAssistantCallback;

/** The system game service, as SignalSdk binds it. */
interface ISignalInterface {
    int getServerVersionCode();

    boolean registerAssistantCallback(IAssistantCallback callback);

    boolean unregisterAssistantCallback(IAssistantCallback callback);

    boolean isSupport();

    void sentGameInfor(String pkg, String json);
}
