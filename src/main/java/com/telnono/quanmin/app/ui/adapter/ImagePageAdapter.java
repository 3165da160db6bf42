/*
 * Serves full-screen image pages to a ViewPager, one zoomable PhotoView per URL. After
 * notifyAdapter the page count grows by one, and the last position shows the view passed to the
 * constructor instead of a picture. A null or empty list gives no pages at all. Tapping any photo
 * flips one shared visibility flag and reports it through the callback set by getPhotoOnClick.
 * Each page object is the view itself, so isViewFromObject compares by identity and destroyItem
 * simply removes the view.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.ui.base.BaseActivity;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 功    能：图片查看ViewPager Adapter
 */

public class ImagePageAdapter extends PagerAdapter {

    private PhotoOnClick photoOnClick;
    private final Context context;
    private final List<String> imgsrc;
    /**
     * Shared by every page, so the toggle carries across pages: tapping page 0 and then page 2
     * reports true and then false.
     */
    private boolean isVisibility;
    private final View inflate;
    /**
     * Set only by notifyAdapter; nothing here clears it once it is true.
     */
    private boolean isnoAdvertising;

    public ImagePageAdapter(Context context, List<String> imgsrc, View inflate) {
        this.context = context;
        this.imgsrc = imgsrc;
        this.inflate = inflate;
    }

    @Override
    public int getCount() {
        if (isnoAdvertising) {

            // Example: 3 URLs give 4 pages, with positions 0 to 2 for the images and 3 for the
            // extra view.
            return (imgsrc == null || imgsrc.size() == 0) ? 0 : imgsrc.size() + 1;
        } else {
            return (imgsrc == null || imgsrc.size() == 0) ? 0 : imgsrc.size();
        }
    }

    /**
     * 在图片之后追加一页传入的视图
     */
    public void notifyAdapter() {
        isnoAdvertising = true;
        this.notifyDataSetChanged();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view;
        // A position equal to the list size only occurs once the extra page is enabled, so this
        // test picks out the extra view.
        if (position != imgsrc.size()) {
            String url = imgsrc.get(position);
            PhotoView photoView = new PhotoView(container.getContext());
            view = photoView;
            // The context must be a BaseActivity. While that activity is finishing, the image is
            // not loaded and the page is not added to the container, although it is still
            // returned.
            if (!((BaseActivity) context).isFinishing()) {
                Glide.with(context).load(url).asBitmap().into(photoView);//这里的生命周期应该小心处理
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    isVisibility = !isVisibility;
                    // The callback must be set before the first tap on a photo.
                    photoOnClick.setPhotoOnClick(isVisibility);
                }
            });
        } else {

            // 末页显示传入的视图
            view = inflate;
            // The single extra view can be added again only after destroyItem has removed it,
            // since a View may have just one parent at a time.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 设置照片点击回调
     */
    public void getPhotoOnClick(PhotoOnClick photoOnClick) {
        this.photoOnClick = photoOnClick;
    }

    public interface PhotoOnClick {
        void setPhotoOnClick(boolean isVisibilityPager);
    }
}
