/*
 * Shows a list of phone numbers as clickable rows and reports each tap, with the row's position
 * and unmasked number, to an optional OnAccountListener. getView fills each row from phoneNumList
 * and binds the click handler. setListViewHeight sizes a ListView to fit its rows when there are
 * at most four, and caps it at four row heights otherwise.
 */
package com.melvilia.gamesdk.c.utils.mob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.RUtils;

import java.util.List;

public class MobAdapter extends BaseAdapter {

    private Context context;
    private List<String> phoneNumList;
    /**
     * Optional; while it is null, row taps do nothing. It is read when a tap happens, so setting
     * it after rows exist still takes effect.
     */
    private OnAccountListener onAccountListener;

    public MobAdapter(Context context, List<String> phoneNumList) {
        this.context = context;
        this.phoneNumList = phoneNumList;
    }

    @Override
    public int getCount() {
        return phoneNumList.size();
    }

    @Override
    public String getItem(int position) {
        return phoneNumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the row's position in phoneNumList.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every field and listener below must be set again
        // on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(RUtils.getLayoutId(context, "dy_login_mob_phone_item"), null);
        }
        TextView nameTv = (TextView) convertView.findViewById(RUtils.getId(context, "user_name_tv"));
        final String phoneNum = phoneNumList.get(position);
        // The full number is kept for the listener, and only the masked form from CommonUtils is
        // displayed.
        nameTv.setText(CommonUtils.getPhoneNumWith4Star(phoneNum));
        // The listener is replaced on every bind so that a recycled row reports its current
        // position and number, not those of the row it last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAccountListener != null) {
                    onAccountListener.onClickItemListener(position, phoneNum);
                }
            }
        });
        return convertView;
    }

    public void setOnAccountListener(OnAccountListener onAccountListener) {
        this.onAccountListener = onAccountListener;
    }

    public interface OnAccountListener {
        public void onClickItemListener(int postion, String phoneNum);
    }

    /**
     * Measures row 0 and uses its height for every row. If the adapter has no row 0, the exception
     * is caught and the layout params stay unchanged.
     */
    public void setListViewHeight(ListView listView) {
        try {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            View listItem;
            int totalHeight = 0;
            listItem = listAdapter.getView(0, null, listView);
            // Passing 0 for both specs means UNSPECIFIED, so the row is measured at its natural
            // size.
            listItem.measure(0, 0);
            int itemHeight = listItem.getMeasuredHeight();
            int count = listAdapter.getCount();
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // With 3 rows the list wraps its content. With 6 rows of 50px the height becomes
            // 200px, so four rows show and the rest scroll.
            if (count <= 4) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (count > 4) {
                totalHeight = itemHeight * 4;
                params.height = totalHeight;
            }
            listView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
