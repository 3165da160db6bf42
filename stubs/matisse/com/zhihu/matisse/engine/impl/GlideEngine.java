// Stand-in for Matisse's GlideEngine (com.zhihu.matisse.engine.impl), which no registry serves: the
// thumbnail loader choice (kept; the system picker draws its own thumbnails).
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
