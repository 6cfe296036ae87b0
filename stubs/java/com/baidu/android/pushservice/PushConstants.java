// Stand-in for Baidu push's constants: the action and extras of the intents the push service
// sends to the app's PushMessageReceiver. A notification message comes as ACTION_MESSAGE with a title,
// a description and optional custom content; a tap on the notification it leaves comes back as
// ACTION_NOTIFICATION_CLICK with the same extras.
package com.baidu.android.pushservice;

final class PushConstants {
    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String EXTRA_METHOD = "method";
    static final String METHOD_BIND = "method_bind";
    static final String EXTRA_ERROR_CODE = "error_msg";
    static final String EXTRA_CONTENT = "content";
    static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
    static final String EXTRA_NOTIFICATION_TITLE = "title";
    static final String EXTRA_NOTIFICATION_DESCRIPTION = "description";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    private PushConstants() {
    }
}
