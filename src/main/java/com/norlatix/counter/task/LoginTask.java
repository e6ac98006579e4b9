/*
 * Signs a user in by posting the user name, the password and a fixed service id to the login
 * address, then keeps the reply's Location header as the auth value in Result.mAuth. With no
 * network, it throws NotConnectedException before any request is made. Transport, access and
 * authentication failures are each wrapped in AccountException around a connection or server
 * cause, so callers see one error type for login problems.
 */
package com.norlatix.counter.task;

import android.content.Context;
import android.text.TextUtils;

import com.norlatix.common.base.BaseErrorHandleTask;
import com.norlatix.common.data.PayUtils;
import com.norlatix.common.data.RequestArgs;
import com.norlatix.common.exception.AccountException;
import com.norlatix.common.exception.ConnectionException;
import com.norlatix.common.exception.NotConnectedException;
import com.norlatix.common.exception.ResultException;
import com.norlatix.common.exception.ServerException;

import java.io.IOException;

import miui.net.SimpleRequest;
import miui.net.exception.AccessDeniedException;
import miui.net.exception.AuthenticationFailureException;
import miui.util.EasyMap;

public class LoginTask extends BaseErrorHandleTask {
    /**
     * Used only for the connectivity check before posting.
     */
    private Context mContext;

    public LoginTask(Context context) {
        super(Result.class);
        this.mContext = context;
    }

    @Override
    protected void execute(RequestArgs args, BaseErrorHandleTask.Result taskResult) {
        login(args, (Result) taskResult);
    }

    protected void login(RequestArgs args, Result taskResult) {
        if (!PayUtils.isNetworkConnected(mContext)) {
            throw new NotConnectedException();
        }

        String userName = args.getString("userName");
        String pwd = args.getString("password");
        EasyMap postBody = new EasyMap().easyPut("user", userName)
                .easyPut("pwd", pwd).easyPut("sid", PayUtils.SERVICE_ID);

        SimpleRequest.StringContent response;
        try {
            response = SimpleRequest.postAsString(PayUtils.LOGIN_AUTH_URL, postBody,
                    null, false);
        } catch (IOException e) {
            throw new AccountException(new ConnectionException(e));
        } catch (AccessDeniedException e) {
            throw new AccountException(new ServerException(e));
        } catch (AuthenticationFailureException e) {
            throw new AccountException(new ServerException(e));
        }

        // A null reply is treated as a malformed result rather than left to fail on the header
        // read below.
        if (response == null) {
            throw new AccountException(new ResultException("result has error"));
        }
        // The header is looked up under both capitalisations; if neither holds a value, mAuth is
        // left untouched and no error is raised.
        String location = response.getHeader("Location");
        if (TextUtils.isEmpty(location)) {
            location = response.getHeader("location");
        }
        if (!TextUtils.isEmpty(location)) {
            taskResult.mAuth = location;
        }
    }

    public static class Result extends BaseErrorHandleTask.Result {
        public String mAuth;
    }
}
