package com.melvilia.gamesdk.indulge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.melvilia.gamesdk.c.SdkTestBase;
import com.melvilia.gamesdk.u.register.VRN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndulgeDialogTest extends SdkTestBase {

    private String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    /**
     * Shows the notice for a code and checks that the message text is passed through as given.
     */
    private Dialog notice(String code) {
        IndulgeDialog dialog = IndulgeDialog.show(activity, code, "提示" + code);
        idle();
        assertEquals("提示" + code, text(dialog, "message_tv"));
        return dialog;
    }

    @Test
    public void eachCodeGetsItsButton() {
        startGame();
        Dialog dialog = notice("50000");
        assertEquals("去实名认证", text(dialog, "confirm_tv"));
        click(dialog, "confirm_tv");
        assertTrue(panel() instanceof VRN);
        // Code 50000 forces verification: the panel's secondary button exits the game.
        assertEquals("退出游戏", text(panel(), "next_verify_tv"));

        click(notice("50008"), "confirm_tv");
        assertTrue(panel() instanceof VRN);
        // Code 50008 lets the player put verification off instead.
        assertEquals("下次认证", text(panel(), "next_verify_tv"));

        dialog = notice("50003");
        assertEquals("我知道了", text(dialog, "confirm_tv"));
        click(dialog, "confirm_tv");
        assertFalse(dialog.isShowing());
        // Code 50003 only dismisses. No new panel opens, so the last one shown is still this
        // dialog.
        assertSame(dialog, panel());

        // 50001/50002 end in forceExit (System.exit): the button is only looked at, not tapped.
        assertEquals("退出游戏", text(notice("50001"), "confirm_tv"));
    }
}
