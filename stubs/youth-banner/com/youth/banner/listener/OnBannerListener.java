// Stand-in for the Banner library's click listener (com.youth.banner.listener, banner 1.4.x), which
// no registry serves.
package com.youth.banner.listener;

public interface OnBannerListener {
    /**
     * @param position index of the clicked image in the list given to setImages, from 0
     */
    void OnBannerClick(int position);
}
