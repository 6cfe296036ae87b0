// Stand-in for Baidu push's constants: the action and extras of the intents the push service
// sends to the app's PushMessageReceiver.
package com.baidu.android.pushservice;

final class PushConstants {
    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String EXTRA_METHOD = "method";
    static final String METHOD_BIND = "method_bind";
    static final String EXTRA_ERROR_CODE = "error_msg";
    static final String EXTRA_CONTENT = "content";

    private PushConstants() {
    }
}
