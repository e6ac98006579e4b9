/*
 * Toggles whether the digits in SetPasswordFragment's password input are visible, keeping the
 * current state as a Boolean tag on the toggle image, which must be set before the first click;
 * each click flips the tag, swaps the icon and updates the input.
 */
package com.norlatix.counter.ui;

import android.view.View;

import com.norlatix.counter.R;

class PasswordVisibilityListener implements View.OnClickListener {
    final SetPasswordFragment fragment;

    PasswordVisibilityListener(SetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        boolean visible = !((Boolean) fragment.passwordVisibleToggle
                .getTag());

        fragment.passwordVisibleToggle.setImageResource(visible ?
                R.drawable.norlatix_password_shown
                : R.drawable.norlatix_password_not_shown);
        fragment.passwordVisibleToggle.setTag(visible);
        fragment.passwordInput.setNumberVisibility(visible);
    }
}
