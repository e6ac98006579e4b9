/*
 * Base for screens that form one step of a multi-screen process identified by a process id. The id
 * must be present in the arguments. The process type, which is required, and the title, which is
 * optional, are then read from the session under that id. A non-empty title replaces the screen
 * title. Every fragment started from here gets the same process id in its arguments, so the whole
 * chain reads one session entry. Two helpers show a process-error dialog, one of them for an
 * expired process.
 */
package com.norlatix.counter.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.SessionState;
import com.norlatix.counter.R;

public class BasePaymentProcessFragment extends BasePaymentFragment {

    protected String mProcessId;
    protected String mProcessType;
    protected String mProcessTitle;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing or empty title keeps the title set by the base class.
        if (!TextUtils.isEmpty(mProcessTitle)) {
            setTitle(mProcessTitle);
        }
    }

    @Override
    protected boolean isArgumentsValid(Bundle args) {
        mProcessId = args.getString("processId");
        return PayUtils.allNotEmpty(mProcessId) && super.isArgumentsValid(args);
    }

    @Override
    protected boolean isSessionValid(SessionState session) {
        // Reads under mProcessId, which isArgumentsValid sets.
        mProcessType = session.getString(mProcessId, "processType");
        mProcessTitle = session.getString(mProcessId, "processTitle");
        return PayUtils.allNotEmpty(mProcessType) && super.isSessionValid(session);
    }

    @Override
    public void startFragment(Class clazz, Bundle args, int requestCode, String tag) {
        // Null arguments are replaced with an empty bundle so the process id can always be added.
        if (args == null) {
            args = new Bundle();
        }
        args.putString("processId", mProcessId);
        super.startFragment(clazz, args, requestCode, tag);
    }

    @Override
    protected void startFragment(Class clazz, Bundle args, int requestCode, String tag, Class wrap) {
        if (args == null) {
            args = new Bundle();
        }
        args.putString("processId", mProcessId);
        super.startFragment(clazz, args, requestCode, tag, wrap);
    }

    protected void showProcessExpired() {
        ProcessErrorDialogFragment dialog = new ProcessErrorDialogFragment(
                this, getString(R.string.norlatix_process_expired), false);
        dialog.show(getFragmentManager(), "process error");
    }

    protected void showProcessError(String message) {
        ProcessErrorDialogFragment dialog = new ProcessErrorDialogFragment(
                this, message, true);
        dialog.show(getFragmentManager(), "process error");
    }
}
