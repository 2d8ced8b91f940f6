/*
 * Runs a two-step login off the main thread. It first requests a registration token with the user
 * name and password. It then logs in with the returned user id and a password converted by
 * NetworkUtils.toSecurePassword. On success it builds an AccountInfo carrying the login tokens and
 * keeps it only if storing the password for serviceId succeeds. When the server answers "Err", its
 * reason goes into errorMessage instead, and subclasses read the outcome from the protected
 * fields.
 */
package com.xiaomi.channel.common.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.exception.AuthException;
import com.xiaomi.channel.common.account.exception.ServerException;
import com.xiaomi.channel.common.account.exception.WrongPasswordException;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login task, does two things: 1) fetch a registration token with user name and password; 2) login to get the tokens of the account.
 */
public abstract class LoginTask extends AsyncTask<Void, Void, Void> {

    private final Context context;

    private final String userName;

    private final String password;

    protected long startTime;

    protected String serviceId;

    protected String errorMessage;

    protected AccountInfo account;

    public LoginTask(Context context, String username, String password, String serviceId) {
        this.context = context;
        userName = username;
        this.password = password;
        this.serviceId = serviceId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // This instance, built with the context, serves both network steps; the password update
        // below uses a separately built AccountApi.
        AccountApi accountApi = new AccountApi(context);
        String response = accountApi.fetchRegistrationToken(userName, password);

        // A null or empty reply skips everything, leaving account and errorMessage unset.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("S");
                if ("OK".equalsIgnoreCase(status)) {
                    JSONObject successObj = json.getJSONObject("R");
                    String userId = successObj.getString("userid");
                    // The converted password is used both for the login call and as the stored
                    // password in AccountInfo.
                    String securePwd = NetworkUtils.toSecurePassword(successObj.getString("password"));

                    LoginResult loginResult = accountApi.loginWithHash(userId, securePwd);
                    if (loginResult != null) {
                        // The server user id serves as both username and uuid, the typed name
                        // becomes the nickname, and ticket and extra stay null.
                        account = new AccountInfo(userId, securePwd, userId, userName, null, null);
                        account.setTokenInfo(loginResult);

                        // A failed password update discards the account, so callers see it exactly
                        // as a failed login.
                        if (!new AccountApi().updateStoredPassword(account, serviceId)) {
                            account = null;
                        }
                    } else {
                        LogUtils.info("failed to get the sid and token for new account.");
                    }
                } else if ("Err".equalsIgnoreCase(status)) {
                    // Only an "Err" status fills errorMessage; any other status leaves both
                    // account and errorMessage null.
                    errorMessage = json.getString("R");
                }
            } catch (JSONException e) {
                // Each caught exception is only logged. One thrown during the token fetch or the
                // login leaves account null, because it is assigned only after loginWithHash
                // returns.
                LogUtils.error(e);
            } catch (ServerException e) {
                LogUtils.error(e);
            } catch (WrongPasswordException e) {
                LogUtils.error(e);
            } catch (IOException e) {
                LogUtils.error(e);
            } catch (AuthException e) {
                LogUtils.error(e);
            }
        }
        // The Void result is always null, so the outcome travels only through account and
        // errorMessage.
        return null;
    }
}
