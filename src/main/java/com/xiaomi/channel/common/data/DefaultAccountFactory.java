/*
 * The AccountFactory installed by default in AppState.accountFactory; it hands back
 * AccountHelper.getInstance for the given Context.
 */
package com.xiaomi.channel.common.data;

import android.content.Context;

import com.xiaomi.channel.common.account.AccountHelper;

final class DefaultAccountFactory
    implements AccountFactory
{

    DefaultAccountFactory()
    {
    }

    @Override
    public AccountHelper getAccount(Context context)
    {
        return AccountHelper.getInstance(context);
    }
}
