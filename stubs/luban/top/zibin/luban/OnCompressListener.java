// Stand-in for Luban's OnCompressListener (top.zibin.luban), which no registry serves. All calls
// arrive on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    /**
     * Once per image, with the compressed file (or the original when it was small enough).
     */
    void onSuccess(File file);

    void onError(Throwable e);
}
