package com.telnono.quanmin.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubserver.WalletRoutes;

/** What the wallet tests share: opening the screen an activity started, reading texts, a ledger entry. */
public abstract class WalletTestBase extends AppTestBase {

    /** The next screen the activity starts, waiting for it; it must be of the given class. */
    static Intent started(Activity from, Class<?> expected) {
        waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the screen as the intent asks. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A ledger change made elsewhere in the app (a reward, an earlier order), logged as the stand-in logs it. */
    static void ledger(JSONObject user, int cashType, double amount, String type) {
        synchronized (server.state) {
            WalletRoutes.change(user, cashType, amount, type, "");
        }
    }

    /** The texts of each row of a recycler list, binding the rows as the list would. */
    @SuppressWarnings("unchecked")
    static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        RecyclerView.Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.onCreateViewHolder(list, a.getItemViewType(i));
            a.onBindViewHolder(h, i);
            rows.add(texts(h.itemView, new ArrayList<>()));
        }
        return rows;
    }

    /** The non-empty texts under a view, in layout order. */
    public static List<String> texts(View v, List<String> into) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            into.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }
}
