/*
 * Handles a deep-link URI carrying media_id, uid and advert_id. It saves the first two to shared
 * preferences, makes sure READ_PHONE_STATE has been requested, fetches game details for advert_id,
 * fills the card, then launches, installs or downloads the game. onCreate and onNewIntent both run
 * initData then requestPermissions, which leads on to initAfterPermissions and getGameInfo, whose
 * success calls download. Most failures and completions leave through onBackPressed or finish.
 * onPause finishes the activity unless the permission dialog caused the pause, so the page does
 * not stay behind once left.
 */
package com.melvilia.dyhelper.sdk.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.melvilia.dyhelper.sdk.api.AllApi;
import com.melvilia.dyhelper.sdk.download.DownloadInfo;
import com.melvilia.dyhelper.sdk.download.DownloadManager;
import com.melvilia.dyhelper.sdk.download.OnDownloadCallback;
import com.melvilia.dyhelper.sdk.http.HttpCallback;
import org.xutils.x;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.dyhelper.sdk.utils.FormatUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.LogUtils;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.c.utils.ToastUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 中转页：获取游戏信息并下载
 */
public class MiddleActivity extends Activity {

    private ImageView iconIv;
    private TextView nameTv;
    private TextView descriptionTv;
    private TextView leftTimeTv;
    private TextView totalSizeTv;
    private TextView speedTv;
    private ImageView closeIv;
    private ProgressBar progressBar;
    private View contentParentLayout;
    private View parentLayout;

    /**
     * Null until getGameInfo succeeds; download() checks this first.
     */
    private DownloadInfo downloadInfo;
    private String advertId;
    /**
     * The advert_id last passed to getGameInfo. initAfterPermissions skips a repeat of the same
     * id, such as one arriving after the permission result or in a re-delivered link.
     */
    private String lastAdvertId;
    /**
     * Set to this in onCreate and returned by getActivity, which getGameInfo hands to LoadingUtil.
     */
    private Activity activity;
    // The system permission dialog pauses this page; it is not left while that dialog is up.
    private boolean requestingPermissions;

    /**
     * The only permission requested; onRequestPermissionsResult looks for this same one.
     */
    private String[] permissions = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Tries each way to reach the game in order: launch the installed app, let installApk act,
     * then download from a non-empty URL. Each early exit leaves the page through onBackPressed.
     * The download callbacks drive the progress card and leave on success or failure.
     */
    private void download() {

        if (downloadInfo == null) {
            ToastUtils.showShort(getApplicationContext(), "当前游戏数据为空，请返回重试");
            onBackPressed();
            return;
        }

        boolean installed = CommonUtils.isAppInstalled(getApplicationContext(), downloadInfo.getPackageName());
        if (installed) {
            ToastUtils.showShort(getApplicationContext(), "游戏正在启动，请尽情玩耍");
            DownloadManager.getInstance().launchApp(getApplicationContext(), downloadInfo.getPackageName());
            onBackPressed();
            return;
        }

        // When installApk reports true, the page closes without downloading.
        boolean installApk = DownloadManager.getInstance().installApk(getApplicationContext(), downloadInfo);

        if (installApk) {
            onBackPressed();
            return;
        }

        if (TextUtils.isEmpty(downloadInfo.getDownloadUrl())) {
            ToastUtils.showShort(getApplicationContext(), "下载地址为空");
            onBackPressed();
            return;
        }

        DownloadManager.getInstance().download(getApplicationContext(), downloadInfo, new OnDownloadCallback() {
            @Override
            public void onFailure(String tag, String message) {
                ToastUtils.showShort(getApplicationContext(), "下载失败，请重试");
                contentParentLayout.setVisibility(View.GONE);
                onBackPressed();
            }

            @Override
            public void onProgress(int progressDecimal, long speed, long currentLength, long totalLength) {
                String format = FormatUtils.formatFileSize(speed) + "/s";
                speedTv.setText(format);
                // Remaining seconds are remaining length over speed, by integer division:
                // 20,000,000 left at 2,000,000 per second gives 10. Zero speed, or less than one
                // second left, gives 0 and the almost-done text instead.
                long leftLength = totalLength - currentLength;
                long second = 0;
                if (speed > 0) {
                    second = leftLength / speed;
                }
                if (second > 0) {
                    leftTimeTv.setText(String.format("大约还有%s", CommonUtils.secondToTime(second)));
                } else {
                    leftTimeTv.setText("再忍忍，马上就好了");
                }
                contentParentLayout.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressDecimal);
            }

            @Override
            public void onStarted() {
                contentParentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(File file) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows a loading indicator, then asks AllApi for the game. A failure toasts the message and
     * finishes. A response JSONUtils rejects is toasted as raw text and the page is left.
     * Otherwise the fields go into a new DownloadInfo, are shown, and download() starts.
     */
    private void getGameInfo(String advertId) {

        LoadingUtil.showLoading(getActivity());
        AllApi.getGameInfo(this, advertId, new HttpCallback() {

            @Override
            public void onFailure(String tag, String message) {
                try {
                    LoadingUtil.hideLoading();
                    ToastUtils.showShort(getApplicationContext(), message);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String s) {
                LoadingUtil.hideLoading();
                LogUtils.i("获取游戏信息返回 = " + s);
                if (!JSONUtils.isResponseOK(s)) {
                    ToastUtils.showShort(getBaseContext(), s);
                    MiddleActivity.this.onBackPressed();
                    return;
                }

                downloadInfo = new DownloadInfo();
                // optString yields an empty string for a missing key, so an absent url stops at
                // the empty-address check in download() rather than arriving as null.
                JSONObject jsonObject = JSONUtils.formatJSONObjectWithData(s);
                downloadInfo.setDownloadUrl(jsonObject.optString("url"));
                downloadInfo.setIntro(jsonObject.optString("introduction"));
                downloadInfo.setName(jsonObject.optString("name"));
                downloadInfo.setSize(jsonObject.optString("size"));
                downloadInfo.setIconUrl(jsonObject.optString("icon"));
                downloadInfo.setPackageName(jsonObject.optString("package_name"));
                String priceDesc = jsonObject.optString("price_desc");

                x.image().bind(iconIv, downloadInfo.getIconUrl());
                nameTv.setText(downloadInfo.getName());
                // The size is shown as received with MB appended, so 56 becomes 56MB.
                totalSizeTv.setText(downloadInfo.getSize() + "MB");
                descriptionTv.setText(downloadInfo.getIntro());
                // Html.fromHtml renders the font tag, so price_desc appears in orange #FF7C08
                // inside the sentence.
                descriptionTv.setText(Html.fromHtml(String.format("距离开始<font color='#FF7C08'>%s</font>任务", priceDesc)));

                download();
            }
        });

    }

    /**
     * Runs once permissions are settled, granted or not. An empty advertId toasts and leaves; an
     * id equal to lastAdvertId returns without a second request.
     */
    private void initAfterPermissions() {
        if (!TextUtils.isEmpty(advertId)) {
            if (advertId.equals(lastAdvertId)) {
                return;
            }
            lastAdvertId = advertId;
            getGameInfo(advertId);
            AllApi.bindMember(getApplicationContext());
        } else {
            ToastUtils.showShort(getApplicationContext(), "任务id为空，请稍后再试");
            onBackPressed();
        }
    }

    /**
     * Reads the link on the current intent, so onNewIntent must call setIntent first. A missing
     * URI toasts and leaves without changing advertId.
     */
    private void initData() {
        Intent intent = getIntent();
        final Uri data = intent.getData();
        if (data == null) {
            ToastUtils.showShort(getApplicationContext(), "参数为空，请稍后再试");
            onBackPressed();
            return;
        }

        Uri uri = Uri.parse(data.toString());
        // getQueryParameter returns null for a parameter absent from the link; those nulls pass on
        // to SPManager and advertId as they are.
        String mediaId = uri.getQueryParameter("media_id");
        String uid = uri.getQueryParameter("uid");
        advertId = uri.getQueryParameter("advert_id");
        SPManager.putValue(this, "scheme_media_id", mediaId);
        SPManager.putValue(this, "scheme_uid", uid);
    }

    private void initListener() {
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddleActivity.this.onBackPressed();
            }
        });
        // Background taps leave only while the download card is hidden; once progress has shown
        // it, taps are ignored.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentParentLayout.getVisibility() == View.GONE) {
                    MiddleActivity.this.onBackPressed();
                }
            }
        });
    }

    private void initView() {
        progressBar = findViewById("dy_helper_progress_bar");
        speedTv = findViewById("dy_helper_speed_tv");
        parentLayout = findViewById("dy_helper_parent_layout");
        contentParentLayout = findViewById("dy_helper_content_parent_layout");
        iconIv = findViewById("dy_helper_icon_iv");
        nameTv = findViewById("dy_helper_name_tv");
        descriptionTv = findViewById("dy_helper_description_tv");
        leftTimeTv = findViewById("dy_helper_left_time_tv");
        totalSizeTv = findViewById("dy_helper_total_length_tv");
        closeIv = findViewById("dy_helper_close_iv");

    }

    /**
     * Requests the permission only if it is not yet granted. requestingPermissions is set first so
     * the pause caused by the system dialog does not finish the page. If already granted, the flow
     * goes straight to initAfterPermissions. Exceptions are logged and the flow stops there.
     */
    private void requestPermissions() {
        try {
            boolean chk = false;
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    chk = true;
                    break;
                }
            }
            if (chk) {
                requestingPermissions = true;
                ActivityCompat.requestPermissions(this, permissions, 0);
            } else {
                initAfterPermissions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a view by resource name through RUtils.getId. The result is cast to whatever type
     * the caller assigns, so a wrong type fails at that assignment.
     */
    public <T extends View> T findViewById(String idName) {
        return findViewById(RUtils.getId(this, idName));
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtils.getLayoutId(this, "dy_helper_middle_activity"));
        activity = this;
        initView();
        initData();
        initListener();
        // initData must run before requestPermissions, because the chain that follows reads
        // advertId.
        requestPermissions();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent so initData reads the new link instead of the one that
        // started the activity.
        setIntent(intent);
        initData();
        requestPermissions();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any other pause, such as switching to another app, finishes the page.
        if (!requestingPermissions) {
            finish();
        }
    }

    /**
     * Clears the flag and, if READ_PHONE_STATE was denied, shows a dialog whose button asks again.
     * initAfterPermissions runs straight away either way, so the game fetch does not wait for that
     * dialog. A later grant that reaches it again is stopped by the lastAdvertId check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        requestingPermissions = false;
        // 单个权限
        try {
            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                        // grantResults is indexed in step with permissions, so index i holds the
                        // result for the matched entry.
                        if (grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            new AlertDialog.Builder(this)
                                    .setTitle("提示")
                                    .setMessage("我们需要读取手机状态权限，如果不开启，可能会影响您的奖励")
                                    .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestPermissions();
                                        }
                                    }).show();
                        }
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        initAfterPermissions();
    }

}
