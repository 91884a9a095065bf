/*
 * Three plain constants with no fields, distinguished only by identity and ordinal.
 */
package com.melvilia.gamesdk.openapi;

public enum SWITCH_TYPE {
    CLICK_NORMAL,
    CLICK_LOGIN,
    CLICK_FLOATING
}
