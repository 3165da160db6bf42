/*
 * Builds new, unstarted view animations: a horizontal shake and a fade.
 */
package com.telnono.quanmin.app.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {


    /**
     * 左右晃动的动画
     * @param counts 晃动次数
     */
    public static Animation shakeAnimation(int counts){
        Animation translateAnimation =new TranslateAnimation(0, 20, 0, 0);
        // The cycle interpolator swings the 0-to-20 px offset counts times within the 4000 ms run,
        // reaching 20 px on both sides; counts 4 gives one swing per second.
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(4000);
        return translateAnimation;
    }


    public static Animation alphaAnimation(){
        // Fades from full to 20 percent opacity over 800 ms; without fill-after, the view returns
        // to full opacity when it ends.
        Animation alphaAnimation = new  AlphaAnimation(1,0.2f);
        alphaAnimation.setDuration(800);
        return alphaAnimation;
    }



}
