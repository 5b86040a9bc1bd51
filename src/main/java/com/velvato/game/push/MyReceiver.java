/*
 * Handles the periodic pull broadcast. Each onPullData first shows up to ten due notifications
 * from an in-memory queue, then, once the pull interval has passed, posts the stored device id to
 * the stored URL and merges the JSON array that comes back into the queue. The static queue
 * pushItems is touched both by the broadcast thread and by the HTTP callback thread, so removal,
 * addition and sorting all hold the MyReceiver class lock. The "data" SharedPreferences carry
 * last_pull_time for throttling, last_notify_time for suppressing repeats across restarts, and the
 * device id and URL written by the service. Screen and network callbacks do nothing.
 */
package com.velvato.game.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import com.velvato.game.GameActivity;
import com.velvato.game.HaoyueUtils;
import com.utils.notification.NotificationUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyReceiver extends PushReceiver {
    @Override
    public void onNetworkStateChange(Context context, Intent intent) {
    }
    @Override
    public void onScreenOff(Context context, Intent intent) {
    }

    @Override
    public void onScreenOn(Context context, Intent intent) {
    }

    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * Stays null until a doPullData call gets past the throttle and device-id checks. It is
     * re-sorted with PushItem's natural ordering after each response, and notifyIcon only ever
     * looks at the head.
     */
    private static List<PushItem> pushItems;
    /**
     * Returns true when the head item is due; that item is removed whether or not it is shown.
     * Returns false when the queue is empty or the head is not yet due, which ends the caller's
     * loop. Example: last_notify_time 1000 with due items at 900 and then 1200: 900 is dropped
     * silently, 1200 is shown and stored.
     */
    private static synchronized boolean notifyIcon(Context context)
    {
        if(pushItems.size()==0)
        {
            HaoyueUtils.logUnity("推送消息列表为空");
            return false;
        }
        PushItem pushInfo = pushItems.get(0);
        if(System.currentTimeMillis()>=pushInfo.time) {
            SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            long last_notify_time = sp.getLong("last_notify_time",0);

            pushItems.remove(0);
            // The strict comparison skips anything not newer than the last shown notification, so
            // an item fetched again after being shown is not shown twice.
            if(pushInfo.time>last_notify_time) {
                // Full-width exclamation marks are removed from the text. The channel id "2019"
                // and name "Notice" match the channel that PullService creates.
                NotificationUtils.show(context, GameActivity.class, pushInfo.title,pushInfo.content.replace("！",""), pushInfo.time, "2019", "Notice", "app_icon");
                HaoyueUtils.logUnity("notify:" + pushInfo.Id+","+last_notify_time);

                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("last_notify_time",pushInfo.time);
                // commit writes synchronously, so the next loop iteration reads the new
                // last_notify_time.
                editor.commit();
            }
            return true;
        }
        return false;
    }

    /**
     * A linear scan by Id, so an item returned by several pulls is queued only once while still
     * pending. Once notifyIcon has removed it, a later pull can add it again.
     */
    private static synchronized void AddPushItem(PushItem pushItem)
    {
        for(int i=0;i<pushItems.size();i++)
        {
            if(pushItems.get(i).Id == pushItem.Id)
            {
                return;
            }
        }
        pushItems.add(pushItem);
    }

    /**
     * Prefers the stored id and falls back to the "deviveid" file under the SD path, caching a
     * non-empty file value. It returns "" instead of null.
     */
    private String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        String deviceId = sp.getString("android_device_id","");
        if (deviceId.isEmpty()) {
            deviceId = HaoyueUtils.readStringFromFile(HaoyueUtils.getSDPath() + "/" + "deviveid");
            HaoyueUtils.logUnity("deviceId file:" + deviceId);
            if ((deviceId != null) && !deviceId.isEmpty()) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("android_device_id", deviceId);
                editor.commit();
            }
        }
        if(deviceId==null)
        {
            deviceId="";
        }
        return deviceId;
    }

    private void doPullData(final Context context) {
        final SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        long last_get_time = sp.getLong("last_pull_time",0);
        long cur_time = System.currentTimeMillis();
        // Throttle: if the interval were 20 000 ms and the last pull was at 10 000, every call
        // before 30 000 returns here.
        if(cur_time<last_get_time+ KJPushConfig.PULL_INTERNAL)
        {
            return;
        }
        final String deviceId = sp.getString("android_device_id","");
        HaoyueUtils.logUnity("deviceId:" + deviceId);
        final String pullUrl = sp.getString("pull_data_url","");
        HaoyueUtils.logUnity("pullUrl:" + pullUrl);
        // Without a device id nothing is fetched and last_pull_time stays unchanged, so the next
        // broadcast tries again.
        if ((deviceId == null) || deviceId.isEmpty()) {
            HaoyueUtils.logUnity("deviceid为空");
            return;
        }
        if(pushItems==null)
        {
            pushItems = new ArrayList<>();
        }

        // Stamped before the request, so broadcasts arriving while it is in flight are throttled;
        // onFailure resets the stamp to 0.
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("last_pull_time",cur_time);
        editor.commit();

        RequestBody body = new FormBody.Builder()
                .add("imei",deviceId)
                .build();
        // Both callbacks run on the HTTP client's thread, not the broadcast thread, which is why
        // the queue needs the class lock.
        ApiHttpClient.asyncPostRequest(pullUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HaoyueUtils.logUnity("onFailure:");
                e.printStackTrace();
                // allow the next pull to run immediately
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("last_pull_time",0);
                editor.commit();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseText = response.body().string();

                    JSONArray objs = new JSONArray(responseText);
                    int length = objs.length();

                    HaoyueUtils.logUnity("getsucc:" + length);

                    for(int i=0;i<length;i++)
                    {
                        JSONObject obj = objs.getJSONObject(i);

                        PushItem pushItem = new PushItem();
                        // Values go through toString, so numbers or numeric strings both parse. A
                        // missing key or a bad number throws into the catch below, which abandons
                        // the rest of the array and skips the sort, while items added so far stay
                        // queued.
                        pushItem.Id = Long.parseLong(obj.get("id").toString());
                        pushItem.title = obj.get("title").toString();
                        pushItem.content = obj.get("content").toString();
                        // startTime is in seconds and is scaled to milliseconds to compare with
                        // currentTimeMillis: 60 becomes 60000.
                        pushItem.time=Long.parseLong(obj.get("startTime").toString())*1000;
                        AddPushItem(pushItem);
                    }
                    // Sorted under the same class lock that notifyIcon and AddPushItem use.
                    synchronized (MyReceiver.class) {
                        Collections.sort(pushItems);
                    }
                } catch (Exception e) {
                    HaoyueUtils.logUnity("push_exp1:" + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onPullData(Context context, Intent intent) {
        HaoyueUtils.logUnity("onPullData:------------------");
        if(pushItems!=null) {
            // At most ten notifications per broadcast; the loop stops early at the first item not
            // yet due.
            for (int i = 0; i < 10; i++) {
                if(!notifyIcon(context))
                    break;
            }
        }
        // Runs after notifying, so items fetched now are shown on a later broadcast at the
        // earliest.
        doPullData(context);
    }
    /**
     * Joins the lines of push.txt on external storage with no separators. It returns "" when the
     * file is absent or reading fails, and shows a toast on an error or when no storage is
     * mounted.
     */
    private String readFromFile(Context context)
    {
        String result = "";
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){ //判断是否存在SD卡
            String path = Environment.getExternalStorageDirectory().getPath(); //获取SD卡路径
            File file = new File(path + "/push.txt"); //获取SD卡中的一个txt文档
            try{
                if(file.exists())
                {
                    //打开手机中的push.txt文档，以输入流来读取。
                    InputStream input = new BufferedInputStream(new FileInputStream(file));
                    //读取输入流(文档中的内容)。
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                    String info = "";
                    while ((info = reader.readLine()) != null) {
                        result += info;
                    }
                    reader.close();
                    input.close();
                }
            }
            catch(Exception e){
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                return "";
            }
        }else
            Toast.makeText(context, "未发现SD卡！", Toast.LENGTH_LONG).show();

        return result;
    }
}
