/*
 * Plays a guest through the read reward. It calls FunctionManage.getBoolean on an open article
 * page, which shows the ShowReadAward prompt. The prompt's button leads to quick login, then to
 * phone login with the SMS code that the test server recorded. After login the reward is credited
 * and announced in a GoldAlert toast. A repeat call for the same article makes one more Read/Read
 * request but pays nothing.
 */
package com.telnono.quanmin.app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.ArticleDetailActivity;
import com.telnono.quanmin.app.ui.activity.LoginActivity;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.utils.SetData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The read reward a guest earns on an article (FunctionManage.getBoolean, as ArticleDetailActivity calls it once
 * the article is read): the prompt, login, then addGold crediting the article's coins once.
 */
public class ReadRewardTest extends AppTestBase {

    /** The text of the last coin toast (GoldAlert), or null. */
    static String goldAlert() {
        Toast t = ShadowToast.getLatestToast();
        View v = t == null ? null : t.getView();
        // Null when there is no toast, no custom view, or no tv_pay in it, so ordinary text toasts
        // read as no alert.
        return v == null || v.findViewById(R.id.tv_pay) == null ? null : ((TextView) v.findViewById(R.id.tv_pay)).getText().toString();
    }

    @Test
    public void aGuestsReadRewardIsCreditedOnceAfterLogin() throws Exception {
        Intent read = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("newsId", "1001").putExtra("quoTa", "10");
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, read).setup().get();
        FunctionManage.getBoolean(detail, detail.getFragmentManager(), "1001", "1");
        // The prompt is committed asynchronously; this makes it visible to findFragmentByTag.
        detail.getFragmentManager().executePendingTransactions();
        DialogFragment prompt = (DialogFragment) detail.getFragmentManager().findFragmentByTag("ShowReadAward");
        prompt.getDialog().findViewById(R.id.rl_read_award).performClick();
        Intent quick = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginQuickActivity.class.getName(), quick.getComponent().getClassName());

        // a guest who put the prompt away is not asked again
        FunctionManage.getBoolean(detail, detail.getFragmentManager(), "1002", "1");
        detail.getFragmentManager().executePendingTransactions();
        assertNull(detail.getFragmentManager().findFragmentByTag("ShowReadAward"));

        LoginQuickActivity q = Robolectric.buildActivity(LoginQuickActivity.class, quick).setup().get();
        // The quick-login screen's phone button leads to the SMS login screen, whose started
        // intent is built next.
        q.findViewById(R.id.iv_phone_login).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(q).getNextStartedActivity()).setup().get();
        String phone = "13800120501";
        ((EditText) login.findViewById(R.id.et_login_number)).setText(phone);
        login.findViewById(R.id.tv_login_code).performClick();
        // The test server stores each requested code by phone number, so waiting for it confirms
        // that the request arrived before the code is typed.
        waitFor("the SMS code", () -> server.state.smsCodes.containsKey(phone));
        ((EditText) login.findViewById(R.id.et_login_code)).setText(server.state.smsCodes.get(phone));
        login.findViewById(R.id.bt_login).performClick();
        // The reward earned as a guest is paid once the login completes, and announced with the
        // article's 10 coins.
        waitFor("the reward", () -> "+10金币".equals(goldAlert()));
        JSONObject user = server.state.users.get(SetData.getUserID());
        // A new account, so the balance is exactly the reward.
        assertEquals(10, user.getIntValue("coin"));

        // the same article again: no second reward
        ShadowToast.reset();
        // The count before the call lets the wait below confirm that the repeat reached the
        // server.
        int asked = TaskCentreTest.count("Read/Read");
        FunctionManage.getBoolean(detail, detail.getFragmentManager(), "1001", "1");
        waitFor("the refusal", () -> TaskCentreTest.count("Read/Read") == asked + 1);
        // No event marks the refusal's reply, so a fixed 500 ms passes before checking that no
        // alert came.
        long settle = System.currentTimeMillis() + 500;
        waitFor("the reply to arrive", () -> System.currentTimeMillis() > settle);
        assertNull(goldAlert());
        assertEquals(10, user.getIntValue("coin"));
    }
}
