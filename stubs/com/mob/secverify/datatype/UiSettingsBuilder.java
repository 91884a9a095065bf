/*
 * Stand-in for the builder Mob SecVerify's UiSettings and LandUiSettings share (one-tap sign-in SDK, not
 * served by any registry): it records each look-and-feel setting of the authorization page by name.
 */
package com.mob.secverify.datatype;

import java.util.HashMap;
import java.util.Map;

public abstract class UiSettingsBuilder<B extends UiSettingsBuilder<B>> {
    final Map<String, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    B set(String name, Object value) {
        values.put(name, value);
        return (B) this;
    }

    public B setDialogMaskBackgroundClickClose(boolean value) {
        return set("dialogMaskBackgroundClickClose", value);
    }

    public B setLogoHidden(boolean value) {
        return set("logoHidden", value);
    }

    public B setNavCloseImgHidden(boolean value) {
        return set("navCloseImgHidden", value);
    }

    public B setDialogTheme(boolean value) {
        return set("dialogTheme", value);
    }

    public B setDialogAlignBottom(boolean value) {
        return set("dialogAlignBottom", value);
    }

    public B setLoginBtnTextId(String value) {
        return set("loginBtnTextId", value);
    }

    public B setLoginBtnOffsetY(int value) {
        return set("loginBtnOffsetY", value);
    }

    public B setLoginBtnHeight(int value) {
        return set("loginBtnHeight", value);
    }

    public B setLoginBtnWidth(int value) {
        return set("loginBtnWidth", value);
    }

    public B setLoginBtnImgId(int value) {
        return set("loginBtnImgId", value);
    }

    public B setNumberSizeId(int value) {
        return set("numberSizeId", value);
    }

    public B setNumberColorId(int value) {
        return set("numberColorId", value);
    }

    public B setNumberOffsetY(int value) {
        return set("numberOffsetY", value);
    }

    public B setSloganOffsetY(int value) {
        return set("sloganOffsetY", value);
    }

    public B setSloganTextSize(int value) {
        return set("sloganTextSize", value);
    }

    public B setSloganTextColor(int value) {
        return set("sloganTextColor", value);
    }

    public B setSwitchAccHidden(boolean value) {
        return set("switchAccHidden", value);
    }

    public B setDialogWidth(int value) {
        return set("dialogWidth", value);
    }

    public B setDialogHeight(int value) {
        return set("dialogHeight", value);
    }

    public B setAgreementBaseTextColorId(int value) {
        return set("agreementBaseTextColorId", value);
    }

    public B setAgreementColorId(int value) {
        return set("agreementColorId", value);
    }

    public B setCusAgreementNameId1(String value) {
        return set("cusAgreementNameId1", value);
    }

    public B setCusAgreementUrl1(String value) {
        return set("cusAgreementUrl1", value);
    }

    public B setAgreementGravityLeft(boolean value) {
        return set("agreementGravityLeft", value);
    }

    public B setCheckboxImgId(int value) {
        return set("checkboxImgId", value);
    }

    public B setBackgroundImgId(int value) {
        return set("backgroundImgId", value);
    }

    public B setAgreementTextSize(int value) {
        return set("agreementTextSize", value);
    }

    public B setAgreementOffsetY(int value) {
        return set("agreementOffsetY", value);
    }

    public B setCheckboxDefaultState(boolean value) {
        return set("checkboxDefaultState", value);
    }

    public B setTranslateAnim(boolean value) {
        return set("translateAnim", value);
    }

    public B setFinishActivityTransitionAnim(int enterAnim, int exitAnim) {
        return set("finishActivityTransitionAnim", new int[]{enterAnim, exitAnim});
    }
}
