/*
 * Turns pass-through push payloads into system notifications. onReceiveMessageData decodes the
 * payload bytes as UTF-8 JSON holding title, body and url, then hands them to createApi26 on
 * Android 8.0 and later, where a notification channel is required, or to show on older versions.
 * Both builders point the tap at ZQGTWebViewActivity when Const.isLogin is set and at the login
 * activity otherwise, with the url in the link extra. They share the requestCode counter, so each
 * PendingIntent gets a new request code, while each path posts under its own fixed notification
 * id.
 */
package cn.com.jalnorio.xlzx.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.com.jalnorio.xlzx.ui.activity.ZQGTWebViewActivity;
import cn.com.jalnorio.zqxh.R;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zaldevo.imooc.logic.utils.Const;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GTZQIntentService extends GTIntentService {

    /**
     * The same id names the channel created in createApi26 and the channel its builder posts to,
     * so the two must stay equal.
     */
    public static final String CHANNEL_ID="GTZQ_channelss_id";
    private final static String CHANNEL_NAME="GTZQ_channel_name";
    /**
     * Starts at 0 and is incremented before each use, so the first notification from this service
     * instance uses request code 1.
     */
    private int requestCode = 0;
    /**
     * Filled lazily by getManager and reused after that.
     */
    private NotificationManager notificationManager = null;

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        String clientId = gtTransmitMessage.getClientId();
        byte[] payload = gtTransmitMessage.getPayload();
        String payloadData = "";
        String title = "";
        String body = "";
        String url = "";
        try {
            // If UTF-8 were unsupported, the JSON step would be skipped and all three fields would
            // stay "".
            payloadData = new String(payload, "UTF-8");
            JSONObject jb = new JSONObject(payloadData);
            // getString throws JSONException for a missing key, and the keys are read in order, so
            // earlier fields keep their values. For {"title":"Hi","body":"x"} the url read throws,
            // title is "Hi", and a notification is still posted with body "x" and url "".
            title = jb.getString("title");
            body = jb.getString("body");
            url = jb.getString("url");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            // A payload that gives not even a title posts no empty notification.
            if (title.isEmpty()) {
                return;
            }
        }

        // Notification channels exist from API 26, which is why the newer path builds one and the
        // older path does not.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createApi26(context,title,body,url);
        }else {
            show(context,title,body,url);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    public void createApi26(Context context,String title,String body,String url){
        NotificationManager manager=(NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Android ignores a changed importance when a channel with an existing id is created
        // again, so on devices that already have this channel, editing IMPORTANCE_HIGH here has no
        // effect unless CHANNEL_ID changes.
        NotificationChannel mChannel =new NotificationChannel(CHANNEL_ID,CHANNEL_NAME,NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(mChannel);
        Notification.Builder builder =new Notification.Builder(context,CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setTicker("api26之后的Ticker")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        Intent intent;
        // The login flag is read when the notification is built, not when it is tapped, so the
        // target is fixed at arrival time.
        if(Const.isLogin){
            intent = new Intent(context, ZQGTWebViewActivity.class);
            intent.setAction("android.intent.action.oppopush");
            intent.putExtra("link", url);

        }else{
            // 未登录时先打开登录页
            intent = new Intent();
            intent.putExtra("link", url);
            intent.setAction("android.intent.action.oppopush");
            // The component is named by plain strings: the application package plus the activity's
            // full class name. Renaming or moving that activity requires editing this string here
            // and in show.
            intent.setComponent(new ComponentName("cn.com.jalnorio.zqxh", "cn.com.jalnorio.xlzx.ui.activity.ZQLoginActivity"));
        }

        Log.d("GTIntentService", intent.toUri(Intent.URI_INTENT_SCHEME));
        // FLAG_UPDATE_CURRENT would overwrite the extras of an existing PendingIntent with the
        // same request code and an equal intent. A new code per notification keeps each link
        // separate.
        requestCode =requestCode +1;
        PendingIntent pIntent = PendingIntent.getActivity(context,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        // Id 1 is fixed, so a new notification from this path replaces one from this path that is
        // still showing.
        manager.notify(1,notification);
    }


    @TargetApi(Build.VERSION_CODES.O)
    private  void createNotificationChannel(){
        // 通知渠道的id
        String id = CHANNEL_ID;
        // 用户可以看到的通知渠道的名字.
        CharSequence name = CHANNEL_NAME;
        int importance = NotificationManager.IMPORTANCE_MAX;
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        boolean can =  mChannel.canBypassDnd();//获取是否绕过请勿打扰模式
        mChannel.enableLights(false);// 关闭指示灯
        mChannel.setLockscreenVisibility(NotificationManager.VISIBILITY_NO_OVERRIDE);// 设置是否应在锁定屏幕上显示此频道的通知
        mChannel.setLightColor(Color.RED);// 设置通知出现时的闪光（如果设备支持）。
        boolean canShow = mChannel.canShowBadge();//检测是否会显示角标
        mChannel.enableVibration(false);
        mChannel.setVibrationPattern(new long[]{0});
        mChannel.setSound(null, null);
        String mgroup = mChannel.getGroup();
        mChannel.setBypassDnd(true);//设置可绕过，请勿打扰模式
        mChannel.shouldShowLights();//返回通知是否会灯光闪烁
        getManager().createNotificationChannel(mChannel);

    }



    public void show(Context context,String title,String body,String url){
        NotificationManager mNotificationManager =(NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // This builder has no channel id, which is acceptable only because this method runs below
        // API 26.
        NotificationCompat.Builder builder =new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(body);
        // DEFAULT_ALL turns on the default sound, vibration and lights for the notification.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher));

        Intent intent;
        if(Const.isLogin){
            intent = new Intent(context, ZQGTWebViewActivity.class);
            intent.setAction("android.intent.action.oppopush");
            intent.putExtra("link", url);
        }else {
            // 未登录时先打开登录页
            intent = new Intent();
            intent.setAction("android.intent.action.oppopush");
            intent.setComponent(new ComponentName("cn.com.jalnorio.zqxh", "cn.com.jalnorio.xlzx.ui.activity.ZQLoginActivity"));
            intent.putExtra("link", url);

        }
        requestCode=requestCode +1;
        Log.d("GTIntentService", intent.toUri(Intent.URI_INTENT_SCHEME));
        PendingIntent pIntent = PendingIntent.getActivity(context,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        // The tap intent is also the full-screen intent, and the true flag marks it high priority,
        // so the system may launch it directly instead of only showing a heads-up.
        builder.setFullScreenIntent(pIntent,true);
        builder.setAutoCancel(true);
        Notification notification =builder.build();
        // Id 2 differs from createApi26's id 1. Within this path, each new notification replaces
        // the one before it.
        mNotificationManager.notify(2,notification);


    }

    private  NotificationCompat.Builder getNotification(String title ,String content){
        NotificationCompat.Builder builder;
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
            builder = new NotificationCompat.Builder(getApplicationContext(),CHANNEL_ID);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);//锁屏上显示完整内容
        }else{
            builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setPriority(Notification.PRIORITY_MAX);
        }
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setAutoCancel(false);
        return builder;
    }

    private  NotificationManager getManager(){
        // The system service is looked up once, on the first call, and the cached manager is
        // returned after that.
        if(notificationManager == null){
            notificationManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
