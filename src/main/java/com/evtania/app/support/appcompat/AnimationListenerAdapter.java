/*
 * Gives animation listeners an empty onAnimationRepeat, so a subclass implements only the start
 * and end callbacks.
 */
package com.evtania.app.support.appcompat;

import android.view.animation.Animation;

public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
