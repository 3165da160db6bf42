package com.telnono.quanmin.app.ui.activity;

/**
 * 更换手机号: the screen the user centre opens with the extra "phone". The two-step flow
 * (check the old number, then bind the new one) is BindingPhoneOldActivity ->
 * BindingPhoneNewActivity, so this name only starts that flow.
 */
public class BindingPhoneUpdateActivity extends BindingPhoneOldActivity {
}
