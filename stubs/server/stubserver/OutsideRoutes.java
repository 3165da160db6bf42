/* Stand-in backend: the outside routes (see BackendServer). */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import static stubserver.State.fail;
import static stubserver.State.ok;
import static stubserver.State.unlogin;

final class OutsideRoutes {
    private OutsideRoutes() {
    }

    static void register(BackendServer s) {
    }
}
