// Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse.internal.entity), which no registry
// serves: where camera captures would be stored (kept; the stand-in hands picking to the system).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
