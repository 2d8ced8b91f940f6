/*
 * Lets the user bind a phone number or email address, or review one already on record. onCreate
 * reads the type ("PH" for phone, anything else handled as email), the recorded id, binding flags
 * and a BuddyEntry from the intent. It then sets texts, icons, visibility and click listeners for
 * one of four cases: no id, secret account bound, ordinary account bound, or id present but not
 * bound. The listener classes reach back through the static bridges and package methods.
 * submitBinding validates and runs a BindAccessTask, openBindWebPage opens a web page with the
 * account cookie, and two dialog builders ask for confirmation.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.channel.common.DimenIds;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.ui.WebViewActivity;
import com.xiaomi.channel.common.data.BuddyEntry;
import com.xiaomi.channel.common.data.ExternalIdMap;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PhoneUtils;

import java.util.ArrayList;

public class BindAccessActivity extends Activity {
    /**
     * Read from the intent; submitBinding looks in its external id map to refuse an address that
     * is already bound.
     */
    BuddyEntry buddyEntry;
    /**
     * Whether the recorded id is bound; it selects the icon, texts and buttons in onCreate and the
     * dialog message in showBindStatusDialog.
     */
    boolean binded;
    /**
     * The address already on record. When it is empty, the screen offers an editable input instead
     * of showing a fixed value.
     */
    String bindId;
    String bindType;
    /**
     * When true, showBindStatusDialog shows only an informative message with a cancel button.
     */
    private boolean lastBinded;
    /**
     * Assigned in onCreate; submitBinding reports every validation error on this field, so
     * submitBinding depends on onCreate having run.
     */
    EditText addressInput = null;
    /**
     * Selects the secret-account button layout and safety texts in onCreate.
     */
    boolean secretAccount;

    /**
     * Offers a cancel button that only closes the dialog and an OK button handled by
     * ConfirmRemoveClickListener. The message depends only on whether bindType is "PH", ignoring
     * case.
     */
    final void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.bindType.equalsIgnoreCase("PH") ? StringRes.confirm_phone_message : StringRes.confirm_email_message);
        builder.setNegativeButton(StringRes.dialog_cancel, null);
        builder.setPositiveButton(StringRes.dialog_ok, new ConfirmRemoveClickListener(this));
        builder.show();
    }

    // Lets the listener classes of this package reach the private helpers.
    static void startBinding(BindAccessActivity activity, String account, int type) {
        activity.submitBinding(account, type);
    }

    static void startBindWebPage(BindAccessActivity activity, boolean replace, String address) {
        activity.openBindWebPage(replace, address);
    }

    /**
     * Validates type 1 as an email and type 0 as a phone number. It reports the first problem on
     * addressInput and returns without sending anything. Any other type skips every check and goes
     * straight to the task. Example: type 0 with input that normalizes to an empty string sets
     * phone_invalid_error and stops.
     */
    void submitBinding(String account, int type) {
        if ((type == 1) || (type == 0)) {
	    if(type == 1) {
                // Trimming makes input of only spaces count as empty, but later checks and the
                // task receive the untrimmed value.
                if (TextUtils.isEmpty(account.trim())) {
                    this.addressInput.setError(getString(StringRes.email_empty_error));
                    this.addressInput.requestFocus();
                    return;
                }
                if (!NetworkUtils.isValidEmail(account)) {
                    this.addressInput.setError(getString(StringRes.email_invalid_error));
                    this.addressInput.requestFocus();
                    return;
                }
	    } else if(type == 0) {
            // The normalized number replaces the raw input, so the duplicate check and the task
            // both see the normalized form; an empty result means the input was rejected.
            account = PhoneUtils.normalizePhoneNumber(this, account);
            if (TextUtils.isEmpty(account)) {
                this.addressInput.setError(getString(StringRes.phone_invalid_error));
                this.addressInput.requestFocus();
                return;
            }
	    }
            // The duplicate check uses key "PH" for type 0 and "EM" for type 1. A null map skips
            // the check entirely.
            ExternalIdMap externalIdMap = this.buddyEntry.getExternalIdMap();
            if ((externalIdMap != null) && (externalIdMap.containsContactValue((type == 0) ? "PH" : "EM", account))) {
                this.addressInput.setError(getString((type == 0) ? StringRes.phone_already_bound_error : StringRes.email_already_bound_error));
                this.addressInput.requestFocus();
                return;
            }
        }
        // Reached after all checks pass, or at once for a type other than 0 and 1. The task gets
        // the possibly normalized account.
        new BindAccessTask(this, type, account).execute(new Void[0]);
    }

    /**
     * Fills the bind-page URL from the user id, bindType, the replace flag and the address. It
     * opens the page in WebViewActivity with the account cookie passed as a one-item list under
     * "setting_cookie".
     */
    void openBindWebPage(boolean replace, String address) {
        ArrayList cookies = new ArrayList();
        cookies.add(AccountHelper.getInstance().getCookie()); 
        String url = String.format("https://account.example/pass/bindAddress?userId=%s&type=%s&replace=%s&address=%s", new Object[] { AccountHelper.getInstance().getUserId(), 
        this.bindType, String.valueOf(replace), address });
       
        Intent intent = new Intent(this, WebViewActivity.class);
        
        intent.setData(Uri.parse(url));
        intent.putExtra("setting_cookie", cookies);
       
        startActivity(intent);
    }

    /**
     * With lastBinded there is no confirming action. Otherwise the message is chosen from binded
     * and bindType, and OK hands off to ConfirmUnbindClickListener.
     */
    final void showBindStatusDialog() {
        if (this.lastBinded) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(this.bindType.equalsIgnoreCase("PH") ? StringRes.last_binding_phone_message : StringRes.last_binding_email_message);
            builder.setNegativeButton(StringRes.dialog_cancel, null);
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(this.binded ? (this.bindType.equalsIgnoreCase("PH") ? StringRes.bound_phone_dialog_message : StringRes.bound_email_dialog_message) : (this.bindType.equalsIgnoreCase("PH") ? StringRes.unbound_phone_dialog_message : StringRes.unbound_email_dialog_message));
            builder.setPositiveButton(StringRes.dialog_ok, new ConfirmUnbindClickListener(this));
            builder.setNegativeButton(StringRes.dialog_cancel, null);
            builder.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All screen state comes from these extras. bindType must be present because later code
        // calls equalsIgnoreCase on it, while a missing bindId means no recorded address.
        Intent ii = getIntent();
        this.bindType = ii.getStringExtra("ext_type");
        this.bindId = ii.getStringExtra("ext_id");
        this.binded = ii.getBooleanExtra("ext_binded", false);
        this.lastBinded = ii.getBooleanExtra("ext_last_binded", false);
        this.secretAccount = ii.getBooleanExtra("ext_secret_aacout", false);
        // A missing extra leaves buddyEntry null.
        this.buddyEntry = ((BuddyEntry) ii.getParcelableExtra("ext_entry"));

        setContentView(LayoutRes.bind_access_activity);

        TitleBarCommon tb = (TitleBarCommon) findViewById(IdRes.title_bar);
        this.addressInput = ((EditText) findViewById(IdRes.address_input));
        TextView descriptionView = (TextView) findViewById(IdRes.bind_status_text);
        TextView unbindDescriptionView = (TextView) findViewById(IdRes.unbind_description_text);
        TextView commitButton = (TextView) findViewById(IdRes.commit_button);
        TextView otherBindButton = (TextView) findViewById(IdRes.other_bind_button);
        TextView tvSafetyDesc = (TextView) findViewById(IdRes.safety_description_title);
        TextView safeDesc = (TextView) findViewById(IdRes.safety_description_text);
        TextView header = (TextView) findViewById(IdRes.header_text);
        View inputContainer = findViewById(IdRes.input_container);

        if (TextUtils.isEmpty(this.bindId)) {
            // With no bound id, the status line and the input container are hidden.
            descriptionView.setVisibility(View.GONE);
            inputContainer.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
        }

        // The bound case hides the unbind description and shows the bound icon. The other case
        // shows the description and the unbound icon.
        if (this.binded) {
            unbindDescriptionView.setVisibility(View.GONE);
            descriptionView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableRes.bound_icon), null, null, null);
            if (this.bindType.equalsIgnoreCase("PH"))
                descriptionView.setText(StringRes.phone_bound_description);
            else {
                descriptionView.setText(StringRes.email_bound_description);
            }
        } else {
            descriptionView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableRes.unbound_icon), null, null, null);

            unbindDescriptionView.setVisibility(View.VISIBLE);

            // Bottom padding is added under the description only when an id exists but is not
            // bound.
            if (!TextUtils.isEmpty(this.bindId)) {
                unbindDescriptionView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(DimenIds.unbind_description_padding_bottom));
            }
            if (this.bindType.equalsIgnoreCase("PH"))
                descriptionView.setText(StringRes.phone_unbound_description);
            else {
                descriptionView.setText(StringRes.email_unbound_description);
            }
        }

        // With no id, the input is editable and the window's soft input mode is set. With an id,
        // the field shows it read-only and cannot take focus by key or touch.
        if (TextUtils.isEmpty(this.bindId)) {
            this.addressInput.setEnabled(true);
            getWindow().setSoftInputMode(4);
        } else {
            this.addressInput.setText(this.bindId);
            this.addressInput.setEnabled(false);
            this.addressInput.setFocusable(false);
            this.addressInput.setFocusableInTouchMode(false);
        }

        // A hint is set only for the editable case, while the title and header always follow
        // bindType.
        if (this.bindType.equalsIgnoreCase("PH")) {
            if (TextUtils.isEmpty(this.bindId)) {
                this.addressInput.setHint(StringRes.phone_input_hint);
            }
            tb.setTitle(StringRes.bind_phone_title);
        } else {
            if (TextUtils.isEmpty(this.bindId)) {
                this.addressInput.setHint(StringRes.email_input_hint);
            }
            tb.setTitle(StringRes.bind_email_title);
        }
        if (this.bindType.equalsIgnoreCase("PH"))
            header.setText(StringRes.phone_header);
        else {
            header.setText(StringRes.email_header);
        }

        // With no id, only the commit button shows, and its listener is chosen by bindType.
        if (TextUtils.isEmpty(this.bindId)) {
            commitButton.setVisibility(View.VISIBLE);
            otherBindButton.setVisibility(View.GONE);
            if (this.bindType.equalsIgnoreCase("PH")) {
                commitButton.setText(StringRes.bind_phone_button);
                commitButton.setOnClickListener(new BindPhoneClickListener(this));
            } else {
                commitButton.setText(StringRes.bind_email_button);
                commitButton.setOnClickListener(new BindEmailClickListener(this));
            }
        } else if ((this.secretAccount) && (this.binded)) {
            commitButton.setVisibility(View.GONE);
            otherBindButton.setVisibility(View.VISIBLE);
            otherBindButton.setText(StringRes.secret_bound_action);
            otherBindButton.setOnClickListener(new SubmitClickListener(this));
        } else if ((!this.secretAccount) && (this.binded)) {
            commitButton.setVisibility(View.VISIBLE);
            otherBindButton.setVisibility(View.VISIBLE);
            otherBindButton.setText(StringRes.bound_account_other_action);
            otherBindButton.setOnClickListener(new CancelClickListener(this));
            commitButton.setOnClickListener(new DoneClickListener(this));
            if (this.bindType.equalsIgnoreCase("PH"))
                commitButton.setText(StringRes.phone_bound_action);
            else {
                commitButton.setText(StringRes.email_bound_action);
            }
        } else {
            commitButton.setVisibility(View.VISIBLE);
            otherBindButton.setVisibility(View.VISIBLE);

            if (this.bindType.equalsIgnoreCase("PH")) {
                commitButton.setText(StringRes.phone_unbound_action);
                commitButton.setOnClickListener(new CheckPhoneClickListener(this));
                otherBindButton.setText(StringRes.phone_unbound_other_action);
            } else {
                commitButton.setText(StringRes.email_unbound_action);
                commitButton.setOnClickListener(new CheckEmailClickListener(this));
                otherBindButton.setText(StringRes.email_unbound_other_action);
            }
            otherBindButton.setOnClickListener(new ExitClickListener(this));
        }
        // The safety title is hidden only for non-secret accounts. The secret branch tests for
        // "EM" rather than "PH", so a type that is neither gets the phone text here but the email
        // texts elsewhere.
        if (!this.secretAccount) {
            tvSafetyDesc.setVisibility(View.GONE);
            if (this.bindType.equalsIgnoreCase("PH")) {
                safeDesc.setText(StringRes.phone_safety_description);
            } else {
                safeDesc.setText(StringRes.email_safety_description);
            }
        } else {
            if (this.bindType.equalsIgnoreCase("EM")) {
                safeDesc.setText(StringRes.secret_email_safety_description);
            } else {
                safeDesc.setText(StringRes.secret_phone_safety_description);
            }
        } 
    }
}
