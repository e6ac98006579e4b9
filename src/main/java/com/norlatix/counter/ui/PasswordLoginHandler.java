/*
 * Logs in through LoginTask with a user name and password. When the result carries an auth value,
 * that value is passed to fragment.mVerifyTask. startLogin stores the credentials before start()
 * so createParams sends them. The submit button shows progress from onStarted until shouldHandle.
 * An empty auth shows a password error, and failures record the code and show the message.
 */
package com.norlatix.counter.ui;

import android.content.Context;
import android.text.TextUtils;

import com.norlatix.common.base.ErrorHandlingTask;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.counter.R;
import com.norlatix.counter.task.LoginTask;

class PasswordLoginHandler extends ErrorHandlingTask<LoginTask.Result> {
    final CheckLoginPasswordFragment fragment;
    /**
     * Kept between startLogin and createParams; both fields are null if start() is called alone.
     */
    private String userName;
    private String password;

    public PasswordLoginHandler(CheckLoginPasswordFragment fragment, Context context,
            TaskScheduler scheduler) {
        super(context, scheduler, new LoginTask(context));
        this.fragment = fragment;
    }

    public void startLogin(String userName, String password) {
        this.userName = userName;
        this.password = password;
        start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs params = new RequestArgs();
        params.put("userName", userName);
        params.put("password", password);
        return params;
    }

    @Override
    protected void onStarted() {
        fragment.mSubmitButton.startProgress();
    }

    @Override
    protected boolean shouldHandle() {
        fragment.mSubmitButton.stopProgress();
        return true;
    }

    @Override
    protected void onTaskSuccess(LoginTask.Result result) {
        // A success without an auth value is shown as a password error; TextUtils.isEmpty covers
        // both null and "".
        if (TextUtils.isEmpty(result.mAuth)) {
            fragment.showErrorCode(R.string.norlatix_login_password_error);
        } else {
            fragment.mVerifyTask.start(result.mAuth);
        }
    }

    @Override
    protected void showError(String message, int code, LoginTask.Result result) {
        fragment.setErrorResult(code, message);
        fragment.showErrorMessage(message);
    }

}
