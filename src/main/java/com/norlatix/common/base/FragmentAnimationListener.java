/*
 * Animator listener that tells a fragment when its animation starts and ends. After the end it
 * calls onPreInit for the slide-left enter animator or onPostInit for the slide-right enter
 * animator; other animators get only the start and end calls.
 */
package com.norlatix.common.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.norlatix.counter.R;

class FragmentAnimationListener extends AnimatorListenerAdapter {
    final int mAnimRes;
    final BaseFragment mFragment;

    FragmentAnimationListener(BaseFragment fragment, int animRes) {
        super();
        mFragment = fragment;
        mAnimRes = animRes;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        mFragment.onAnimationStart();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        mFragment.onAnimationEnd();

        if (mAnimRes == R.animator.norlatix_fragment_slide_left_enter) {
            mFragment.onPreInit();
        } else if (mAnimRes == R.animator.norlatix_fragment_slide_right_enter) {
            mFragment.onPostInit();
        }
    }
}
