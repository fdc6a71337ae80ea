/*
 * Adapter that shows the rows of the fragment's template cursor: newView inflates a row layout,
 * and bindView fills it with the row's name and id and wires its popup button to the template
 * actions menu. Each bind reads the tn_name, _id and tn_text columns into a new Assignment, which
 * the popup listener keeps for later.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Assignment;

class TemplateCursorAdapter extends CursorAdapter {
    final TemplateCategoryFragment fragment;

    public TemplateCursorAdapter(TemplateCategoryFragment fragment, Context context, Cursor c) {
        super(context, c);
        this.fragment = fragment;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TemplateRowViewHolder holder = new TemplateRowViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.tpl_name);
        holder.popupButton = (ImageView) view.findViewById(R.id.tpl_popup);
        holder.idField = (EditText) view.findViewById(R.id.tpl_id);
        holder.categoryField = (EditText) view.findViewById(R.id.tpl_category);
        view.setTag(holder);

        String name = AppDatabase.getStringColumn(cursor, "tn_name");
        long id = AppDatabase.getLongColumn(cursor, "_id");
        String code = AppDatabase.getStringColumn(cursor, "tn_text");

        // The Assignment carries only the id, name and code, which is enough for the edit, delete
        // and preview actions in the popup menu.
        Assignment templateNote = new Assignment();
        templateNote.setAssignmentId(id);
        templateNote.setName(name);
        templateNote.setCode(code);

        holder.nameView.setText(name);
        holder.idField.setText(id + "");

        ImageView popupBtn = holder.popupButton;
        // A focusable child inside a ListView row stops the row itself from getting item clicks,
        // so the button is made unfocusable and row taps still open the preview.
        popupBtn.setFocusable(false);
        popupBtn.setFocusableInTouchMode(false);
        popupBtn.setOnClickListener(new TemplateActionsClickListener(this, templateNote, popupBtn));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_template_actions, null);
        return view;
    }
}
