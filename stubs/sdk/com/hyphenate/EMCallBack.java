// Stand-in for the chat SDK's callback type (no registry serves the SDK): only what the app calls.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String message);
}
