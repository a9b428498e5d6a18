/*
 * Static bridge between the game's AppActivity and the ad, analytics and anti-addiction helpers.
 * init must run first: it loads config, stores the activity in a static field and sets up
 * analytics. Vibration, sharing, error dialogs and ad containers all rely on that field. Ad
 * requests go straight to AdsAdapter, and video outcomes are reported back to script as
 * "videoEvent" strings. The instance lifecycle methods forward pause and resume to AdsAdapter and
 * destroy to AntiAddictionManager.
 */
package alsavio.wrapper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.RelativeLayout;

import com.cocos.game.AppActivity;
import com.cocos.lib.JsbBridge;
import com.tds.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import appinfo.AppInfoHelper;
import config.ConfigReader;
import logging.Logger;
import pridelio.adapter.AdsAdapter;
import pridelio.adapter.AntiAddictionManager;

public class SdkWrapper  {

    /**
     * Request code passed with the share chooser; this class's onActivityResult does nothing with
     * it.
     */
    public static  final int SHARE_REQUEST_CODE = 99;

    private static SdkWrapper instance;

    /**
     * Set only by init and null before it; vibrate checks for null, but share, reportException and
     * createAdContainer require init to have run.
     */
    private static AppActivity activity;

    /**
     * Pulses for 15 ms: on API 26+ through a one-shot VibrationEffect at default amplitude, on
     * older versions through the plain duration overload; any exception is printed and swallowed.
     */
    public static void vibrate() {
        try {
            if(activity!=null){
                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null && vibrator.hasVibrator()) {
                    // 震动15毫秒
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(15, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(15);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 调用系统分享
    public static void share(final String shareTitle, final String shareText, final String imagePath,final String shareUrl) {
        Logger.log("DemoSdk----------------shareToSystem，imagePath:" + imagePath + ",shareTitle:" + shareTitle + ",shareText:" + shareText+",shareUrl:" + shareUrl);
        // Building and launching the intent is posted to the UI thread, so this call returns
        // before the chooser appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String shareUrlTemp=shareUrl;
                String apkChannelName = ConfigReader.getInstance().getValue("APP_APK_CHANE_NAME");
                // A channel value of exactly "DY" replaces the caller's shareUrl with a fixed one;
                // the URL is appended with no separator, so text "Play " and url "u" give "Play
                // u".
                if (apkChannelName.compareTo("DY") == 0) {
                    shareUrlTemp = "https://v.douyin.com/iJe7jGkp/";
                }
                String text=shareText+shareUrlTemp;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // NEW_TASK lets the chooser start as its own task; the result still arrives with
                // SHARE_REQUEST_CODE.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(Intent.createChooser(intent, shareTitle), SHARE_REQUEST_CODE);
            }
        });
    }

    //显示banner广告
    public static void showBanner(int show) {
        Logger.log("DemoSdk----------------showBanner");
        // Only 1 maps to true; 0 or any other int passes false.
        AdsAdapter.showBanner(show == 1, "");
    }

    //显示插屏广告
    public static void showInterstitial() {
        Logger.log("DemoSdk----------------showInterstitial");
        AdsAdapter.showInterstitial("");
    }

    //显示开屏广告
    public static void showSplash() {
        Logger.log("DemoSdk----------------showSplash");
        AdsAdapter.showSplash("");
    }

    //显示视频广告
    public static void showVideo() {
        Logger.log("DemoSdk----------------showVideo");
        // When no video is ready, the script gets a "noVideo" event at once and the ad SDK is
        // never asked to play.
        if(isVideoReady()){//有视频
            AdsAdapter.showVideo("",true,"");
        }else{//没有视频
            sendVideoEvent(-1);
        }
    }


    /**
     * Maps the numeric outcome to the script event string: 1 gives "completed", 0 gives "close",
     * anything else (such as the -1 from showVideo) gives "noVideo".
     */
    public static void sendVideoEvent(int state){
        String callback_event="completed";
        if(state==1){
            Logger.log("DemoSdk----videoCompleted");
            callback_event="completed";
        }else if(state==0){
            Logger.log("DemoSdk----videoClose播放失败");
            callback_event="close";
        }else{
            Logger.log("DemoSdk----no video");
            callback_event="noVideo";
        }
        JsbBridge.sendToScript("videoEvent",callback_event);//向脚本分发videoEvent事件
    }

    /**
     * Always returns "DEMO", even when init logged a channel such as "DEMO_DY".
     */
    public static String getChannelName() {
        Logger.log("DemoSdk----------------当前渠道名称为：DEMO");
        return "DEMO";
    }

    /**
     * 先交给广告SDK处理，未处理时再交给AntiAddictionManager处理
     *
     * @return 广告SDK是否已处理
     */
    public boolean checkAgreement() {
        // Back presses go to the ad SDK first; the anti-addiction manager sees them only when the
        // ad SDK did not consume them, and the return value reflects only the ad SDK.
        boolean handled=  AdsAdapter.onBackPressed();
        if(!handled){
            AntiAddictionManager.getInstance().onBackPressed();
        }
        return handled;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
        AntiAddictionManager.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
        AdsAdapter.onPause();
    }

    public void onRestart() {
    }

    public void onResume() {
        AdsAdapter.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSurfaceCreated(GLSurfaceView view, Context context) {
    }

    /**
     * Adds a new full-width, content-height RelativeLayout on top of the activity's content on
     * every call; needs init to have stored the activity.
     */
    public static RelativeLayout createAdContainer(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout rl = new RelativeLayout(getInstance().getContext());
        getInstance().getContext().addContentView(rl,params);
        return rl;
    }

    // Single instance
    public static SdkWrapper getInstance() {
        // Created on first call and reused after; there is no locking around the null check.
        if (instance == null) {
            instance = new SdkWrapper();
        }

        return instance;
    }



    /**
     * Concatenates every line with its line break dropped and trims the result, so lines "a " and
     * "b" give "a b"; on IOException the partial text is cleared and "" is returned.
     */
    private String readAssetFile(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            stringBuilder.delete(0,stringBuilder.length());
        }
        return stringBuilder.toString().trim();
    }

    public static void hideBanner() {
        Logger.log("DemoSdk----------------hideBanner");
        AdsAdapter.hideBanner("");
    }

    public static void isInterstitialReady(){
        Logger.log("DemoSdk----------------interstitialReady");
        AdsAdapter.isInterstitialReady("");
    }

    public static void isSplashReady(){
        Logger.log("DemoSdk----------------isSplashReady");
        AdsAdapter.isSplashReady();
    }

    public static boolean isVideoReady() {
        Logger.log("DemoSdk----------------isVideoReady");
        return AdsAdapter.isVideoReady("", "");
    }

    public static void jumpToMoreGame(){
        Logger.log("DemoSdk----------------点击更多游戏，jumpToMoreGame");
        AntiAddictionManager.jumpToMoreGame();
    }

    public static void reportException(final String exName, final String exMsg){
        Logger.log("DemoSdk--------Android--------上报异常："+exName+","+exMsg);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Blocking error dialog: it cannot be cancelled, "退出游戏" ends the process with
                // System.exit(0), and "反馈官方" only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.getActivity());
                builder.setTitle("遇到错误." + "反馈官Q群:100000000"+"."+"马上修复");
                builder.setMessage(exMsg);
                builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                });
                builder.setNegativeButton("反馈官方", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        });
    }

    public static void reportEvent(final String eventName, final String label, final String paramsJson) {
        // paramsJson must be non-null; a non-empty string is sent as an event with parameters, an
        // empty one sends the label instead, and in both cases the event is also passed to
        // AntiAddictionManager.
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paramsJson.length()>0) {
                    Logger.log("DemoSdk----Android------------上报事件1：" + eventName + "," + paramsJson);
                    Gson gson = new Gson();
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The empty map only supplies the raw HashMap class for Gson; the parsed map
                    // replaces it, and the cast to String values is unchecked.
                    map = (HashMap<String, String>) gson.fromJson(paramsJson, map.getClass());
                    MobclickAgent.onEventObject(SdkWrapper.getInstance().getContext(), eventName, map);
                    Logger.log("DemoSdk------Android----------上报事件2：" + eventName + "," + map.toString());
                } else {
                    MobclickAgent.onEvent(SdkWrapper.getInstance().getContext(), eventName, label);
                    Logger.log("DemoSdk--------Android--------上报事件3：" + eventName + "," + label);
                }
                AntiAddictionManager.getInstance().reportEvent(eventName, label);
            }
        });
    }

    /**
     * Order matters: ConfigReader is initialised before any getValue call, and the activity is
     * stored before the analytics setup and helpers that use it.
     */
    public void init(AppActivity iActivity) {
        ConfigReader.getInstance().init(iActivity);
        activity = iActivity;
        String debugValue = AppInfoHelper.getDebugValue(iActivity.getApplicationInfo());
        Logger.setDebugValue(debugValue);
        String apkChannelName = ConfigReader.getInstance().getValue("APP_APK_CHANE_NAME");
        String channelName = "DEMO";
        // A non-empty channel value is appended to the base name, so "DY" gives "DEMO_DY"; an
        // empty value keeps "DEMO".
        if (apkChannelName.length() > 0) {
            channelName = "DEMO_" + apkChannelName;
        }
        Logger.log("DemoSdk----------------当前渠道：" + channelName);
        // 友盟统计
        UMConfigure.submitPolicyGrantResult(activity,true);
        // Privacy consent is submitted as granted before the analytics SDK is initialised with the
        // configured app id and the channel name built above.
        UMConfigure.init(activity,ConfigReader.getInstance().getValue("PROP_UMENG_APP_ID"),channelName,UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
        UMConfigure.setLogEnabled(Logger.isEnabled());

        // EasyPermission's dialogs call AppInfoHelper.isChinese for their button text, so this
        // must run before any permission dialog is shown.
        AppInfoHelper.getInstance().init(activity);
        AntiAddictionManager.getInstance().attachActivity(activity);
    }

    /**
     * Returns the activity stored by init, or null if init has not run yet.
     */
    public AppActivity getContext() {
        return activity;
    }
}
