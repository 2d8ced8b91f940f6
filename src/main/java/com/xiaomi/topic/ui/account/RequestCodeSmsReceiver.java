/*
 * Stores each code the SMS receiver extracts on the task's activity, where RequestCodeTask's
 * polling loop picks it up.
 */
package com.xiaomi.topic.ui.account;

class RequestCodeSmsReceiver extends VerifyPhoneActivity.VerifcationCodeSmsReceiver {

  final RequestCodeTask task;

  RequestCodeSmsReceiver(RequestCodeTask task) {
    this.task = task;
  }

  @Override
  public void onCodeReceived(String code) {
    task.activity.setCode(code);
  }

}
