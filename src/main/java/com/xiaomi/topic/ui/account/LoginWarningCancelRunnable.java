/*
 * Cancel action for LoginTask's account-mismatch warning; it does nothing, so the login screen
 * stays as it is.
 */
package com.xiaomi.topic.ui.account;

class LoginWarningCancelRunnable implements Runnable {

    final LoginTask loginTask;
    
    LoginWarningCancelRunnable(LoginTask loginTask) {
        this.loginTask = loginTask;
    }
    
    @Override
    public void run() {
        
    }
    

}
