// Stand-in for the red-packet SDK (no registry serves it): keeps the context and debug flag.
package com.easemob.redpacketsdk;

import android.content.Context;

public class RedPacket {
    private static RedPacket instance;

    private Context context;
    private boolean debugMode;

    public static synchronized RedPacket getInstance() {
        if (instance == null) {
            instance = new RedPacket();
        }
        return instance;
    }

    public void initContext(Context context) {
        this.context = context;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
