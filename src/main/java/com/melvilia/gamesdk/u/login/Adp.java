/*
 * Adapter for a list of recent login accounts. Each row shows either the username (type 0) or the
 * phone number (any other type), and the row matching the current account is drawn in blue.
 * Tapping a row reports it through the listener. Tapping the clear icon first asks for
 * confirmation and then reports a delete. A helper also sizes the ListView to show at most four
 * rows before it scrolls.
 */
package com.melvilia.gamesdk.u.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.u.entity.RecentAccount;

import java.util.List;

public class Adp extends BaseAdapter {

    private Context context;
    private List<RecentAccount> userInfoList;
    private String currentAccount;
    /**
     * The type picks which field every row shows: 0 shows the username and any other value shows
     * the phone number.
     */
    private int type;

    public Adp(Context context, List<RecentAccount> userInfoList, int type) {
        this.type = type;
        this.context = context;
        this.userInfoList = userInfoList;
    }

    @Override
    public int getCount() {
        return userInfoList.size();
    }

    @Override
    public RecentAccount getItem(int position) {
        return userInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(RUtils.getLayoutId(context, "dy_login_recent_accounts_item"), null);
        }
        TextView userNameTv = (TextView) convertView.findViewById(RUtils.getId(context, "user_name_tv"));
        ImageView clearUsernameIv = (ImageView) convertView.findViewById(RUtils.getId(context, "clear_username_iv"));
        final RecentAccount recentAccount = userInfoList.get(position);
        // The displayed value doubles as the key for the highlight check and as the text in the
        // delete prompt.
        final String account = type == 0 ? recentAccount.getUsername() : recentAccount.getPhoneNum();
        userNameTv.setText(account);
        // An empty value, or a current account that was never set (null), never matches, so those
        // rows stay grey.
        if (!TextUtils.isEmpty(account) && account.equals(currentAccount)) {
            userNameTv.setTextColor(context.getResources().getColor(RUtils.getColorId(context, "dy_theme_blue")));
        } else {
            userNameTv.setTextColor(context.getResources().getColor(RUtils.getColorId(context, "dy_theme_grey_dark")));
        }
        // The position and account are captured when the row is bound. A recycled row gets new
        // listeners on every bind, so the callbacks always carry the row's latest data.
        clearUsernameIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showTwoButtonDialog(context, "你确定要删除账号<br/>" + account, "删除", "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener is checked when the user confirms, not when the row
                                // is bound, so setting it later still works for rows already on
                                // screen.
                                if (onAccountListener != null) {
                                    onAccountListener.onClickDeleteListener(position, recentAccount);
                                }
                            }
                        },
                        null);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAccountListener != null) {
                    onAccountListener.onClickItemListener(position, recentAccount);
                }
            }
        });
        return convertView;
    }

    /**
     * The value is read only when a row is bound. Rows already on screen change colour only after
     * the list redraws.
     */
    public void setCurrentUserName(String currentAccount) {
        this.currentAccount = currentAccount;
    }

    private OnAccountListener onAccountListener;

    public void setOnAccountListener(OnAccountListener onAccountListener) {
        this.onAccountListener = onAccountListener;
    }

    public interface OnAccountListener {

        void onClickDeleteListener(int position, RecentAccount recentAccount);

        void onClickItemListener(int position, RecentAccount recentAccount);

    }

    /**
     * The first row is measured with unspecified size specs, and its height is used for every row.
     * For example, with 48px rows and 6 accounts the list is set to 192px. With 4 or fewer
     * accounts it wraps its content.
     */
    public void setListViewHeight(ListView listView) {
        try {
            // 获取ListView对应的Adapter
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            // An empty list makes getView(0) throw. The catch absorbs that, and the list height
            // stays as it was.
            View listItem = listAdapter.getView(0, null, listView);
            listItem.measure(0, 0);
            int height = listItem.getMeasuredHeight();
            int totalCount = listAdapter.getCount();
            android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
            if (totalCount <= 4) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (totalCount > 4) {
                params.height = height * 4;
            }
            listView.setLayoutParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
