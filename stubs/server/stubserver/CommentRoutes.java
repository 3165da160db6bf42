/* Stand-in backend: the comment routes (see BackendServer). */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import static stubserver.State.fail;
import static stubserver.State.ok;
import static stubserver.State.unlogin;

final class CommentRoutes {
    private CommentRoutes() {
    }

    static void register(BackendServer s) {
    }
}
