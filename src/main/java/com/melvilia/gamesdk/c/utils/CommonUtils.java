/*
 * Static helpers used across the SDK. They read and write files at the external storage root,
 * query device state (SIM, charging) and package metadata, and start other apps, the browser,
 * settings or the installer through intents. They also mask phone numbers, generate random
 * usernames and passwords, and keep a list of recent login usernames in a JSON file. Many methods
 * catch every exception, print it and return a fallback such as false, null, "" or 0 instead of
 * throwing. The recent-account methods share one file, game_sdk_u.mark, under
 * PathUtils.getPublicFilePath: writeRecentAccountString moves the newest name to the front,
 * deleteAccountFromFile rewrites the file without a name, and getRecentAccountList parses it back.
 */
package com.melvilia.gamesdk.c.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.melvilia.gamesdk.c.Constants;
import com.melvilia.gamesdk.c.http.HttpHeaderUtils;
import com.melvilia.gamesdk.c.utils.utilcode.util.Utils;
import com.melvilia.gamesdk.u.entity.RecentAccount;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * 保存信息到SD卡
     *
     * @param filename 文件名
     * @param msg      内容
     * @return 是否写入成功
     */
    public static boolean saveFileToSD(String filename, String msg) {
        try {
            // The name is appended after a plain slash, so a filename containing slashes points
            // into a subdirectory; that directory must already exist or the open throws and false
            // is returned.
            String filePath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/"
                    + filename;
            // try-with-resources closes the stream even when write throws. getBytes uses the
            // platform default charset, which is the same charset ByteArrayOutputStream.toString
            // uses in readFromSD, so text written here reads back unchanged.
            try (FileOutputStream fos = new FileOutputStream(filePath)) {
                fos.write(msg.getBytes());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据文件名读取指定sd卡文件
     *
     * @param filename 文件名
     * @return 读取到的文件内容
     */
    public static String readFromSD(String filename) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // When storage is not mounted nothing is read and an empty string is returned, not
            // null; null comes only from an exception such as a missing file.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                String filePath = Environment.getExternalStorageDirectory()
                        .getCanonicalPath() + "/" + filename;
                FileInputStream fis = new FileInputStream(filePath);
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies the file in 1 KB chunks until read returns -1 at end of file.
                while ((len = fis.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                fis.close();
            }
            return out.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断设备是否有Sim卡
     *
     * @return 0:无sim卡
     */
    public static int hasSimCard() {
        // Starts at 1, so a failure to reach the telephony service reports a SIM as present. Only
        // the ABSENT and UNKNOWN states give 0; states such as PIN_REQUIRED or READY count as
        // present.
        int result = 1;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) Utils.getApp()
                    .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telephonyManager.getSimState();
            switch (simState) {
                case TelephonyManager.SIM_STATE_ABSENT:
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    result = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断当前是否在充电状态
     *
     * @param activity activity
     * @return 1：充电状态
     */
    public static int isCharging(Activity activity) {
        try {
            // Registering a null receiver for the sticky battery broadcast returns the last
            // broadcast intent without subscribing, so nothing has to be unregistered. A null
            // intent throws on the next line and the catch returns 0.
            Intent intent = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int chargeState = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // FULL counts as charging because the device is on power; DISCHARGING, NOT_CHARGING,
            // UNKNOWN and the -1 default all give 0.
            return chargeState == BatteryManager.BATTERY_STATUS_CHARGING ||
                    chargeState == BatteryManager.BATTERY_STATUS_FULL ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取app的metadata信息
     *
     * @param context 上下文
     * @param name    metadata的name
     * @return 获取到的值
     */
    public static String getAppMetaData(Context context, String name) {
        String value = null;
        if ((context != null) && !TextUtils.isEmpty(name)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.
                            getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        // get returns the value with the type the manifest gave it, so toString
                        // turns an integer entry such as 12345 into "12345". A missing key or a
                        // missing bundle leaves the result null.
                        if ((applicationInfo.metaData != null) && (applicationInfo.metaData.get(name) != null)) {
                            value = applicationInfo.metaData.get(name).toString();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 获取平台给出的appId
     *
     * @return appId
     */
    public static String getAppId() {
        // Reads the manifest meta-data entry named by Constants.APPID_NAME through the application
        // context; null when it is absent.
        return getAppMetaData(Utils.getApp().getApplicationContext(), Constants.APPID_NAME);
    }

    /**
     * 获取平台给出的appKey
     *
     * @return appKey
     */
    public static String getAppKey() {
        return getAppMetaData(Utils.getApp().getApplicationContext(), Constants.APPKEY_NAME);
    }

    /**
     * 启动QQ客服
     *
     * @param context 上下文
     */
    public static void startQQKeFu(Context context) {
        try {
            // The chat number comes from GlobalConfigManager. If no installed app handles the
            // mqqwpa scheme, startActivity throws ActivityNotFoundException and the catch shows
            // the install hint toast.
            String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + GlobalConfigManager
                    .getInstance().getQqKefuNum();
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("请先安装QQ客户端");
        }
    }

    /**
     * 启动QQ客服CRM
     *
     * @param context 上下文
     */
    public static void startQQKeFuCRM(final Activity context, final String qqNum) {
        // Building the dialog is posted to the UI thread, so this method can be called from any
        // thread. The chat URI is opened only from the click listener passed to the dialog.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showTwoButtonDialog(context,
                        "亲,客服消息量较多,临时消息可能会被腾讯屏蔽,如果长时间未回消息请添加好友后发送,感谢理解和支持！",
                        "知道了", null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // A non-empty qqNum takes precedence; a null or empty value
                                    // falls back to the number from GlobalConfigManager.
                                    String qqUrl = "mqqwpa://im/chat?chat_type=crm&version=1&src_type" +
                                            "=web&web_src=1&wpaType=1" +
                                            "&uin=" + (TextUtils.isEmpty(qqNum)
                                            ? GlobalConfigManager.getInstance().getQqKefuNum() : qqNum);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showShort("请先安装QQ客户端");
                                }
                            }
                        }, null);

            }
        });
    }

    /**
     * 获取应用名称
     *
     * @return 应用名称
     */
    public static String getAppName() {
        String packageName = Utils.getApp().getPackageName();
        return getAppName(packageName);
    }

    /**
     * 获取应用的包名
     *
     * @return 包名
     */
    public static String getAppPackageName() {
        return Utils.getApp().getPackageName();
    }

    // dyhelper

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getStatusBarHeight(Context context) {
        // The framework dimen is looked up by name at runtime. getIdentifier returns 0 when no
        // such resource exists, and the method then returns 0 instead of throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Starts the app's launcher activity in a new task. */
    public static void launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and then nothing happens. NEW_TASK lets a non-Activity context start
        // the app.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Seconds as 时/分/秒 text, e.g. 3725 gives "1小时2分5秒". */
    public static String secondToTime(long second) {
        long hours = second / 3600;
        long minutes = second % 3600 / 60;
        long seconds = second % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        // Minutes are printed whenever hours are, even when they are zero. So 3605 gives
        // "1小时0分5秒", 65 gives "1分5秒" and 5 gives "5秒". A negative input such as -5 leaves hours
        // and minutes at 0 and gives "-5秒".
        if (hours > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        return sb.append(seconds).append("秒").toString();
    }

    /**
     * 通过packageName获取应用名字
     *
     * @param packageName 应用包名
     * @return 名字
     */
    public static String getAppName(String packageName) {
        try {
            PackageManager pm = Utils.getApp().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // loadLabel resolves the manifest label for the current locale. An unknown package
            // throws NameNotFoundException and yields "", while a null PackageInfo yields null.
            return packageInfo == null ? null : packageInfo.applicationInfo
                    .loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断目标应用是否安装在当前设备上
     *
     * @param context     上下文
     * @param packageName 目标应用的安装包名
     * @return 是否安装目标应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        return packageInfo != null;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {

        // A null or empty name returns null without asking the package manager. Any lookup
        // failure, including a package that is not installed, also returns null, and
        // isAppInstalled reads that as not installed.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        final PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前应用的图标
     *
     * @param context 上下文
     * @return 图标
     */
    public static Drawable getAppIcon(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Any failure returns null, so callers must handle a null Drawable.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo
                    (context.getApplicationInfo().packageName, 0);
            return applicationInfo.loadIcon(packageManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * 复制内容到剪切板
     *
     * @param context 上下文
     * @param content 内容
     */
    public static void copyContentToClipboard(Context context, String content) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Replaces whatever the clipboard held with plain text. Exceptions, such as a null
            // service, are printed and ignored.
            cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示或者隐藏密码
     *
     * @param et
     * @param imageView
     * @param showPassWord 密码可见图标
     * @param hidePassword 密码隐藏图标
     */
    public static void showOrHidePwd(EditText et, ImageView imageView, int showPassWord, int hidePassword) {
        // The cursor position is saved first because changing the input type can move the cursor;
        // setSelection restores it afterwards.
        int index = et.getSelectionStart();
        // Only the exact TEXT|PASSWORD type switches to visible. Any other type, including the
        // visible variant or a type with extra flags, switches to masked, and the icon then shows
        // hidePassword.
        if (et.getInputType() != (InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            et.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imageView.setImageResource(hidePassword);
        } else {
            et.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageView.setImageResource(showPassWord);
        }
        et.setSelection(index);
    }

    /**
     * 随机生成一个用户名
     *
     * @return
     */
    public static String randomCreateUsername() {
        Random random = new Random();
        // Adds a random value in 0..999999 to the current epoch seconds and prefixes "dy", giving
        // "dy" followed by the decimal sum.
        long l = random.nextInt(1000000);
        long carry = System.currentTimeMillis() / 1000;
        carry += l;
        return "dy" + carry;
    }

    /**
     * 随机生成密码,格式:2位小写英文字母和6位数字组成
     *
     * @return
     */
    public static String randomCreatePassword() {
        String passwordA = randomAbcWord();
        // intP lies in [1, 10), so intP * 100000 truncates to a value in 100000..999999, which is
        // always six digits. For example, 3.2 gives 320000 and a password such as "ab320000".
        double intP = Math.random() * 9 + 1;
        passwordA = passwordA + (int) (intP * 100000);
        return passwordA;
    }

    public static String randomAbcWord() {
        // The 23 letters leave out i, l and o. Math.random() * 23 is below 23, so the index always
        // stays in 0..22.
        String chars = "abcdefghjkmnpqrstuvwxyz";
        String passwordA = "";
        try {
            for (int a = 0; a < 2; a++) {
                passwordA += chars.charAt((int) (Math.random() * 23));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return passwordA;
    }


    /**
     * 隐藏手机号码中间6位
     *
     * @param phoneNum
     * @return
     */
    public static String getPhoneNumWithStar(String phoneNum) {
        try {
            // Only 11-character strings starting with 1 are masked; anything else, null included,
            // is returned unchanged. Indexes 3..8 become stars, so 12345678901 gives 123******01.
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.startsWith("1") && phoneNum.length() == 11) {
                StringBuilder builder = new StringBuilder();
                char c;
                for (int i = 0; i < phoneNum.length(); i++) {
                    c = phoneNum.charAt(i);
                    if (i >= 3 && i <= 8) {
                        builder.append('*');
                    } else {
                        builder.append(c);
                    }
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneNum;
    }

    /**
     * 隐藏手机号中间4位
     *
     * @param phoneNum
     * @return
     */
    public static String getPhoneNumWith4Star(String phoneNum) {
        try {
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.startsWith("1") && phoneNum.length() == 11) {
                StringBuilder builder = new StringBuilder();
                char c;
                for (int i = 0; i < phoneNum.length(); i++) {
                    c = phoneNum.charAt(i);
                    // Indexes 3..6 become stars, so 12345678901 gives 123****8901; other input is
                    // returned unchanged.
                    if (i >= 3 && i <= 6) {
                        builder.append('*');
                    } else {
                        builder.append(c);
                    }
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneNum;
    }

    public static String getHostByUrl(String url) {
        String host = null;
        try {
            URL u = new URL(url);
            host = u.getProtocol() + "://" + u.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }

    /**
     * 通过浏览器打开网路链接
     *
     * @param context
     * @param httpUrl
     */
    public static void openBrowser(Context context, String httpUrl) {
        try {
            // Uri.parse does not validate. A string that no app can handle fails at startActivity,
            // and the exception is only printed.
            Uri webpage = Uri.parse(httpUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The url with the app's common parameters (app, channel, device ids, token) added to its query.
     */
    public static String getUrlWithParams(String url) {
        // appendQueryParameter encodes each header name and value and adds it after any query the
        // URL already has. A key that is already present is appended again, not replaced, and the
        // order follows the map's iteration order.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : HttpHeaderUtils.getHeaders().entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * True when the file is a complete APK the package manager can parse.
     */
    public static boolean isApkOk(String path) {
        try {
            // isFile is checked first, so a missing path or a directory returns false without
            // parsing. getPackageArchiveInfo returns null for an archive it cannot parse.
            return new File(path).isFile() && Utils.getApp().getPackageManager().getPackageArchiveInfo(path, 0) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hands the APK to the system installer; true when it was handed over.
     */
    public static boolean installApk(Context context, String path) {
        try {
            File file = new File(path);
            // From API 24 a file URI passed to another app throws FileUriExposedException, so a
            // content URI from the FileProvider with authority "<package>.fileprovider" is used
            // instead. That authority must match a manifest provider and the file must lie in one
            // of its paths, otherwise getUriForFile throws and false is returned.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                    : Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // GRANT_READ_URI_PERMISSION lets the installer read the content URI, and NEW_TASK
            // allows starting from a non-Activity context. A true result means only that the
            // intent was started, not that installation succeeded.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void launchAppDetailsSettings(Context context, String packageName) {
        try {
            // Builds a package: URI for the given name, which opens that app's system details
            // screen.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view drawn into a bitmap; null while the view has no size.
     */
    public static Bitmap createBitmap(View view) {
        // A view that has not been laid out has zero size, and Bitmap.createBitmap throws for a
        // zero dimension.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 view takes about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void saveBitmapGallery(Context context, Bitmap bitmap) {
        ImageUtils.saveBitmap(context, bitmap);
    }

    public static List<RecentAccount> getRecentAccountList(Context context) {
        List<RecentAccount> recentAccounts = new ArrayList<>();
        try {
            // The name is appended directly to the returned directory path; the same path is used
            // by the writer and by deleteAccountFromFile.
            String path = PathUtils.getPublicFilePath(context) + "game_sdk_u.mark";
            String content = FileUtil.readString(path, "utf-8");
            // A read or parse failure returns the entries parsed before it, or an empty list. The
            // result is never null.
            if (!TextUtils.isEmpty(content)) {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    RecentAccount account = new RecentAccount();
                    account.setUsername(object.optString("username"));
                    // The writers in this class store only usernames, so the password comes back
                    // as the empty string optString gives for a missing key.
                    account.setPassword(object.optString("password"));
                    recentAccounts.add(account);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recentAccounts;
    }

    /**
     * 将最近登录的账号写入文件
     * The file is public, so it keeps usernames only; the password stays in the app's account database.
     *
     * @param context
     * @param username
     * @param password not written to the file
     */
    public static void writeRecentAccountString(Context context, String username, String password) {
        try {
            RecentAccount account = new RecentAccount();
            account.setUsername(username);
            account.setPassword(password);
            String path = PathUtils.getPublicFilePath(context) + "game_sdk_u.mark";

            String content = FileUtil.readString(path, "utf-8");
            List<RecentAccount> recentAccounts = new ArrayList<>();
            if (!TextUtils.isEmpty(content)) {
                JSONArray array;
                try {
                    array = new JSONArray(content);
                } catch (Exception e) {
                    e.printStackTrace();
                    array = new JSONArray(); // a damaged file is replaced
                }
                // Existing entries are rebuilt as objects so the new username can be deduplicated
                // and moved to the front. An element that is not a JSON object makes object null,
                // and the outer catch then abandons the whole write.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    String usernameTemp = object.optString("username");
                    String passwordTemp = object.optString("password");
                    RecentAccount accountTemp = new RecentAccount();
                    accountTemp.setUsername(usernameTemp);
                    accountTemp.setPassword(passwordTemp);
                    recentAccounts.add(accountTemp);
                }

                RecentAccount accountHit = null;
                for (int i = 0; i < recentAccounts.size(); i++) {
                    RecentAccount accountTemp = recentAccounts.get(i);
                    // Only the first matching entry is removed. optString gives "" for an entry
                    // without a username, so getUsername is not null here.
                    if (accountTemp.getUsername().equals(username)) {
                        accountHit = accountTemp;
                        break;
                    }
                }

                if (accountHit != null) {
                    recentAccounts.remove(accountHit);
                }
                // The newest login goes to index 0; for example, a file holding [a, b] with login
                // b becomes [b, a].
                recentAccounts.add(0, account);
            } else {
                // A missing or empty file starts the list with just this account.
                recentAccounts.add(account);
            }
            //将值存储到账号文件
            JSONArray array = new JSONArray();
            for (int i = 0; i < recentAccounts.size(); i++) {
                RecentAccount recentAccount = recentAccounts.get(i);
                JSONObject object = new JSONObject();
                // Only the username is serialized, so the password set on the account never
                // reaches the file.
                object.put("username", recentAccount.getUsername());
                array.put(object);
            }

            if (array.length() > 0) {
                // The file is overwritten with the whole list.
                FileUtil.writeString(path, array.toString(), "utf-8");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context
     * @param username
     * @function:删除json数据的指定账号信息，username为删除的用户名
     */
    public static void deleteAccountFromFile(Context context, String username) {
        try {
            // A missing or unreadable file gives an empty list, and the file is then rewritten as
            // "[]".
            List<RecentAccount> recentAccounts = getRecentAccountList(context);
            if (recentAccounts != null) {
                Iterator<RecentAccount> it = recentAccounts.iterator();
                while (it.hasNext()) {
                    RecentAccount accountTemp = it.next();
                    // username is the receiver, so a null username throws and the outer catch
                    // leaves the file untouched. Every matching entry is removed, not just the
                    // first.
                    if (username.equals(accountTemp.getUsername())) {
                        it.remove();
                    }
                }
                //将值存储到账号文件
                JSONArray array = new JSONArray();
                for (int i = 0; i < recentAccounts.size(); i++) {
                    RecentAccount recentAccount = recentAccounts.get(i);
                    JSONObject object = new JSONObject();
                    object.put("username", recentAccount.getUsername());
                    array.put(object);
                }
                String result = array.toString();
                String path = PathUtils.getPublicFilePath(context) + "game_sdk_u.mark";
                FileUtil.writeString(path, result, "utf-8");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将两个list中的数据整理到一个list中,同时保持name不重复
     *
     * @param recentAccounts
     * @param tempData
     */
    public static void combineListUnique(List<RecentAccount> recentAccounts, List<RecentAccount> tempData) {
        try {
            List<RecentAccount> tempAccounts = new ArrayList<>();
            // recentAccounts is changed in place. When it is empty, all of tempData is copied in,
            // duplicates included.
            if (recentAccounts.isEmpty()) {
                recentAccounts.addAll(tempData);
                return;
            }

            // Otherwise each tempData entry is appended unless its username is already in
            // recentAccounts. The inner loop also sees entries appended earlier in this loop, so
            // duplicates within tempData are dropped too; [a] combined with [b, a, b] gives [a,
            // b].
            for (int i = 0; i < tempData.size(); i++) {
                RecentAccount account = tempData.get(i);
                boolean existed = false;
                for (int j = 0; j < recentAccounts.size(); j++) {
                    RecentAccount accountTemp = recentAccounts.get(j);
                    if (accountTemp.getUsername().equals(account.getUsername())) {
                        existed = true;
                        break;
                    }
                }
                if (!existed) {
                    recentAccounts.add(account);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String temporaryPassword() {
        return "_#@@@$$@#__$#";
    }
}
