/*
 * Passes each code the SMS receiver extracts to the task's activity, where RegisterPhoneTask's
 * polling loop reads it.
 */
package com.xiaomi.topic.ui.account;

class RegisterSmsReceiver extends VerifyPhoneActivity.VerifcationCodeSmsReceiver {

  final RegisterPhoneTask task;

  RegisterSmsReceiver(RegisterPhoneTask task) {
    this.task = task;
  }

  @Override
  public void onCodeReceived(String code) {
    task.activity.setCode(code);
  }

}
