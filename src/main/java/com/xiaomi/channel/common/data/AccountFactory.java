/*
 * Lets callers choose how an AccountHelper is obtained for a given Context.
 */
package com.xiaomi.channel.common.data;

import android.content.Context;

import com.xiaomi.channel.common.account.AccountHelper;

public interface AccountFactory
{
    public AccountHelper getAccount(Context context);
}
