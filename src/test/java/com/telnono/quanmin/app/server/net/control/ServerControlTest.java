/*
 * Sends real requests through ServerControl and checks how ServerResult sorts each reply. An
 * accepted reply sets isContinue; a refusal clears isContinue and carries no exception. A failed
 * connection carries an exception, and a stale login sets isLogin and clears the stored user id
 * and token. send installs a listener that captures the single result and waits for it, so each
 * call returns only after the reply has been delivered.
 */
package com.telnono.quanmin.app.server.net.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.utils.SetData;

import org.junit.Test;

/** How ServerControl reads a reply: go on, refused, not logged in (which logs the user out), no connection. */
public class ServerControlTest extends AppTestBase {

    private static ServerResult send(ServerControl sc) {
        // The lambda can only assign into an effectively final holder, so the result is kept in a
        // one-element array.
        final ServerResult[] result = new ServerResult[1];
        sc.serverListener = sr -> result[0] = sr;
        sc.startVolley();
        waitFor("the reply", () -> result[0] != null);
        return result[0];
    }

    @Test
    public void successRefusalAndFailedConnectionAreToldApart() {
        ServerResult ok = send(new ServerControl(1, TopAction.getMemberUrl() + "Policy/appUpdate/", "versionCode", "1"));
        assertTrue(ok.isContinue);
        assertFalse(ok.isLogin);
        assertNotNull(ok.bodyData.optJSONObject("data"));

        ServerResult refused = send(new ServerControl(1, TopAction.getMemberUrl() + "passport/post",
                "mobile", "13800000001", "code", "0000"));
        assertFalse(refused.isContinue);
        assertNull(refused.exception);

        // Port 9 on the loopback address, where the test expects the connection to fail.
        ServerResult down = send(new ServerControl(1, "http://127.0.0.1:9/member/Policy/show"));
        assertFalse(down.isContinue);
        assertNotNull(down.exception);
    }

    @Test
    public void aStaleLoginIsLoggedOutThroughTheUnloginListener() {
        // An id and token the server does not accept, so the request comes back as not logged in.
        SetData.setUserID("99999");
        SetData.setToken("stale");
        ServerResult sr = send(new ServerControl(1, TopAction.getMemberUrl() + "Userinfo/activeTime/"));
        assertTrue(sr.isLogin);
        assertEquals("", SetData.getUserID());
        assertEquals("", SetData.getToken());
    }
}
