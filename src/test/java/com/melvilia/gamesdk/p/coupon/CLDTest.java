package com.melvilia.gamesdk.p.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.SdkTestBase;
import com.melvilia.gamesdk.floating.FloatingPanelActivity;
import com.melvilia.gamesdk.openapi.DyPayInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CLDTest extends SdkTestBase {

    private Dialog show() throws Exception {
        DyPayInfo info = new DyPayInfo();
        info.setAmount(1000);
        CLD.show(activity, info);
        idle();
        Dialog dialog = panel();
        ListView list = view(dialog, "list_view");
        // Coupons load asynchronously, so wait for either rows or the empty state.
        waitFor(() -> list.getAdapter().getCount() > 0 || view(dialog, "empty_layout").getVisibility() == View.VISIBLE);
        return dialog;
    }

    /**
     * overlay 1 marks a coupon as stackable. mini_recharge is the smallest payment it applies to:
     * with the 1000 fen payment, B's 5 is met and D's 20 is not.
     */
    private static JSONObject coupon(String id, int overlay, double miniRecharge) throws Exception {
        return new JSONObject().put("id", id).put("name", "券" + id).put("amount", 1).put("balance", 1)
                .put("mini_recharge", miniRecharge).put("overlay", overlay).put("end_time", 1700000000L);
    }

    private String selected(ListView list) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are named A to D by position, so this expects insertion order and at most four
            // rows.
            ids.append(((CouponInfo) list.getAdapter().getItem(i)).isSelect() ? "ABCD".charAt(i) : "");
        }
        return ids.toString();
    }

    private void tapRow(ListView list, int position) {
        // Goes through the list's item click listener, as a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void stackableCouponsStayTogetherOthersReplaceAndTooSmallPaymentsCannotPick() throws Exception {
        startGame();
        login("lily");
        routes.byName("lily").coupons.add(coupon("A", 1, 0));
        routes.byName("lily").coupons.add(coupon("B", 1, 5));
        routes.byName("lily").coupons.add(coupon("C", 0, 0));
        routes.byName("lily").coupons.add(coupon("D", 0, 20));
        Dialog dialog = show();
        ListView list = view(dialog, "list_view");
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("确定", ((TextView) view(dialog, "confirm_tv")).getText().toString());
        tapRow(list, 0);
        tapRow(list, 1);
        assertEquals("AB", selected(list));
        // Non-stackable C replaces the stacked A and B.
        tapRow(list, 2);
        assertEquals("C", selected(list));
        // D stays unselected because the payment is below its minimum.
        tapRow(list, 3);
        assertEquals("C", selected(list));
        // Tapping a selected coupon again deselects it.
        tapRow(list, 2);
        assertEquals("", selected(list));
        // Confirming with nothing selected still closes the dialog.
        click(dialog, "confirm_tv");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyListOffersToGetCouponsInThePanel() throws Exception {
        startGame();
        login("mona");
        Dialog dialog = show();
        assertEquals(View.VISIBLE, view(dialog, "empty_layout").getVisibility());
        // An empty list turns the button into a link to get coupons in the panel.
        assertEquals("去领券", ((TextView) view(dialog, "confirm_tv")).getText().toString());
        click(dialog, "confirm_tv");
        assertFalse(dialog.isShowing());
        assertEquals(FloatingPanelActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
