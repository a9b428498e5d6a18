/*
 * Runs the TapTap anti-addiction flow and keeps a per-device user id in SharedPreferences.
 * attachActivity stores the activity on the singleton. With TapTap login off, it then starts
 * anti-addiction unless the configured channel name is MMY. startAntiAddiction initializes
 * AntiAddictionUIKit with payment and online-time limits, then starts it with the stored id,
 * creating a random UUID when none exists. The SDK callback reacts to result codes, and on code
 * 500 it initializes ads through AdsAdapter. startTapLogin can instead run a TapTap login first,
 * saving the returned openid before anti-addiction starts.
 */
package pridelio.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cocos.game.AppActivity;
import com.tapsdk.antiaddiction.config.AntiAddictionFunctionConfig;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.TapLoginHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.UUID;

import config.ConfigReader;

public class AntiAddictionManager {

    /**
     * Lazily created singleton; only the activity field lives on it, all other state is static.
     */
    private static AntiAddictionManager instance;
    /**
     * Set by attachActivity. startTapLogin, isPlatformReady and onBackPressed read it, so they
     * need attachActivity to have run first.
     */
    private Activity activity = null;

    private static String tag = "TapTap";
    /**
     * prefsName and userKeyName together locate the stored user id; getUserId and saveUserId must
     * use the same pair.
     */
    private static String prefsName = "sp_name";
    private static String clientId = "";
    private static String userKeyName = "data_user_key";
    /**
     * Gates the TapTap login branches in attachActivity, startAntiAddiction and startTapLogin. It
     * starts false and is assigned nowhere in this class.
     */
    private static boolean tapLoginEnabled = false;


    static {
        // Runs once, when the class is first used, so clientId is fixed for the process. Later
        // ConfigReader.load calls do not refresh it.
        ConfigReader.load();
        clientId = ConfigReader.get("TAPTAP_CLIENT_ID");
    }
    /**
     * 防沉迷
     * @param showSwitch   仅记录到日志
     */
    public static void startAntiAddiction(boolean showSwitch) {
        Log.d("防沉迷:AntiAddiction:"+showSwitch, "");
        AntiAddictionFunctionConfig config = new AntiAddictionFunctionConfig.Builder()
                //启用消费限制
                .enablePaymentLimit(true)
                //启用游戏时长限制
                .enableOnLineTimeLimit(true)
                //显示切换账号按钮
                .showSwitchAccount(true)
                .build();

        // Uses AppActivity's activity, not the attached one. The callback below is the only place
        // where the SDK's result codes are handled.
        AntiAddictionUIKit.init(AppActivity.getActivity(), clientId, config, new AntiAddictionUICallback() {
            @Override
            public void onCallback(int code, Map<String, Object> optional) {
                Log.d("防沉迷:code:"+code, optional==null?"空":optional.toString());
                if (code == 500) {
                    /**
                     * 玩家登录后判断当前玩家可以游戏。
                     */
                    AntiAddictionUIKit.enterGame();
                    Log.d("TapTap-AntiAddiction", "玩家登录后判断当前玩家可以进行游戏");

                    // AdsAdapter.init is called only from this branch in this class. If the code
                    // never arrives, ads still initialize lazily through
                    // AdsAdapter.ensureInitialized on the first ad call.
                    AppActivity.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 延迟2秒钟后执行
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                AdsAdapter.init(AppActivity.getActivity());
                            }, 2000); // 单位是毫秒，2000毫秒 = 2秒

                        }
                    });


                } else if (code == 9002) {
                    // 切换账号时直接退出
                    System.exit(0);
                } else if (code == 1001) {
                    // Passing the empty literal makes saveUserId store a fresh random UUID, and
                    // startup is then rerun with that new id.
                    saveUserId("");
                    if (tapLoginEnabled) {
                        AntiAddictionUIKit.startup(AppActivity.getActivity(), getUserId());
                    }
                    else {
                        AntiAddictionUIKit.startup(AppActivity.getActivity(), getUserId());
                    }
                }
            }
        });

        // Empty on first launch, because getUserId defaults to an empty string when nothing is
        // stored.
        String userIdentifier = getUserId();
        // Trace with login enabled and no id: startTapLogin runs. On success it saves the openid
        // and calls this method again, which now finds an id and takes the startup branch.
        if( userIdentifier.length() == 0 && tapLoginEnabled) {
            //尚无用户 ID 且启用 TapTap 登录时，先进行登录
            startTapLogin();
        }
        else {
            if (userIdentifier.length() == 0)
            {
                // apply updates the in-memory preferences at once, so the UUID read back on the
                // next line is the one just generated. That same id is reused on later launches.
                saveUserId("");
                userIdentifier = getUserId();
            }
            Log.d("防沉迷:AntiAddiction", "userIdentifier:"+userIdentifier+",TapTapClientId:"+clientId);
            AntiAddictionUIKit.startup(AppActivity.getActivity(), userIdentifier);
        }
        // Reached after either branch, including right after a login has only been launched.
        AntiAddictionUIKit.enterGame();
    }

    public static AntiAddictionManager getInstance() {
        if(instance == null) {
            instance = new AntiAddictionManager();
        }
        return instance;
    }

    /**
     * Joins the asset's lines with no separator, so "a\nb" becomes "ab", then trims the result. On
     * any read error the partial text is discarded and an empty string is returned.
     */
    private String readAssetText(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            stringBuilder.delete(0, stringBuilder.length());
        }

        return stringBuilder.toString().trim();
    }

    /**
     * Reads through AppActivity's activity rather than the attached one, and returns an empty
     * string when no id has been saved.
     */
    public static String getUserId() {
        SharedPreferences sharedPreferences = AppActivity.getActivity().getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        String openID = sharedPreferences.getString(userKeyName, "");

        Log.d("防沉迷:uniUserID", openID);
        return openID;
    }

    /**
     * The dialog cannot be cancelled and its only button restarts login. Because login cancel and
     * error both reopen it, the player stays in this loop until login succeeds.
     */
    public static void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.getActivity());
        builder.setTitle("登录游戏");
        builder.setMessage("根据国家新闻出版署《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，" +
                "您必须登录游戏并且通过实名认证才可以体验游戏，感谢配合~");
        builder.setPositiveButton("立刻登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startTapLogin();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Returns true; getContext() must already be non-null, so attachActivity has to come first.
     */
    public static boolean isPlatformReady() {
        getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        return true;
    }

    public static void saveUserId(String openId) {
        //获取SharedPreferences对象
        Context ctx = AppActivity.getActivity();
        // Shares the preference file and key with getUserId, so a saved id is what the next read
        // returns.
        SharedPreferences sp = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        //存入数据
        String theOpenId;
        if (openId == "") {
            //长度为0 那么返回的userId为临时uuid
            theOpenId = UUID.randomUUID().toString();
        } else {
            theOpenId = openId;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(userKeyName, theOpenId);
        editor.apply();
    }


    /**
     * 启动 TapTap 登录的 Activity
     */
    public static void startTapLogin() {
        // Needs attachActivity first, because the singleton's activity is passed to
        // TapLoginHelper.
        TapLoginHelper.init(getInstance().activity, clientId);
        TapLoginHelper.TapLoginResultCallback callback = new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginCancel() {
                //取消
                Log.d(tag, "TapTap authorization cancelled");
                AntiAddictionManager.showLoginDialog();
            }

            @Override
            public void onLoginError(AccountGlobalError error) {
                //失败
                Log.d(tag, "TapTap authorization failed. cause: " + error.getMessage());
                AntiAddictionManager.showLoginDialog();
            }

            @Override
            public void onLoginSuccess(AccessToken token) {
                //成功
                Log.d(tag, "TapTap authorization succeed");
                // The TapTap openid replaces any stored id, including a UUID generated earlier.
                AntiAddictionManager.saveUserId(TapLoginHelper.getCurrentProfile().getOpenid());
                ConfigReader.load();
                // Comparing from the literal side gives false rather than an exception if the
                // config value is null. A value of "1" calls onSkipLogin and skips anti-addiction.
                if( "1".equals(ConfigReader.get("IS_PRIDELIO_GUO_HUO"))) {
                    onSkipLogin();
                    return;
                }
                startAntiAddiction(tapLoginEnabled);
            }
        };
        // The callback is registered and login started only when tapLoginEnabled is set. Otherwise
        // TapLoginHelper is initialized but nothing else happens.
        if (tapLoginEnabled) {
            TapLoginHelper.registerLoginCallback(callback);

            String userIdentifier = getUserId();
            // The login page opens only when no id is stored. With an id, the same flag check used
            // after a successful login decides what runs next.
            if( userIdentifier.length() == 0 ) {
                TapLoginHelper.startTapLogin(AppActivity.getActivity(), "public_profile");//调起 TapTap 登录授权页面
            }
            else{
                ConfigReader.load();
                if( "1".equals(ConfigReader.get("IS_PRIDELIO_GUO_HUO"))) {
                    onSkipLogin();
                    return;
                }
                startAntiAddiction(tapLoginEnabled);
            }
        }
    }

    /**
     * Leaves the game by finishing the attached activity.
     */
    public boolean onBackPressed() {
        // activity is null until attachActivity has run.
        activity.finish();
        return true;
    }

    /**
     * This channel sends events nowhere else; they are only logged.
     */
    public void reportEvent(String eventName, String label) {
        Log.d(tag, "reportEvent: " + eventName + "," + label);
    }

    public static void jumpToMoreGame() {
        // ACTION_VIEW lets the system choose which app opens the configured MORE_GAME_URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigReader.get("MORE_GAME_URL")));
        AppActivity.getActivity().startActivity(intent);
    }

    public static void resetLoginState() {
    }

    public static void onSkipLogin() {
    }

    public static void onPaymentResult(String iapProductId, String response)
    {
    }
    public Activity getContext() {
        return activity;
    }

    public void attachActivity(Activity activity) {
        // Stored before login or anti-addiction starts, since startTapLogin reads this field.
        this.activity = activity;
        if (tapLoginEnabled) {
           startTapLogin();
        }
        else{
            ConfigReader.load();
            // With login off, anti-addiction starts for any channel value other than exactly MMY.
            if (ConfigReader.get("APP_APK_CHANE_NAME").compareTo("MMY") != 0) {
                startAntiAddiction(false);
            }
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onCreate(Bundle saveInstanceState) {
    }

    public void onSaveInstanceState(Bundle saveInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

}
