/*
 * Runs a multi-select contact picker: a cursor from loadCursor feeds ContactCursorAdapter, taps
 * toggle ResultUnit entries in selectedUnits, and the title counts picked rows against listed
 * rows. A tap never changes the cursor, only selectedUnits, and notifyDataSetChanged lets the
 * adapter redraw its check boxes from that list. Select all and refresh go to SelectAllListener
 * and RefreshClickListener, which share this activity's fields.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;

import java.util.ArrayList;

/**
 * Picks phone contacts: the address book's numbers, each once, with a check box per row and
 * "select all"; Done returns the picked ones as "selected_units".
 */
public class PhoneContactsListActivity extends Activity {
    public static final String[] COLUMNS = {"_id", "number", "name"};
    /**
     * Both names refer to the same array object.
     */
    public static final String[] COLUMN_NAMES = COLUMNS;
    /**
     * Keeps picks in tap order; a number appears at most once, because the click handler adds only
     * when no entry has the same number, ignoring case.
     */
    ArrayList<ResultUnit> selectedUnits = new ArrayList<>();
    ContactCursorAdapter adapter;
    LayoutInflater layoutInflater;
    private TextView titleView;

    public static class ResultUnit implements Parcelable {
        public static final Parcelable.Creator<ResultUnit> CREATOR = new ResultUnitCreator();
        public String number;
        public String name;

        public ResultUnit() {
        }

        /**
         * Reads number then name, the order writeToParcel writes them; changing one side alone
         * would misread the fields.
         */
        ResultUnit(Parcel source) {
            number = source.readString();
            name = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(number);
            dest.writeString(name);
        }
    }

    /** The address book's phone numbers (id, number, name), each number once, at most max of them (0: all). */
    static Cursor loadCursor(Context context, int max, String filter) {
        // The filter goes in as a bound argument wrapped in %, so "an" becomes "%an%" and matches
        // any name containing it; a null filter selects every phone row.
        String selection = filter == null ? null : ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?";
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                selection, filter == null ? null : new String[] {"%" + filter + "%"},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // A null from the resolver is passed on rather than wrapped.
        return cursor == null ? null : new UniquePhoneCursor(context, cursor, max);
    }

    Cursor queryContacts(String filter) {
        return loadCursor(this, 0, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.phone_contacts_list);
        layoutInflater = getLayoutInflater();
        titleView = (TextView) findViewById(IdRes.contacts_title);
        adapter = new ContactCursorAdapter(this, this);
        ListView list = (ListView) findViewById(IdRes.contacts_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Columns are read by position: 1 is the number and 2 the name, matching the id,
            // number, name projection.
            Cursor cursor = (Cursor) adapter.getItem(position);
            String number = cursor.getString(1);
            ResultUnit found = null;
            // The loop keeps the last match, which is the only one the add rule allows.
            for (ResultUnit unit : selectedUnits) if (unit.number.equalsIgnoreCase(number)) found = unit;
            if (found != null) {
                selectedUnits.remove(found);
            } else {
                ResultUnit unit = new ResultUnit();
                unit.number = number;
                unit.name = cursor.getString(2);
                selectedUnits.add(unit);
            }
            updateSelectionState();
            adapter.notifyDataSetChanged();
        });
        ((CheckBox) findViewById(IdRes.contacts_select_all)).setOnCheckedChangeListener(new SelectAllListener(this));
        findViewById(IdRes.contacts_refresh).setOnClickListener(new RefreshClickListener(this));
        findViewById(IdRes.contacts_done).setOnClickListener(view -> {
            // Returns RESULT_OK with the list even when nothing is picked.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selected_units", selectedUnits));
            finish();
        });
        // The cursor is set after every listener is in place, and refreshTitle follows so the row
        // count reflects the loaded contacts.
        adapter.changeCursor(loadCursor(this, 0, null));
        refreshTitle();
    }

    void refreshTitle() {
        // With 3 picked out of 120 rows, contacts_selected is formatted with 3 and 120.
        titleView.setText(getString(StringRes.contacts_selected, selectedUnits.size(), adapter.getCount()));
    }

    void updateSelectionState() {
        refreshTitle();
    }
}
