/*
 * Fills phone-contact list rows from a cursor, with name, number and check box, and answers
 * section-index queries for fast scrolling. newView inflates a row and stores its subviews in a
 * ContactViewHolder tag, and bindView reads that tag back to fill the row. In the cursor, column 1
 * is the number and column 2 is the name. Filter queries are passed to activity.queryContacts on a
 * background thread.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;

class ContactCursorAdapter extends CursorAdapter implements SectionIndexer {
    public ContactCursorAdapter(PhoneContactsListActivity a, Context context) {
        super(context, null, false);
        this.activity = a;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ContactViewHolder holder = (ContactViewHolder)view.getTag();
        String name = cursor.getString(2);
        String number = cursor.getString(1);
        boolean selected = false;

        // A row is checked when its number matches any selected unit, ignoring case, so the scan
        // for each row grows with the number of selections.
        for (PhoneContactsListActivity.ResultUnit unit : activity.selectedUnits) {
            if (unit.number.equalsIgnoreCase(number)) {
                selected = true;
                break;
            }
        }

        if (selected) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // With no name, the number moves into the name slot and the number line is left blank.
        if (TextUtils.isEmpty(name)) {
            name = number;
            number = "";
        }

        holder.nameView.setText(name);
        holder.numberView.setText(number);
        view.setBackgroundResource(DrawableRes.contactItemBackground);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
    }

    @Override
    public int getPositionForSection(int section) {
        // Without an indexer both lookups report -1, and getSections lists a single blank section.
        return sectionIndexer == null ? -1 : sectionIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexer == null ? -1 : sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return sectionIndexer == null ? new String[] {" "} : sectionIndexer.getSections();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = activity.layoutInflater.inflate(LayoutRes.contactListItem, parent, false);
        ContactViewHolder holder = new ContactViewHolder();
        holder.nameView = (TextView)view.findViewById(IdRes.contactName);
        holder.numberView = (TextView)view.findViewById(IdRes.contactNumber);
        holder.checkBox = (CheckBox)view.findViewById(IdRes.contactCheck);
        view.setTag(holder);
        return view;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Runs on a worker thread when the adapter's filter is used, and the returned cursor
        // replaces the current one.
        return activity.queryContacts(constraint.toString());
    }

    final PhoneContactsListActivity activity;
    private SectionIndexer sectionIndexer;
}
