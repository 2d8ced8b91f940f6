/*
 * Wraps a failed server reply. The constructor reads the error code from "R" and the description
 * from "Desc", and looks up a readable text through ErrorMessages when a context is given. It then
 * builds a log message. getUserMessage maps a few known codes to string resources and every other
 * code to a generic server error.
 */
package com.xiaomi.channel.common.sns;

import android.content.Context;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.ErrorMessages;

import org.json.JSONObject;

public class SnsServerException extends Exception {
  protected JSONObject response;
  protected Context context;
  /**
   * Stays -1 when the response is null or has no integer "R".
   */
  protected int errorCode = -1;
  protected String description = "";
  protected String readableMessage = "";
  protected String message = "";

  public SnsServerException(JSONObject response, Context context) {
    super();
    this.response = response;
    this.context = context;
    if (this.response == null) {
      // A null response, which is used for empty bodies, leaves errorCode at -1.
      this.message = "Server response is null.";
    } else {
      this.errorCode = this.response.optInt("R", -1);
      this.description = this.response.optString("Desc", "Empty desc.");
      // For example {"R":24005,"Desc":"x"} gives the message "Error code: 24005 \nDesc: x \nError
      // message: " followed by the readable text, while a reply without "R" gives "Server response
      // is invalid.".
      if (-1 != this.errorCode) {
        if (this.context != null) {
          this.readableMessage = ErrorMessages.getMessage(this.context, this.errorCode);
        }
        this.message = this.message + String.format("Error code: %d \n", this.errorCode);
        this.message = this.message + String.format("Desc: %s \n", this.description);
        this.message = this.message + String.format("Error message: %s \n", this.readableMessage);
      } else {
        this.message = "Server response is invalid.";
      }
    }
  }

  public String getFullMessage() {
    return this.message;
  }

  public String getDescription() {
    return this.description;
  }

  /**
   * Without a context the log message is returned unchanged, since no string resources can be
   * loaded.
   */
  public String getUserMessage() {
    String result = this.message;
    if (this.context != null) {
      switch (this.errorCode) {
        case 24005:
          // Only this code puts the server's description into its text.
          result = String.format(this.context.getString(StringRes.snsError24005), this.getDescription());
          break;
        case 24003:
          result = String.format(this.context.getString(StringRes.snsError24003));
          break;
        case 24007:
          result = this.context.getString(StringRes.snsError24007);
          break;
        case 24006:
          result = this.context.getString(StringRes.snsError24006);
          break;
        case 24008:
          result = this.context.getString(StringRes.snsError24008);
          break;
        // Any other code, including -1, gets the generic server error text.
        default:
          result = this.context.getString(StringRes.snsServerError);
      }
    }
    return result;
  }
}
