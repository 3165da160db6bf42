/* Stand-in backend: the task routes (see BackendServer). */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.State.ok;

final class TaskRoutes {
    private TaskRoutes() {
    }

    static void register(BackendServer s) {
        State st = s.state;

        // HomeActivity -> WelfareFragmentDialog: HomeDialogBean (data null = no popup)
        s.route("task", "Popup/search", req -> ok(st.data.getJSONObject("popup")));

        // FoundNewFragment: FoundNewBean, groups of rows; the sign-in row tells whether the user
        // signed in today (user "signDate", yyyy-MM-dd)
        s.route("task", "Findsec/list/", req -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            boolean signed = req.user != null && today.equals(req.user.getString("signDate"));
            JSONArray groups = new JSONArray();
            for (Object g : st.list("discover")) {
                JSONArray rows = new JSONArray();
                for (Object o : (JSONArray) g) {
                    JSONObject row = new JSONObject(true);
                    row.putAll((JSONObject) o);
                    if ("2001".equals(row.getString("id")) && signed) {
                        row.put("tip", "今日已签到");
                        row.put("tip_state", "0");
                        row.put("spot", "0");
                    }
                    rows.add(row);
                }
                groups.add(rows);
            }
            return ok(groups);
        });
    }
}
