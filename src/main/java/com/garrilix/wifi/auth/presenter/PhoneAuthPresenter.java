/*
 * Mediates phone-number authentication between a MobileAuthFragment view and an AuthModel. Input
 * is checked locally, a loading indicator is shown, and then the model is called with the
 * application's sid. The model reports back through this presenter's callback methods, which
 * forward to the fragment only when it is not null.
 */
package com.garrilix.wifi.auth.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.wifi.auth.fragment.MobileAuthFragment;
import com.garrilix.wifi.auth.model.AuthModel;

public class PhoneAuthPresenter {
    public Activity activity;
    public MobileAuthFragment fragment;
    public AuthModel model;

    public PhoneAuthPresenter(Activity activity, MobileAuthFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // The model receives this presenter so it can report results through the callback methods
        // below.
        model = new AuthModel(this);
    }

    /**
     * 验证手机号
     */
    public final boolean validatePhone(String phoneNumber) {
        if (null == phoneNumber || TextUtils.isEmpty(phoneNumber)) {
            fragment.showToast("请输入电话号码");
            return false;
        } else if (phoneNumber.length() != 11) {
            fragment.showToast("请输入11位电话号码");
            return false;
        }

        return true;
    }

    public void showMessage(String message) {
        if (null != fragment) {
            fragment.showErrorMessage(message);
        }
    }

    public void sendCode(String phoneNumber) {
        // On failure the validator has already shown its own toast, so no loading indicator
        // appears and no request is sent.
        if (validatePhone(phoneNumber)) {
            // The indicator stays up until the model's callback reaches hideLoading.
            fragment.showLoading("正在获取验证码", true);

            model.login(AppApplication.getSid(), phoneNumber);
        }
    }

    public void showError(String message) {
        if (null != fragment) {
            fragment.showErrorMessage(message);
        }
    }

    public void hideLoading() {
        if (null != fragment) {
            fragment.dismissLoading();
        }
    }

    public void onCodeExpired() {
        if (null != fragment) {
            fragment.onCodeSent();
        }
    }

    public void onAuthSuccess() {
        if (null != fragment) {
            fragment.onAuthSuccess();
        }
    }


    public void login(String phoneNumber, String code) {
        // The && short-circuits, so the code is checked only after the phone number passes, and at
        // most one toast appears.
        if (validatePhone(phoneNumber) && validateCode(code)) {
            fragment.showLoading("正在认证...", true);
            model.verifyCode(AppApplication.getSid(), phoneNumber, code);
        }
    }

    public final boolean validateCode(String code) {
        if (null == code || TextUtils.isEmpty(code)) {
            fragment.showToast("请输入验证码");
            return false;
        }

        return true;
    }


}
