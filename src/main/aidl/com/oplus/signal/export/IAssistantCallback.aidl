package com.oplus.signal.export;

/** The game service tells the client when its log switches change. */
oneway interface IAssistantCallback {
    void onLogStateChange(boolean isQELogOn, boolean isQELogOnMTK);
}
