/*
 * Receives callbacks from the push SDK and turns them into app actions. A successful bind stores
 * the channel id in the account holder. An arrived notification sets the launcher badge and may
 * relaunch MainActivity. A clicked notification logs an analytics event and, when its custom JSON
 * holds a link, opens the app at the deep-link screen. The tag, unbind and pass-through message
 * callbacks do nothing.
 */
package com.welvito.co.stockflash;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.welvito.co.stockflash.ToolUtil.DeepLink;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.MiscellTool;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {
    public static final String TAG = MyPushMessageReceiver.class.getSimpleName();

    /** 調用PushManager.startWork後，sdk將對push server發起綁定動作，當對綁定結果成功，sdk將會調用
     *
     * @param context
     * @param errorCode 綁定結果，0成功
     * @param appid
     * @param userId
     * @param channelId 百度推送用分配給到應用的唯一標識與靜態資料（此值可能會由於reinstall或者data清除而發生變化）
     * @param requestId
     */
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        // A non-zero code leaves the stored channel id unchanged.
        if (errorCode == 0) {
            //綁定成功
            MyAccount.setBaiduChannelId(channelId);
        }
    }

    /**
     * 接收透傳消息；消息不會在通知欄體現，當透傳消息顯示在前台時，展示消息內容
     *
     * @param message      消息數據
     * @param customContentString 自定義内容,为空或者json字符串
     */
    public void onMessage(Context context, String message, String customContentString) {}

    /**
     * 接收通知，如果消息體設置了發送到通知欄，將會送達到這裡
     *
     * @param title         消息標題
     * @param description   消息內容
     * @param customContentString 自定義內容，為空或者json字符串
     */
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        // Sets the badge to 1 rather than adding to it, so several notifications still show 1.
        ShortcutBadger.applyCount(context ,1);
        //Dirty hack to bounce front activity
        if(checkCurrentActivity(context).equals(".MainActivity")){
            Intent intent = new Intent();
            intent.setClass(context.getApplicationContext(), MainActivity.class);
            // NEW_TASK is required to start an activity from a context that is not an activity,
            // such as this receiver.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        }
    }

    /**
     * 通知被打開事件
     *
     * @param title         消息標題
     * @param description   消息內容
     * @param customContentString 自定義內容，為空或者json字符串
     */
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        // Null or empty custom content skips parsing and logs the event without a url.
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(customContentString);
                // isNull is true both for a missing key and for a JSON null; either case logs the
                // plain event and opens nothing.
                if (!jsonObject.isNull("link")) {
                    String url = jsonObject.getString("link");
                    com.welvito.co.stockflash.ToolUtil.Global.System.logFirebaseEvent("launch_by_notification","url",url);
                    passDataToActivity(context, url);

                } else {
                    com.welvito.co.stockflash.ToolUtil.Global.System.logFirebaseEvent("launch_by_notification");
                }
            } catch (JSONException e) {
                // Malformed JSON is printed and swallowed: no event is logged and nothing is
                // opened.
                e.printStackTrace();
            }
        } else {
            com.welvito.co.stockflash.ToolUtil.Global.System.logFirebaseEvent("launch_by_notification");
        }

    }


    /**
     * Returns the short class name of the top activity in the most recent task, or an empty string
     * if the service or the task list is unavailable. Example: an activity in the app's own
     * package comes back as ".MainActivity".
     */
    public static String checkCurrentActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String currentActivity ="";

        if(manager != null) {
            List<ActivityManager.RunningTaskInfo> runningTask = manager.getRunningTasks(1);
            if (!runningTask.isEmpty()) {
                ActivityManager.RunningTaskInfo info = runningTask.get(0);
                currentActivity = info.topActivity.getShortClassName();
            }
        }
        return currentActivity;
    }


    /**
     * Builds and starts the launch intent, choosing the target activity by app state and attaching
     * deep-link extras when the url parses into a pair.
     */
    private void passDataToActivity(Context context, String url) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<String> deepLinkPair = DeepLink.parseUrl(url);

        // AppStartpage is used only when both conditions hold. If the app is in the foreground or
        // the system is already initialised, MainActivity opens directly.
        if (!MiscellTool.isAppForegroundRunning(context) && !com.welvito.co.stockflash.ToolUtil.Global.System.isSystemInit()) {
            intent.setClass(context.getApplicationContext(), AppStartpage.class);
        }else {
            intent.setClass(context.getApplicationContext(), MainActivity.class);
        }

        // Only a result of exactly two items is used, as type then key. When parsing yields null
        // or any other size, the extras are skipped and the activity opens without them.
        if(deepLinkPair != null && deepLinkPair.size() == 2){
            String screenType = deepLinkPair.get(0);
            String screenKey = deepLinkPair.get(1);
            // Every slash is removed from the key; for example, a key of "123/" is sent as "123".
            screenKey = screenKey.replace("/","");
            intent.putExtra("DEEP_LINK_TYPE", screenType);
            intent.putExtra("DEEP_LINK_KEY", screenKey);
        }

        context.startActivity(intent);
        // Clears the badge once the user has acted on the notification, undoing the count set when
        // it arrived.
        ShortcutBadger.removeCount(context);
    }

    /**
     * setTags()的回調函數。
     *
     * @param errorCode 錯誤碼。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param successTags 設置成功的tag
     * @param failTags 設置失敗的tag
     * @param requestId 請求ID。隨著請求一同發送到服務端，可用來作爲排查問題的輔助信息
     */
    public void onSetTags(Context context, int errorCode, List<String> successTags,
                          List<String> failTags, String requestId) {
    }

    /**
     * delTags()的回調函數。
     *
     * @param errorCode 錯誤碼。0表示某些tag已經刪除成功；非0表示所有tag均刪除失敗。
     * @param successTags 成功刪除的tag
     * @param failTags 刪除失敗的tag
     * @param requestId 請求ID。隨著請求一同發送到服務端，可用來作爲排查問題的輔助信息
     */
    public void onDelTags(Context context, int errorCode, List<String> successTags,
                          List<String> failTags, String requestId) {
    }

    /**
     * listTags()的回調函數。
     *
     * @param errorCode 錯誤碼。0表示列舉tag成功；非0表示失敗。
     * @param tags 當前應用設置的所有tag。
     * @param requestId 請求ID。隨著請求一同發送到服務端，可用來作爲排查問題的輔助信息
     */
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
    }

    /**
     * PushManager.stopWork() 的回調函數。
     *
     * @param errorCode 錯誤碼。0表示從云推送解綁定成功；非0表示失敗。
     * @param requestId 請求ID。隨著請求一同發送到服務端，可用來作爲排查問題的輔助信息
     */
    public void onUnbind(Context context, int errorCode, String requestId) {}
}
