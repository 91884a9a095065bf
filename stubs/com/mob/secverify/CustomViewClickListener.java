/*
 * Stand-in for Mob SecVerify's CustomViewClickListener (one-tap sign-in SDK, not served by any registry).
 */
package com.mob.secverify;

import android.view.View;

public interface CustomViewClickListener {
    void onClick(View view);
}
