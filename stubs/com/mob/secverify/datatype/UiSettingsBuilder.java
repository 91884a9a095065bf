/*
 * Stand-in for the builder Mob SecVerify's UiSettings and LandUiSettings share (one-tap sign-in SDK, not
 * served by any registry): it takes each look-and-feel setting of the authorization page and keeps none.
 */
package com.mob.secverify.datatype;

public abstract class UiSettingsBuilder<B extends UiSettingsBuilder<B>> {
    @SuppressWarnings("unchecked")
    B self() {
        return (B) this;
    }

    public B setDialogMaskBackgroundClickClose(boolean value) {
        return self();
    }

    public B setLogoHidden(boolean value) {
        return self();
    }

    public B setNavCloseImgHidden(boolean value) {
        return self();
    }

    public B setDialogTheme(boolean value) {
        return self();
    }

    public B setDialogAlignBottom(boolean value) {
        return self();
    }

    public B setLoginBtnTextId(String value) {
        return self();
    }

    public B setLoginBtnOffsetY(int value) {
        return self();
    }

    public B setLoginBtnHeight(int value) {
        return self();
    }

    public B setLoginBtnWidth(int value) {
        return self();
    }

    public B setLoginBtnImgId(int value) {
        return self();
    }

    public B setNumberSizeId(int value) {
        return self();
    }

    public B setNumberColorId(int value) {
        return self();
    }

    public B setNumberOffsetY(int value) {
        return self();
    }

    public B setSloganOffsetY(int value) {
        return self();
    }

    public B setSloganTextSize(int value) {
        return self();
    }

    public B setSloganTextColor(int value) {
        return self();
    }

    public B setSwitchAccHidden(boolean value) {
        return self();
    }

    public B setDialogWidth(int value) {
        return self();
    }

    public B setDialogHeight(int value) {
        return self();
    }

    public B setAgreementBaseTextColorId(int value) {
        return self();
    }

    public B setAgreementColorId(int value) {
        return self();
    }

    public B setCusAgreementNameId1(String value) {
        return self();
    }

    public B setCusAgreementUrl1(String value) {
        return self();
    }

    public B setAgreementGravityLeft(boolean value) {
        return self();
    }

    public B setCheckboxImgId(int value) {
        return self();
    }

    public B setBackgroundImgId(int value) {
        return self();
    }

    public B setAgreementTextSize(int value) {
        return self();
    }

    public B setAgreementOffsetY(int value) {
        return self();
    }

    public B setCheckboxDefaultState(boolean value) {
        return self();
    }

    public B setTranslateAnim(boolean value) {
        return self();
    }

    public B setFinishActivityTransitionAnim(int enterAnim, int exitAnim) {
        return self();
    }
}
