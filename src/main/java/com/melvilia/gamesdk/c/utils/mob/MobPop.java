package com.melvilia.gamesdk.c.utils.mob;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melvilia.mobhelper.openapi.DyMobApi;

/**
 * Drop-down list of the phone numbers that signed in on this device.
 */
public class MobPop extends PopupWindow {

    private MobAdapter adapter;

    public MobPop(Activity activity) {
        super(activity);
        ListView listView = new ListView(activity);
        // The history is read once here; numbers saved later show only in a new MobPop.
        adapter = new MobAdapter(activity, DyMobApi.getHistoryPhoneList(activity));
        listView.setAdapter(adapter);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets outside touches dismiss the pop on older Android versions.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Only forwards to the adapter, which the constructor always makes.
     */
    public void setOnAccountListener(MobAdapter.OnAccountListener onAccountListener) {
        adapter.setOnAccountListener(onAccountListener);
    }
}
