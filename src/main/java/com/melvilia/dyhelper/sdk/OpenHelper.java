/*
 * Runs a reward helper as one shared instance that the host game drives through lifecycle and
 * role-data calls. On onCreate, and later on each activity resume, a delayed pass reads launch
 * parameters from the clipboard or from values saved earlier in SPManager, requests configuration
 * and the rule list from the server, and shows a movable float ball. Role or numeric data sent by
 * the game is compared with those rules and with thresholds already stored as claimed; a match
 * calls getAward. A claim result changes the ball icon, slides in an award banner and may open one
 * of the dialogs. All view work goes through a main-looper Handler: message 1 builds the ball, 2
 * and 3 claim, and 4 hides the banner.
 */
package com.melvilia.dyhelper.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.dyhelper.open.DyAdRoleInfo;
import com.melvilia.dyhelper.open.IDyAdHelper;
import com.melvilia.dyhelper.sdk.api.AllApi;
import com.melvilia.dyhelper.sdk.api.EventApi;
import com.melvilia.dyhelper.sdk.entity.ConfigInfo;
import com.melvilia.dyhelper.sdk.http.HttpCallback;
import com.melvilia.dyhelper.sdk.http.Request;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;
import com.melvilia.dyhelper.sdk.ui.AwardHelper;
import com.melvilia.dyhelper.sdk.ui.FloatPanelDialog;
import com.melvilia.dyhelper.sdk.ui.FriendlyDialog;
import com.melvilia.dyhelper.sdk.ui.RiskDialog;
import com.melvilia.dyhelper.sdk.ui.ScopeDialog;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.DensityUtil;
import com.melvilia.dyhelper.sdk.utils.FormatUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.LogUtils;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.c.view.floatwindow.FloatWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenHelper implements IDyAdHelper {

    /**
     * Created lazily by getInstance and kept for the whole process, so every field below is
     * process-wide state.
     */
    private static OpenHelper instance;
    /**
     * Application context stored by init; SPManager, view inflation and the banner size use it, so
     * init must run before any of them.
     */
    private Context context;

    /**
     * Last activity given to onCreate. It hosts the float window and the dialogs, and the handler
     * ignores every message while it is null or finishing.
     */
    private Activity activity;
    /**
     * -1 means the popup flag is not known yet. shouldShowDialog caches any value read from the
     * server here, so later checks answer without a request.
     */
    public int gameForcePopup = -1;//是否强制弹窗

    /**
     * Raised by onCreate and lowered by the next checkClipboardAndConfig pass, which then claims
     * with dialogs allowed.
     */
    private boolean IS_GET_AWARD_FIRST;
    /**
     * Makes sure the lifecycle callbacks are registered at most once per process, even if onCreate
     * is called again.
     */
    private boolean lifecycleRegistered;

    /**
     * Holds activities created after the callbacks were registered, until each is destroyed;
     * exitApp finishes the ones still listed.
     */
    private List<Activity> activityList = new ArrayList<>();
    /**
     * Lets the popup check for the no-parameters case run only once per process, however many
     * resumes happen.
     */
    private boolean isShowWhenParamsEmpty =false;
    /**
     * Ball icon. A non-null value means the ball layout was already inflated, so message 1 does no
     * further work.
     */
    private ImageView redIv;
    /**
     * Settings read throughout: gameLittleHelper decides whether the ball shows, isAlreadyRequest
     * decides whether a pass requests config again, and the passive and scan fields drive
     * updateInfo and AwardHelper.
     */
    private ConfigInfo configInfo = new ConfigInfo();
    /**
     * Role id from the latest uploadRoleInfo call; compared with cplRoleId to decide whether the
     * scope message is fetched.
     */
    private String gameRoleId;
    /**
     * Role id taken from account_info_raw in a successful award response.
     */
    private String cplRoleId;
    private String roleName;
    private String serverName;

    /**
     * Rule key matched by uploadRoleInfo, either 300 or 301; getAward saves currentValue under the
     * matching preference only when awards were granted, then resets this to 0.
     */
    private int currentKey;
    private long currentValue;

    /**
     * Both fields are overwritten by each award response: description feeds ScopeDialog and
     * awardAmountDesc feeds the banner text.
     */
    private String description,awardAmountDesc;
    private int awardCount;
    /**
     * Banner views inside the ball layout; they stay null until message 1 has built the ball, and
     * the banner methods check awardsView for that.
     */
    private TextView awardsDescTv;
    private ImageView awardsCloseIv;
    private View awardsView;
    /**
     * Kept so a later config success can refresh its currency unit while it is still showing.
     */
    public FriendlyDialog friendlyDialog;



    /**
     * JSON array text from getRuleList. uploadRoleInfo returns early while it is empty, so role
     * updates count only after the rules have loaded.
     */
    private String rulesJsonString;
    /**
     * Posted by showFloatBall, and removed by destroyFloatBall when no window exists yet.
     */
    public static final int MSG_WHAT_SHOW_FLOAT_BALL = 1;
    /** The award ball's FloatWindow tag, apart from the gamesdk's icon. */
    public static final String FLOAT_TAG = "dy_helper_ball";
    /**
     * Sent 5 seconds after a banner finishes sliding in; hideAwardsWithAnimator removes it so a
     * close tap and the timer do not both hide.
     */
    public static final int MSG_WHAT_HIDE_AWARD_VIEW = 4;//结束隐藏领取奖励

    private OpenHelper() {
        IS_GET_AWARD_FIRST = false;
    }

    public static OpenHelper getInstance() {
        if (instance == null) {
            instance = new OpenHelper();
        }
        return instance;
    }

    public ConfigInfo getConfigInfo(){
        return configInfo;
    }

    /**
     * Replaces the primary clip with empty plain text so the same launch parameters are not read
     * on the next pass; failures are only printed.
     */
    public void setClipEmpty(Context ctx){
        try {
            ClipboardManager cm = (ClipboardManager) ctx.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            if(cm!=null) {
                ClipData clip = ClipData.newPlainText("Label", "");
                cm.setPrimaryClip(clip);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the first clip item, or an empty string when there is no activity,
     * clipboard, clip or item. A non-text item whose getText is null throws inside the try and
     * also gives an empty string.
     */
    private String getParamsFromClipboard(Activity ctx){
        String content = "";
        try {
            if(ctx!=null) {
                ClipboardManager cm = (ClipboardManager) ctx.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    ClipData clip = cm.getPrimaryClip();
                    if (clip != null) {
                        if (clip.getItemCount() > 0) {
                            LogUtils.i("getItemCount = " + clip.getItemCount());
                           ClipData.Item item = clip.getItemAt(0);
                            if (item != null) {
                                content = item.getText().toString();
                                return content;
                            }
                        }
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return content;
    }

    /**
     * Runs on the main looper, so views are built and claims start on the UI thread whichever
     * thread sent the message. A message that arrives while activity is null or finishing is
     * simply dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(activity==null||activity.isFinishing()){
                return false;
            }
            if (MSG_WHAT_SHOW_FLOAT_BALL == msg.what) {
                try {
                    if(redIv==null) {
                        // Inflated once; layout and view ids are looked up by resource name
                        // through RUtils.
                        View floatRedView = LayoutInflater.from(context).inflate(RUtils.getLayoutId(context, "dy_helper_float_red_view"), null);
                        redIv = (ImageView) floatRedView.findViewById(RUtils.getId(context, "dy_helper_red_iv"));

                        awardsView = floatRedView.findViewById(RUtils.getId(context, "dy_helper_awards_layout"));
                        awardsCloseIv = (ImageView) floatRedView.findViewById(RUtils.getId(context, "dy_helper_close_iv"));
                        awardsDescTv = (TextView) floatRedView.findViewById(RUtils.getId(context, "dy_helper_awards_description_tv"));

                        // Starts at 20% of the screen width and 60% of the height, slides with a
                        // 500 ms bounce, and uses FLOAT_TAG so hideFloatBall and destroyFloatBall
                        // can find it again.
                        FloatWindow.with(context).setView(floatRedView)
                                .setX(FloatWindow.WIDTH, 0.2f)
                                .setY(FloatWindow.HEIGHT, 0.6f)
                                .setMoveType(FloatWindow.MOVE_SLIDE, 0, 0)
                                .setMoveStyle(500L, new BounceInterpolator())
                                .setDesktopShow(true)
                                .setTag(FLOAT_TAG)
                                .build().show(activity);
                        // A tap opens the panel and resets the icon to the make-task image when
                        // the panel closes. It also asks for the scope message when the game and
                        // award role ids are both known and differ.
                        floatRedView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FloatPanelDialog.show(activity)
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                changeRedTvMakeTask(activity);
                                            }
                                        });
                                if(!TextUtils.isEmpty(gameRoleId)&&!TextUtils.isEmpty(cplRoleId)){
                                    if(!gameRoleId.equals(cplRoleId)){
                                        getPlayScopeText();
                                    }
                                }
                                EventApi.onEvent(activity,"HELPER_FLOAT_CLICK");
                            }
                        });
                        // Closing the banner resets the icon as well as hiding the banner.
                        awardsCloseIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventApi.onEvent(activity,"HELPER_CLOSE_CLICK");
                                changeRedTvMakeTask(activity);
                                hideAwardsWithAnimator();
                            }
                        });

                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                }

            } else if (2 == msg.what || 3 == msg.what) {
                if (2 == msg.what) {
                    lastUpdateTime = System.currentTimeMillis();
                }
                getAward(activity,false);

                LogUtils.i("lastUpdateTime = 已经领取奖励");
            } else if (MSG_WHAT_HIDE_AWARD_VIEW == msg.what) {
                hideAwardsWithAnimator();
            }
            return false;
        }
    });


    @Override
    public void init(Application application) {
        context = application.getApplicationContext();
        Request.init(application);
    }

    @Override
    public void setGameUserId(String s) {

    }



    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
        // Marks that the first checkClipboardAndConfig pass after onCreate should also run a claim
        // and allow the popup check.
        IS_GET_AWARD_FIRST = true;
        try{
            // Only the keys dated yesterday are removed, so the passive and scan counters stay
            // bounded as long as onCreate runs on consecutive days; keys from older days stay in
            // place.
            String passive_key = "passive_" + FormatUtils.getYesterdayDate();
            SPManager.removeKey(context,passive_key);

            String scanKey = "scan_"+FormatUtils.getYesterdayDate();
            SPManager.removeKey(context,scanKey);

        }catch (Exception e){
            e.printStackTrace();
        }
        // The pass runs 2 seconds later on the handler.
        checkClipboardAndConfig(activity);

        // Lifecycle callbacks are registered half a second later, so the launching activity's own
        // onCreate and onResume are not seen by them; a later onCreate does not register them again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(activity!=null) {
                    if (activity.getApplication() != null && !lifecycleRegistered) {
                        lifecycleRegistered = true;
                        registerActivityLifecycleCallbacks(activity.getApplication());
                    }
                }
            }
        },500);

        // The launch call adds 0 seconds, but isLaunch makes it report any time still stored from
        // the last session.
        EventApi.onEvent(activity, "HELPER_SDK_START");
        uploadUseTime(activity, 0,true);
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Receives the popup flag. Only the value 1 lets getAward and uploadRoleInfo show their
     * dialogs.
     */
    public interface OnShouldSupport{
        void onShouldSupport(int i);
    }
    /**
     * Passes the cached flag at once when it is 0 or more; otherwise it requests it. A non-OK
     * response never calls back. A network failure passes 0 without caching it, so the next call
     * asks the server again. Example: a response with game_force_popup 1 caches 1, and later calls
     * get 1 without a request.
     */
    private void shouldShowDialog(Context context,OnShouldSupport onShouldSupport){

        if(gameForcePopup>=0){

            if(onShouldSupport!=null){
                onShouldSupport.onShouldSupport(gameForcePopup);
            }

        }else{


            AllApi.getGamePopup(context, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.i("result = " + result);
                    if (JSONUtils.isResponseOK(result)){
                        JSONObject jsonObject = JSONUtils.formatJSONObjectWithData(result);
                        // optInt gives 0 when the field is missing, and that 0 is cached like any
                        // other value.
                        gameForcePopup = jsonObject.optInt("game_force_popup");
                        if(onShouldSupport!=null){
                            onShouldSupport.onShouldSupport(gameForcePopup);
                        }

                    }


                }

                @Override
                public void onFailure(String code, String msg) {
                    if(onShouldSupport!=null){
                        onShouldSupport.onShouldSupport(0);
                    }

                }
            });
        }


    }

    /**
     * One listener covers every activity, so startTime is shared: it always belongs to the most
     * recent resume.
     */
    private void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public long startTime = 0L;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityList.add(activity);

            }

            @Override
            public void onActivityStarted(Activity activity) {


            }

            @Override
            public void onActivityResumed(Activity activity) {
                try {
                    // Activities whose class name contains MiddleActivity are skipped on resume
                    // and on pause, so they start no config pass and add no play time.
                    if(activity.getClass().getName().contains("MiddleActivity"))return;

                    // Each resume schedules another delayed pass, which can show the ball again or
                    // request config.
                    checkClipboardAndConfig(activity);

                    startTime = System.currentTimeMillis();
                    uploadUseTime(activity, 0,false);
                }catch (Exception e){
                    e.printStackTrace();
                }


            }

            @Override
            public void onActivityPaused(Activity activity) {
                try{
                    if(activity.getClass().getName().contains("MiddleActivity"))return;

                    // startTime is 0 until the first resume, so a pause before that uploads
                    // nothing. Example: resumed at 10,000 ms and paused at 75,500 ms gives (75,500
                    // − 10,000) / 1000 = 65 seconds.
                    if (startTime > 0) {
                        long time = (System.currentTimeMillis() - startTime) / 1000L;

                        uploadUseTime(activity, time,false);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
            }
        });
    }

    /**
     * 退出应用
     */
    public void exitApp(){
        // Finishes only the tracked activities, then System.exit(0) ends the process. The catch
        // only covers failures while finishing activities.
        try {
            for(Activity listed:activityList){
                listed.finish();
            }
            System.exit(0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 上传使用时长
     * @param usetime
     */
    private void uploadUseTime(Context context, long usetime,boolean isLaunch){
        try {
            long useTime = SPManager.getValueLong(context,"game_play_time",0L) ;
            useTime = useTime + usetime;

            if(useTime >=90 || (isLaunch && useTime > 0)){//默认90秒上报一次，冷启动上报一次

                HashMap<String, String> map = new HashMap<>();
                map.put("use_time", "" + useTime);
                EventApi.onEvent(context, "", map);

                SPManager.putValueLong(context,"game_play_time",0L);

            }else{

                SPManager.putValueLong(context,"game_play_time",useTime);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows the make-task image; does nothing before the ball exists.
     */
    private void changeRedTvMakeTask(Context context){
        try{
            if (redIv != null) {
                redIv.setImageResource(RUtils.getMipmapId(context, "dy_helper_red_make_task"));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Loads the get-award drawable through xUtils with GIFs kept animated. A count of 0 leaves the
     * current image unchanged.
     */
    private void changeRedTvGetAward(Context context,int awardCount){
        try{

            if (redIv != null) {

                if(awardCount>0) {
                    ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(false)
                            .setImageScaleType(ImageView.ScaleType.CENTER)
                            .build();

                    x.image().bind(redIv, "res://" + RUtils.getDrableId(context, "dy_helper_red_get_award"),
                            imageOptions);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Posts message 1 with a 1 ms delay, so the ball is always built on the main looper; the
     * activity argument is not used, because the handler uses the stored activity.
     */
    private void showFloatBall(Activity activity) {
        handler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_FLOAT_BALL, 1);
    }

    /**
     * Hides the tagged window if it exists; the view and redIv are kept.
     */
    private void hideFloatBall() {
        try {
            if (FloatWindow.get(FLOAT_TAG) != null) {
                FloatWindow.get(FLOAT_TAG).hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Destroys the window when it exists. Otherwise it removes any pending build message, so a
     * ball that was requested but not yet built never appears.
     */
    private void destroyFloatBall() {
        try {
            LogUtils.i("destroyFloatBall");
            if (FloatWindow.get(FLOAT_TAG) != null)
                FloatWindow.destroy(FLOAT_TAG);
            else
                handler.removeMessages(MSG_WHAT_SHOW_FLOAT_BALL);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Everything runs 2 seconds after the call, on the handler. Clipboard and URI failures are
     * caught on their own, so the config and claim steps below still run with whatever fields were
     * parsed.
     */
    private void checkClipboardAndConfig(Activity mActivity) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Uri uri = null;
                String content = "",task_id="",media_id="",cp_user_uid="",cpl_packagename="";
                try {
                    content = getParamsFromClipboard(mActivity);
                    LogUtil.i("content = " + content);
                    // With no clipboard text and nothing saved before, only the popup flag is
                    // fetched and cached, once per process; its callback does nothing.
                    if (TextUtils.isEmpty(content)) {
                        String clip_params = SPManager.getValue(mActivity,"clip_Params");
                        if(!isShowWhenParamsEmpty&&TextUtils.isEmpty(clip_params)) {
                            isShowWhenParamsEmpty = true;
                            shouldShowDialog(mActivity, new OnShouldSupport() {
                                @Override
                                public void onShouldSupport(int i) {

                                }
                            });
                        }
                    } else {
                        // The clipboard text is read as a URI whose query gives media_id, task_id,
                        // packageName and user_id; a missing parameter gives null.
                        uri = Uri.parse(content);
                        media_id = uri.getQueryParameter("media_id");
                        task_id = uri.getQueryParameter("task_id");
                        cpl_packagename = uri.getQueryParameter("packageName");
                        cp_user_uid = uri.getQueryParameter("user_id");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                        String packageName = CommonUtils.getPackageName(mActivity);
                        // Without media_id, the pass only makes sure config is loaded or shows the
                        // ball.
                        if (!TextUtils.isEmpty(media_id)) {
                            if (content.contains("?")) {

                                //获取到内容之后清空剪贴板
                                setClipEmpty(mActivity);

                                String clip_params = SPManager.getValue(mActivity,"clip_Params");

                                //增加判断防止重复
                                if (packageName.equals(cpl_packagename) || TextUtils.isEmpty(cpl_packagename) ||!TextUtils.isEmpty(clip_params)) {

                                    if(packageName.equals(cpl_packagename)) {

                                        // Index 1 is the text between the first and second '?', so
                                        // a query containing another '?' is cut short.
                                        String[] split = content.split("\\?");

                                        clip_params = split[1];

                                        SPManager.putValue(mActivity, "clip_Params", clip_params);
                                        SPManager.putValue(mActivity, "task_id", task_id);
                                        SPManager.putValue(mActivity, "media_id", media_id);
                                        SPManager.putValue(mActivity, "cp_user_uid", cp_user_uid);
                                        SPManager.putValue(mActivity, "cpl_packagename", cpl_packagename);
                                    }


                                    // When this pass has just saved the parameters, the stored
                                    // task_id equals task_id, so a new request happens only for
                                    // clips without a matching package whose task differs from the
                                    // saved one.
                                    if (!configInfo.isAlreadyRequest) {

                                        getConfigFromServer(mActivity);
                                    } else {
                                        String taskid = SPManager.getValue(mActivity,"task_id");
                                        if (!taskid.equals(task_id)) {
                                            getConfigFromServer(mActivity);

                                        } else {
                                            if (configInfo.gameLittleHelper == 1) {
                                                showFloatBall(mActivity);
                                            }
                                        }

                                    }
                                }

                            } else {

                                // Same handling as the no-media_id branch below.
                                if (!configInfo.isAlreadyRequest) {
                                    getConfigFromServer(mActivity);
                                } else {
                                    if (configInfo.gameLittleHelper == 1) {
                                        showFloatBall(mActivity);
                                    }
                                }
                            }
                        } else {

                            if (!configInfo.isAlreadyRequest) {
                                getConfigFromServer(mActivity);
                            } else {
                                if (configInfo.gameLittleHelper == 1) {
                                    showFloatBall(mActivity);
                                }
                            }
                        }
                    // Runs after whichever branch above was taken, so the first pass after
                    // onCreate always claims once with dialogs allowed, even without parameters.
                    if (IS_GET_AWARD_FIRST) {
                        IS_GET_AWARD_FIRST = false;
                        getAward(mActivity,true);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, 2000);

    }

    /**
     * 配置请求
     */
    private void getConfigFromServer(Activity mActivity){
        AllApi.getConfigs(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(String result) {

                if (configInfo.gameLittleHelper == 1) {
                    showFloatBall(mActivity);
                }
                if (configInfo.scanInterval > 0) {
                    // The scan schedule starts only when scanInterval is positive, and uses the
                    // application context so it does not hold the activity.
                    AwardHelper.getInstance().startSchedule(mActivity.getApplicationContext(), configInfo.scanInterval, configInfo.scanNums);
                }
                LogUtils.i("result = " + result);
                if(friendlyDialog!=null&&friendlyDialog.isShowing()){
                    friendlyDialog.setCurrencyUnit();
                }
                AllApi.getRuleList(mActivity, new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if(JSONUtils.isResponseOK(result)) {
                            JSONObject objectList = JSONUtils.formatJSONObjectWithData(result);
                            rulesJsonString = objectList.optString("rules");
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {

                    }
                });
            }

            @Override
            public void onFailure(String errCode, String errMsg) {

            }
        });
    }


    /**
     * 为当前页面领奖，不弹窗
     */
    @Override
    public void getAward() {
        getAward(activity != null ? activity : context, false);
    }

    /**
     * 领取奖励接口
     */
    private void getAward(Context context,boolean isShowDialog) {

        AllApi.getAward(context, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("account = " + result);
                try {
                    int code = JSONUtils.getCodeInt(result);
                    String message = JSONUtils.getMessage(result);
                    LogUtils.i("message = " + result);

                    JSONObject resData = JSONUtils.formatJSONObjectWithData(result);
                    description = resData.optString("description");
                    if (JSONUtils.isResponseOK(result)) {
                         JSONObject obj = resData.optJSONObject("this_award");
                        String awardAmount = obj.optString("award_amount");
                        awardCount = obj.optInt("award_count");
                        awardAmountDesc = obj.optString("award_amount_desc");
                        if (awardCount > 0) {

                            HashMap<String, String> map = new HashMap<>();
                            map.put("award_amount", awardAmount);

                            EventApi.onEvent(context, "HELPER_USER_AWARD", map);

                            // Stores the rule value matched by uploadRoleInfo as claimed. Example:
                            // a claimed level rule of 50 makes already_cpl_level 50, so only rules
                            // above 50 match later.
                            if (currentKey == 300) {
                                SPManager.putValueLong(context, "already_cpl_level", currentValue);
                                currentKey = 0;
                            }else if(currentKey == 301){
                                SPManager.putValueLong(context, "already_cpl_power", currentValue);
                                currentKey = 0;
                            }

                        }
                        // These role fields come only from a successful response; otherwise the
                        // earlier values stay.
                        JSONObject accJson = resData.optJSONObject("account_info_raw");
                        if (accJson != null) {
                            cplRoleId = accJson.optString("role_id");
                            serverName = accJson.optString("server_name");
                            roleName = accJson.optString("role_name");
                        }

                        changeRedTvGetAward(context,awardCount);
                        showAwardsWithAnimator(context,awardCount);

                    }
                    // Dialogs need both isShowDialog and a popup flag of 1. Codes 421 and 435 show
                    // ScopeDialog, and only when there is a description. 522, 525, 526 and 528
                    // show RiskDialog. Any other code above 500 shows FriendlyDialog. All other
                    // codes show nothing. Every dialog uses the stored activity, not the context
                    // argument.
                    if(isShowDialog) {
                        shouldShowDialog(context, new OnShouldSupport() {
                            @Override
                            public void onShouldSupport(int i) {
                                if (i == 1) {
                                    if (code == 421 || code == 435) {
                                        if (!TextUtils.isEmpty(description)) {
                                            ScopeDialog.show(activity, description);
                                        }
                                    } else if (code > 500) {
                                        if (code == 522 || code == 525|| code == 526 || code == 528) {
                                            RiskDialog.show(activity, message);
                                        } else {
                                            friendlyDialog = FriendlyDialog.show(activity, message, code);
                                        }


                                    }
                                }
                            }
                        });

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                LogUtils.i(String.format("code = %s message = %s", errCode, errMsg));

            }
        });

    }



    /**
     * Query text saved by checkClipboardAndConfig; empty or missing until a clip naming this app
     * was seen.
     */
    public String getClipParams(Context context){
        return SPManager.getValue(context,"clip_Params");
    }

    public String getTaskId(Context context) {
        return SPManager.getValue(context,"task_id");
    }

    public String getMediaId(Context context) {
        return SPManager.getValue(context,"media_id");
    }


    /**
     * 角色信息变化。sdk会自动判断根据配置的事件类型触发领奖逻辑
     *
     * @param roleInfo （roleId）这个是游戏角色id，侦测该角色是否是该被推荐任务玩家
     */
    @Override
    public void uploadRoleInfo(DyAdRoleInfo roleInfo) {

        if(TextUtils.isEmpty(rulesJsonString))return;

        gameRoleId = roleInfo.getRoleId();
        LogUtils.i("roleId game = " + gameRoleId);
        LogUtils.i("roleId cpl = " + cplRoleId);

        // A role mismatch asks for the scope message only when the popup flag is 1; the check runs
        // on the UI thread because the flag may arrive from a network callback.
        if(!TextUtils.isEmpty(gameRoleId)&&!TextUtils.isEmpty(cplRoleId)){
            if(!gameRoleId.equals(cplRoleId)) {

                    shouldShowDialog(activity, new OnShouldSupport() {
                        @Override
                        public void onShouldSupport(int i) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(i==1){
                                        getPlayScopeText();
                                    }
                                }
                            });

                        }
                    });

            }
        }

        try {
            boolean shouldGetAward = false;
            JSONArray rulesList = new JSONArray(rulesJsonString);
            LogUtils.i("rulesJsonString = "+rulesJsonString);
            //获取规则列表，根据角色信息实时算出可以领取几级奖励
            for (int i=0;i<rulesList.length();i++){

                JSONObject rulesObj = rulesList.optJSONObject(i);

                JSONArray rulelists = rulesObj.optJSONArray("rule_list");
                if (rulelists != null) {
                    for (int j=0;j<rulelists.length();j++){

                        JSONObject obj = rulelists.optJSONObject(j);

                        if (obj != null) {
                            int key = obj.optInt("key");
                            long value = obj.optLong("value");
                            if (key == 300) {
                                int currentLevel;
                                // A positive turn adds turn × 1000 to the level. Example: turn 2
                                // at level 35 gives 2035, which meets a rule value of 2000 when
                                // the value claimed so far is below 2000.
                                if (roleInfo.getTurn() > 0) {
                                    currentLevel = roleInfo.getTurn() * 1000 + roleInfo.getRoleLevel();
                                } else {
                                    currentLevel = roleInfo.getRoleLevel();
                                }

                                LogUtils.i("upload role level = " + currentLevel);
                                LogUtils.i("upload cpl level = " + value);
                                long alreadyCplLevelValue = SPManager.getValueLong(context,"already_cpl_level",0L);
                                if (currentLevel >= value && value > alreadyCplLevelValue) {
                                    shouldGetAward = true;
                                    currentKey = key;
                                    currentValue = value;
                                    LogUtils.i("you can get awards now = " + value);

                                    break;
                                }
                            }else if(key == 301){
                                long currentPower = roleInfo.getPower();
                                LogUtils.i("upload role power = " + currentPower);
                                LogUtils.i("upload cpl power = " + value);
                                long alreadyCplPowerValue = SPManager.getValueLong(context,"already_cpl_power",0L);
                                if (currentPower >= value && value > alreadyCplPowerValue) {
                                    shouldGetAward = true;
                                    currentKey = key;
                                    currentValue = value;
                                    LogUtils.i("you can get awards now = " + value);

                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (shouldGetAward) {
                getAward(context,false);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Time of the last passive claim; it starts at 0, so the first call is always past the
     * interval.
     */
    private long lastUpdateTime = 0;
    @Override
    public void updateInfo() {
        int passiveNums = configInfo.passiveNums;
        long passiveIntervalAtMills = configInfo.passiveInterval * 1000;

        if (passiveNums == -1) {
            return;
        } else if (passiveNums > 0) {
            String key = "passive_" + FormatUtils.getTodayDate();

            int updateCount = SPManager.getValueInt(context,key,0);
            if (updateCount >= passiveNums) {
                LogUtils.i("updateCount 上传次数大于设置次数，不再上传");
                return;
            }
            updateCount++;
            SPManager.putValueInt(context,key,updateCount);
        }

        long lastGetAwardTime;
        // Inside the interval, a claim is deferred by the full interval rather than the time left,
        // and only one such claim waits at a time. Example: interval 30 s, last claim at 0 s, a
        // call at 10 s fires message 2 at 40 s; a call at 45 s cancels any waiting one and claims
        // at once.
        if (passiveIntervalAtMills > 0) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastUpdateTime < passiveIntervalAtMills) {//小于时间间隔，等待几秒直接领奖
                LogUtils.i("lastUpdateTime = 0 小于时间间隔，等待几秒直接领奖");
                if(!handler.hasMessages(2)) {
                    handler.sendEmptyMessageDelayed(2, passiveIntervalAtMills);
                }
                return;
            } else {
                LogUtils.i("lastUpdateTime = 0 超过时间间隔直接领奖");
                if(handler.hasMessages(2)){
                    handler.removeMessages(2);
                }
            }
            lastGetAwardTime = currentTime;
        }else{
            LogUtils.i("lastUpdateTime = 0 passiveIntervalAtMills = 0 直接领取奖励");

            lastGetAwardTime = System.currentTimeMillis();
        }
        lastUpdateTime = lastGetAwardTime;
        // Message 3 claims without updating lastUpdateTime again.
        handler.sendEmptyMessage(3);

    }

    /**
     * For each data key, every configured rule type whose text contains that key is checked.
     * Example: a data key gold matches a rule type whose text is gold_total. The rules whose key
     * equals that rule type are then compared with the data value.
     */
    @Override
    public void updateInfo(Map<String, Double> dataMap) {

        if (dataMap == null) return;

        Map<String,String> cplRuleTypesMap = configInfo.ruleTypesMap;
        if (cplRuleTypesMap == null) return;

        try {
            boolean shouldGetAward = false;
            for (String key:dataMap.keySet()) {


                for (String cplKey:cplRuleTypesMap.keySet()){
                    String cplAccount = cplRuleTypesMap.get(cplKey);

                    LogUtils.i("upload role gameKey = "+key);
                    LogUtils.i("upload cpl gameAccount = "+cplAccount);

                    if (cplAccount.contains(key)) {

                        double gameAccount = dataMap.get(key);

                        JSONArray rulesList = new JSONArray(rulesJsonString);
                        //获取规则列表，根据角色信息实时算出可以领取几级奖励
                        for (int i=0;i<rulesList.length();i++){

                            JSONObject rulesObj = rulesList.optJSONObject(i);

                            JSONArray rulelists = rulesObj.optJSONArray("rule_list");
                            if (rulelists != null) {
                                for (int j=0;j<rulelists.length();j++){

                                    JSONObject obj = rulelists.optJSONObject(j);

                                    if (obj != null) {
                                        String cpl_key = obj.optString("key");
                                        long value = obj.optLong("value");
                                        LogUtils.i("upload role key = "+cpl_key);
                                        LogUtils.i("upload cpl value = "+value);
                                        long alreadyCplLevelValue = SPManager.getValueInt(context,cpl_key,0);
                                        if(cpl_key.equals(cplKey)) {
                                            if (gameAccount >= value && value > alreadyCplLevelValue) {
                                                shouldGetAward = true;
                                                // Here the threshold is stored as claimed before the
                                                // request is sent, while uploadRoleInfo stores it
                                                // only after awards are granted. break leaves only
                                                // the inner rule list.
                                                SPManager.putValueLong(context, cpl_key, value);
                                                LogUtils.i("you can get awards now = " + value);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

            if (shouldGetAward) {

                getAward(context,false);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The whole response is parsed, not its data object; only a status_code of "500" shows
     * ScopeDialog with the message, and other statuses and failures do nothing.
     */
    private void getPlayScopeText() {
        AllApi.getPlayScopeMessage(activity, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONUtils.formatJSONObject(result);
                String statusCode = jsonObject.optString("status_code");
                if ("500".equals(statusCode)) {

                    String statusMsg = jsonObject.optString("message");

                    ScopeDialog.show(activity,statusMsg);

                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {

            }
        });
    }

    @Override
    public void uploadRoleInfo(String jsonStr) {
        // Builds the role object from the JSON text and follows the same path as the object
        // overload.
        DyAdRoleInfo roleInfo = DyAdRoleInfo.builder(jsonStr);
        uploadRoleInfo(roleInfo);
    }

    /**
     * 显示奖励动画
     * @param context
     */
    private void showAwardsWithAnimator(Context context,int awardCount){
        try {
            if(awardCount>0) {
                if (awardsView != null) {

                    EventApi.onEvent(context, "HELPER_TIPS_CLICK");

                    awardsView.setVisibility(View.VISIBLE);

                    String currencyUnit = getInstance().getConfigInfo().currencyUnit;
                    awardsDescTv.setText(Html.fromHtml("恭喜获得<font color='#FFEC1B'>" + awardAmountDesc
                            + "</font>"+currencyUnit));
                    int width = DensityUtil.dip2px(context, 80);

                    int rightGap = DensityUtil.dip2px(context, 5);
                    AnimatorSet animSet = new AnimatorSet();
                    ObjectAnimator translate = ObjectAnimator.ofFloat(awardsView, "translationX", rightGap, width);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(awardsView, "alpha", 0.3f, 1.0f);

                    translate.setInterpolator(new AccelerateInterpolator());
                    alpha.setInterpolator(new AccelerateInterpolator());
                    animSet.playTogether(translate,alpha);
                    animSet.setDuration(1000);
                    animSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {


                                AnimatorSet scaleSet = new AnimatorSet();
                                ObjectAnimator scaleX = ObjectAnimator.ofFloat(awardsCloseIv, "scaleX",0.3f, 1.0f );
                                ObjectAnimator scaleY = ObjectAnimator.ofFloat(awardsCloseIv, "scaleY", 0.3f,1.0f);
                                scaleSet.playTogether(scaleX, scaleY);
                                scaleSet.setInterpolator(new AccelerateInterpolator());
                                scaleSet.setDuration(500);
                                scaleSet.start();
                                awardsCloseIv.setVisibility(View.VISIBLE);

                                // Removing the pending hide first means a new award restarts the
                                // 5-second wait, so the banner stays up 5 seconds after the latest
                                // one.
                                handler.removeMessages(MSG_WHAT_HIDE_AWARD_VIEW);
                                handler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_AWARD_VIEW,5000);

                            }catch (Exception e){
                                e.printStackTrace();
                            }



                        }
                    });
                    animSet.start();

                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 隐藏奖励动画
     */
    private void hideAwardsWithAnimator(){
        try {
            if(awardsView==null)return;

            handler.removeMessages(MSG_WHAT_HIDE_AWARD_VIEW);
            int width = DensityUtil.dip2px(context,80);
            int rightGap = DensityUtil.dip2px(context,5);
            AnimatorSet animSet = new AnimatorSet();
            ObjectAnimator translate = ObjectAnimator.ofFloat(awardsView, "translationX", width,rightGap);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(awardsView, "alpha", 1.0f,0.3f);
            translate.setInterpolator(new AccelerateInterpolator());
            alpha.setInterpolator(new AccelerateInterpolator());
            animSet.playTogether(translate,alpha);
            animSet.setDuration(1000);
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(awardsView!=null) {

                        awardsView.setVisibility(View.GONE);
                    }

                }
            });
            animSet.start();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
