/*
 * Listens for the system broadcast sent when device accounts change and asks Session to refresh
 * its current account name; any other action is ignored.
 */
package com.norlatix.common.receiver;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norlatix.common.data.Session;

/**
 * 账号信息改变时接收数据
 */
public class AccountChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION,
                intent.getAction())) {
            Session.refreshCurrentAccountName();
        }
    }
}
