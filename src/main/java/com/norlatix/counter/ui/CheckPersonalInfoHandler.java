/*
 * Submits the user's name, identity number and mobile number for identity checking, then moves on
 * to SMS captcha entry. startWithPersonalInfo stores the three values and launches the task, and
 * createParams adds the fragment's process id. onPrepare and isHandlingEnabled bracket the request
 * with the confirm button's progress. On success the number is saved to session state under the
 * process id before the captcha screen opens; errors are recorded and shown on the fragment.
 */
package com.norlatix.counter.ui;

import android.content.Context;

import com.norlatix.common.base.BasePaymentTask;
import com.norlatix.common.base.PaymentTaskHandler;
import com.norlatix.common.base.TaskScheduler;
import com.norlatix.common.data.FormatterUtils;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.data.Session;
import com.norlatix.common.data.SessionState;
import com.norlatix.counter.task.VerifyIdentityTask;

public class CheckPersonalInfoHandler extends PaymentTaskHandler<BasePaymentTask.Result> {
    /**
     * The three fields hold only the latest startWithPersonalInfo arguments; each call overwrites
     * all of them before the request is built.
     */
    private String mName;
    private String idCardNo;

    private String mobileNumber;
    final CheckPersonalInfoFragment fragment;

    public CheckPersonalInfoHandler(CheckPersonalInfoFragment fragment, Context context, Session session,
                                    TaskScheduler scheduler) {
        super(context, scheduler, new VerifyIdentityTask(context, session));
        this.fragment = fragment;
    }

    /**
     * 开始任务
     *
     * @param realName  姓名
     * @param identity  身份证号
     * @param mobileNo  手机号
     */
    public void startWithPersonalInfo(final String realName, final String identity, final String mobileNo) {
        mName = realName;
        idCardNo = identity;
        mobileNumber = mobileNo;
        super.start();
    }

    @Override
    protected RequestArgs createParams() {
        RequestArgs args = new RequestArgs();
        args.put("processId", fragment.mProcessId);
        args.put("realName", mName);
        args.put("idCard", idCardNo);
        args.put("mobileNo", mobileNumber);
        return args;
    }

    @Override
    protected void onPrepare() {
        fragment.confirmButton.startProgress();
    }

    @Override
    protected boolean isHandlingEnabled() {
        fragment.confirmButton.stopProgress();
        return true;
    }

    @Override
    protected void onSuccess(BasePaymentTask.Result result) {
        fragment.setRetryResult();
        // The phone number is saved masked by the phone formatter, for the SMS captcha summary.
        final SessionState state = fragment.getSession().getState();
        // 保存手机号
        state.put(fragment.mProcessId, "mobileNo", FormatterUtils.maskValue(mobileNumber,
                FormatterUtils.FormatterType.TYPE_PHONE));
        // Opened only after the masked number is in state, so the captcha screen starts with it
        // already stored.
        fragment.startFragment(CheckSmsCaptchaFragment.class, null);
    }

    @Override
    protected boolean tryHandleRange2(String errDesc, int errCode, BasePaymentTask.Result result) {
        boolean bHandled = true;
        // 2010005 is reported through showError with code 2; other codes return false and fall
        // back to the base handling.
        if (errCode == 2010005) {
            showError(errDesc, 2, result);
        } else {
            bHandled = false;
        }
        return bHandled;
    }

    @Override
    protected void onErrorCode2000004(String errDesc, BasePaymentTask.Result result) {
        fragment.showProcessExpired();
    }

    @Override
    protected void showError(final String errDesc, final int errorCode, BasePaymentTask.Result result) {
        fragment.setErrorResult(errorCode, errDesc);
        fragment.showErrorMessage(errDesc);
    }

}
