package com.norlatix.common.component;

import android.os.Bundle;

/**
 * Collects the title and message of a {@link SimpleDialogFragment}.
 */
public class DialogBuilder {

    private final Bundle mArgs = new Bundle();

    /**
     * @param type the kind of dialog; the screens build only 1, a message with buttons
     */
    public DialogBuilder(int type) {
    }

    public DialogBuilder setTitle(String title) {
        mArgs.putString("title", title);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        mArgs.putString("message", message);
        return this;
    }

    public SimpleDialogFragment create() {
        SimpleDialogFragment fragment = new SimpleDialogFragment();
        fragment.setArguments(mArgs);
        return fragment;
    }
}
