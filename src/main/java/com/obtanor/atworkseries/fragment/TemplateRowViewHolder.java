/*
 * Holds the views of one template row; TemplateCursorAdapter fills it and stores it as the row's
 * tag.
 */
package com.obtanor.atworkseries.fragment;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

class TemplateRowViewHolder {
    TextView nameView;
    ImageView popupButton;
    EditText categoryField;
    EditText idField;
}
