/*
 * Defers a call to the activity's createAccount with three strings captured at construction, so
 * the call can be posted and run later.
 */
package com.xiaomi.topic.ui.account;

class InvokeActivityRunnable implements Runnable {
    final String firstValue;
    final String secondValue;
    final String thirdValue;
    final InputNameEmailActivity activity;

    InvokeActivityRunnable(InputNameEmailActivity activity, String first,
                           String second, String third) {
        this.activity = activity;
        this.firstValue = first;
        this.secondValue = second;
        this.thirdValue = third;
    }

    @Override
    public void run() {
        // The values are passed in the same order they were given to the constructor.
        activity.createAccount(firstValue, secondValue, thirdValue);
    }
}
