/*
 * Shows note templates in two lists: category names on one side and, on the other, the templates
 * of the selected category, read through a database Cursor. Taps, long presses, popup menus, the
 * search box and the options menu all go through small listener classes back into this fragment's
 * package-private methods. Those methods call dataManager and then rebuild both lists with
 * refreshLists, which calls loadCursors. selectedCategoryIndex is the shared state: callers set
 * it, or reset it to -1, before a refresh, and loadCursors can move it by matching a category
 * name. The fragment owns cursor and closes it before each replacement.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.obtanor.atworkseries.dialog.LayoutDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Assignment;
import com.obtanor.atworkseries.util.ActivityLauncher;

import java.util.ArrayList;

public class TemplateCategoryFragment extends BaseFragment {
    /**
     * The attached activity, cast in onAttach; it receives the chosen template's code when the
     * user picks one from the preview.
     */
    TemplateSelectionListener host;
    /**
     * Cursor over the template rows now shown; it stays null when there are no categories, or when
     * no category is selected and no search text is given.
     */
    Cursor cursor;
    private ListView templateList;
    private ListView categoryList;
    /**
     * Read from the "tf" argument in onCreate; it is passed to the template editor and sent to
     * host as the selection mode.
     */
    String templateFilter;
    /**
     * Category names as the data manager returns them; the name "Default" stands for the empty
     * category string in every query and name match.
     */
    ArrayList<String> categories = new ArrayList<String>();
    /**
     * Passed unchanged to every category and template query.
     */
    String templateType = "";
    /**
     * Position in categories of the selected category, or -1 when none is selected.
     */
    int selectedCategoryIndex = -1;
    /**
     * Written to and restored from instance state under "sort".
     */
    private int sortMode = 0;
    /**
     * True after a category sort, so pressing category sort again flips the order instead of
     * starting over ascending.
     */
    private boolean categorySortActive = false;
    /**
     * True after a template sort, so pressing template sort again flips the order instead of
     * starting over ascending.
     */
    private boolean templateSortActive = false;
    private boolean categorySortAscending = false;
    private boolean templateSortAscending = true;
    /**
     * Tells the shared DeleteConfirmDialogFragment whether its extra is a category name or a
     * template id; each confirm method sets it right before showing the dialog.
     */
    boolean deletingCategory = false;

    /**
     * The id is stored as text under "id", and deleteTemplate parses such a string back with
     * Long.parseLong.
     */
    private void confirmDeleteTemplate(long id, String name) {
        this.deletingCategory = false;
        String msg = this.getActivity().getString(R.string.message_confirm_delete_template, name);
        DeleteConfirmDialogFragment dlg = new DeleteConfirmDialogFragment(this);
        Bundle extras = new Bundle();
        extras.putString("id", String.valueOf(id));
        extras.putString("msg", msg);
        dlg.setArguments(extras);
        dlg.show(this.getFragmentManager(), "confirm_delete");
    }

    /**
     * Builds the preview layout here, with the code rendered as HTML, and hands the finished view
     * to the preview dialog, which adds the use, edit and cancel buttons.
     */
    void showTemplatePreview(long id, String name, String code) {
        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        View textEditView = inflater.inflate(R.layout.dialog_template_preview, null);
        TextView line1View = (TextView) textEditView.findViewById(R.id.text1);
        TextView line2View = (TextView) textEditView.findViewById(R.id.text2);
        line1View.setText(name);
        line2View.setText(Html.fromHtml(code));
        TemplatePreviewDialogFragment dlg = new TemplatePreviewDialogFragment(this, name, textEditView, id, code);
        dlg.show(this.getFragmentManager(), "preview_dialog");
    }

    /**
     * Each item id is tested in turn, so an item that matches none of edit, delete or preview does
     * nothing.
     */
    void handleTemplateMenuItem(MenuItem item, Assignment template, View parentView) {
        if (item.getItemId() == R.id.menu_edit) {
            this.editTemplate(template.getAssignmentId());
        }
        if (item.getItemId() == R.id.menu_delete) {
            confirmDeleteTemplate(template.getAssignmentId(), template.getName());
        }
        if (item.getItemId() == R.id.menu_preview) {
            String name = template.getName();
            String code = template.getCode();
            showTemplatePreview(template.getAssignmentId(), name, code);
        }
    }

    void setSelectedIndex(int selectedIndex) {
        this.selectedCategoryIndex = selectedIndex;
    }

    /**
     * The field is set to null after closing, so a second call does nothing.
     */
    private void closeCursor() {
        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;
        }
    }

    /**
     * Renames a category for the current profile, then reloads both lists with the same category
     * still selected by name, and reports the outcome in a toast.
     */
    void updateTemplate(String oldName, String newName) {
        boolean success = this.dataManager.renameNoteCategory(profile.getId(), oldName, newName);
        if (success) {
            String selectedCategory = null;
            // Example: with categories ["Default","Work"] at index 1, renaming "Work" to "Jobs"
            // makes selectedCategory "Jobs", which loadCursors then finds at its new position.
            if (this.selectedCategoryIndex >= 0) {
                selectedCategory = this.categories.get(this.selectedCategoryIndex);
                // The long press that opens the rename selects the renamed category; it is found
                // again by its new name.
                if (selectedCategory.equals(oldName)) selectedCategory = newName;
                // loadCursors compares "Default" as the empty string, so it is converted here as
                // well.
                if (selectedCategory.equals("Default")) selectedCategory = "";
            }
            // The index is not reset here, so if the name is not found the old position is kept.
            this.refreshLists(selectedCategory, null, null, null);
        }
        this.showToast(success ? getString(R.string.message_update_template_success) : getString(R.string.message_update_template_failed));
    }

    /**
     * Reloads the category names with the filter and sort, turns selectedCategory into an index,
     * and then opens a new template cursor. Example: with categories ["Default","Work"], a
     * selectedCategory of "" sets the index to 0, because "Default" is compared as "", and "Work"
     * sets it to 1. If several names match, the last one wins; if none match, or selectedCategory
     * is null, the index keeps its earlier value.
     */
    private void loadCursors(String selectedCategory, String filter, String sortField, String sortOrder) {
        this.categories = this.dataManager.loadNoteCategories(profile.getId(), templateType, filter, sortField, sortOrder);
        if (selectedCategory != null) {
            for (int i = 0; i < this.categories.size(); i++) {
                String cat = this.categories.get(i);
                if (cat.equals("Default")) cat = "";
                if (cat.equals(selectedCategory)) {
                    this.selectedCategoryIndex = i;
                }
            }
        }


        // The previous cursor is closed first, so with no categories the cursor is null. With no
        // selection, templates are searched across all categories (null category), and only for a
        // non-empty filter.
        this.closeCursor();
        if (this.categories != null && this.categories.size() > 0) {
            if (this.selectedCategoryIndex >= 0) {
                String categoryName = this.categories.get(this.selectedCategoryIndex);
                if (categoryName.equals("Default")) categoryName = "";
                this.cursor =
                        this.dataManager.queryTemplateNotes(profile.getId(), templateType, categoryName, filter, sortField, sortOrder);
            } else {
                if (filter != null && !filter.isEmpty()) {
                    this.cursor =
                            this.dataManager.queryTemplateNotes(profile.getId(), templateType, null, filter, sortField, sortOrder);
                }
            }
        }
    }

    /**
     * Rebuilds both adapters from fresh data. The template cursor comes from loadCursors with the
     * same filter, sort field and order.
     */
    final void refreshLists(String selectedCategory, String filter, String sortField, String sortOrder) {
        // Loading comes first because the adapters below read the categories list and cursor that
        // it replaces.
        this.loadCursors(selectedCategory, filter, sortField, sortOrder);
        // categories may now be a different list object, so the category adapter is rebuilt over
        // it.
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_templates_category, R.id.text1, this.categories);
        this.categoryList.setAdapter(listAdapter);

        // Both branches give the template list a new adapter over the current cursor; a null
        // cursor gives an empty list.
        if (this.selectedCategoryIndex >= 0) {
            TemplateCursorAdapter cursorAdapter = new TemplateCursorAdapter(this, this.getActivity(), cursor);
            this.templateList.setAdapter(cursorAdapter);
        } else {
            TemplateCursorAdapter cursorAdapter = new TemplateCursorAdapter(this, this.getActivity(), cursor);
            this.templateList.setAdapter(cursorAdapter);
        }
    }

    /**
     * Uses the same dialog as template deletion, but sets the flag to true and stores the category
     * name itself under "id".
     */
    final void confirmDeleteCategory(String categoryName) {
        this.deletingCategory = true;
        String msg = this.getActivity().getString(R.string.message_confirm_delete_template, categoryName);
        DeleteConfirmDialogFragment dlg = new DeleteConfirmDialogFragment(this);
        Bundle extras = new Bundle();
        extras.putString("id", categoryName);
        extras.putString("msg", msg);
        dlg.setArguments(extras);
        dlg.show(this.getFragmentManager(), "confirm_delete");
    }

    /**
     * The rename layout is chosen through LayoutDialog's layout key, and the dialog prefills and
     * wires it in setupView.
     */
    final void showRenameCategoryDialog(String categoryName) {
        LayoutDialog dlg = new CategoryRenameDialogFragment(this, categoryName);
        Bundle extras = new Bundle();
        extras.putInt(LayoutDialog.LAYOUT_ID_KEY, R.layout.note_tpl_category_rename);
        dlg.setArguments(extras);

        dlg.show(this.getFragmentManager(), "category_dialog");
    }

    /**
     * Starts template creation in the selected category, or in "" when none is selected;
     * onActivityResult handles request code 8.
     */
    protected void addTemplate() {
        String selectedCategory = "";
        if (this.selectedCategoryIndex != -1) {
            selectedCategory = this.categories.get(this.selectedCategoryIndex);
        }
        // 8 is the request code for adding a template
        ActivityLauncher.editTemplateCategory(this, this.templateFilter, selectedCategory, 8);
    }

    /**
     * The labels are ordered rename then delete, which matches the positions that
     * CategoryActionListener checks.
     */
    protected void showCategoryActions(int position, long id) {
        String[] actions = {getString(R.string.title_rename), getString(R.string.title_delete)};
        String categoryName = this.categories.get(position);
        new AlertDialog.Builder(this.getActivity()).setTitle(getString(R.string.title_category_actions)).setItems(actions, new CategoryActionListener(this, categoryName)).create().show();
    }

    /**
     * The popup is anchored at the row's action button, and its item clicks go to
     * handleTemplateMenuItem.
     */
    protected void showTemplateActions(Assignment template, View parentView) {
        PopupMenu popup = new PopupMenu(this.getActivity(), parentView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.template_actions, popup.getMenu());
        popup.setOnMenuItemClickListener(new TemplateMenuItemClickListener(this, template, parentView));
        popup.show();
    }

    /**
     * Closes the old cursor, queries the tapped category's templates with no filter or sort, and
     * sets a new adapter; the category list is not reloaded.
     */
    protected void selectCategory(int position) {
        this.selectedCategoryIndex = position;
        String categoryName = this.categories.get(this.selectedCategoryIndex);
        if (categoryName.equals("Default")) categoryName = "";
        this.closeCursor();
        this.cursor =
                this.dataManager.queryTemplateNotes(profile.getId(), templateType, categoryName, null, null, null);
        TemplateCursorAdapter cursorAdapter = new TemplateCursorAdapter(this, this.getActivity(), cursor);
        this.templateList.setAdapter(cursorAdapter);
    }

    protected void editTemplate(long id) {
        // 9 is the request code for editing a template
        ActivityLauncher.editTemplateForCustomer(this, id, this.templateFilter, 9);
    }

    /**
     * The template is read before it is deleted, so its detail can still be passed afterwards as
     * the category to reselect. An id that is not numeric throws NumberFormatException.
     */
    public void deleteTemplate(String id) {
        Assignment template = this.dataManager.loadTemplateNote(Long.parseLong(id));
        boolean success = this.dataManager.deleteTemplateNote(Long.parseLong(id));
        if (success) {
            // Reset here so that only a name match in loadCursors selects a category again.
            this.selectedCategoryIndex = -1;
            this.refreshLists(template.getDetail(), null, null, null);
        }
        this.showToast(success ? getString(R.string.message_delete_template_success) : getString(R.string.message_delete_template_failed));
    }

    /**
     * Deletes the category for this profile and template type, then clears the selection and
     * reloads both lists with no filter or sort.
     */
    public void deleteCategory(String categoryName) {
        boolean success = this.dataManager.deleteNoteCategory(profile.getId(), this.templateType, categoryName);
        if (success) {
            this.selectedCategoryIndex = -1;
            this.refreshLists(null, null, null, null);
        }
        this.showToast(success ? getString(R.string.message_delete_category_success) : getString(R.string.message_delete_category_failed));
    }

    @Override
    public int getTitleRes() {
        return R.string.blank;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request codes: 8 = add template, 9 = edit template; action 3 = template deleted
        if (resultCode == Activity.RESULT_OK) {
            // On success the selection is cleared and the category named in the "tpl_category"
            // extra is selected again by name; data and its extras must be non-null here.
            this.selectedCategoryIndex = -1;
            String category = data.getExtras().getString("tpl_category");
            this.refreshLists(category, null, null, null);
            if (requestCode == 8)
                this.showToast(this.getString(R.string.message_add_template_success));
            if (requestCode == 9) {
                int action = data.getExtras().getInt("action");
                if (action == 3) {
                    this.showToastResource(R.string.message_delete_template_success);
                } else {
                    this.showToastResource(R.string.message_update_template_success);
                }
            }
        } else if (resultCode != Activity.RESULT_CANCELED) {
            // Any result other than OK or CANCELED counts as a failure, and a cancel shows
            // nothing.
            if (requestCode == 8)
                this.showToastResource(R.string.message_add_template_failed);
            if (requestCode == 9) {
                // For request code 9 the failure path also reads the action extra, so the returned
                // Intent must carry extras here too.
                int action = data.getExtras().getInt("action");
                if (action == 3) {
                    this.showToastResource(R.string.message_delete_template_failed);
                } else {
                    this.showToastResource(R.string.message_update_template_failed);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement TemplateSelectionListener, or this cast throws
        // ClassCastException.
        host = (TemplateSelectionListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            this.templateFilter = args.getString("tf");
        }
        if (savedInstanceState != null) {
            // Restored before loadCursors below, so the template cursor is opened for the saved
            // category position.
            this.selectedCategoryIndex = savedInstanceState.getInt("selectedCategoryIndex");
            this.sortMode = savedInstanceState.getInt("sort");
        }
        // Runs before onCreateView, which then binds the lists to the categories and cursor loaded
        // here.
        loadCursors(null, null, null, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.note_templates, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.hint_type_to_search));
        // Each change to the search text reloads both lists through TemplateSearchListener.
        searchView.setOnQueryTextListener(new TemplateSearchListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_templates_category, null);

        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_templates_category, R.id.text1, this.categories);
        this.categoryList = (ListView) v.findViewById(R.id.list1);
        this.categoryList.setAdapter(listAdapter);
        // Single choice mode keeps the tapped category marked in the list.
        this.categoryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.categoryList.setOnItemClickListener(new CategoryItemClickListener(this));
        this.categoryList.setOnItemLongClickListener(new CategoryItemLongClickListener(this));

        this.templateList = (ListView) v.findViewById(R.id.list2);
        // cursor may be null here, which gives an empty template list until a category is tapped
        // or search text is typed.
        TemplateCursorAdapter cursorAdapter = new TemplateCursorAdapter(this, this.getActivity(), cursor);
        this.templateList.setAdapter(cursorAdapter);
        this.templateList.setOnItemClickListener(new TemplateItemClickListener(this));
        this.registerForContextMenu(this.templateList);

        if (this.selectedCategoryIndex > 0) {
            this.setSelectedIndex(this.selectedCategoryIndex);
        }

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Example: the first press sorts ascending, and each further press in a row flips the
        // order, giving "desc" and then "asc" again. The selection is cleared because category
        // positions can change.
        if (item.getItemId() == R.id.menu_sort_category) {
            if (this.categorySortActive) {
                this.categorySortAscending = !this.categorySortAscending;
            } else {
                this.categorySortAscending = true;
            }
            this.categorySortActive = true;
            this.selectedCategoryIndex = -1;
            this.refreshLists(null, null, "category", !this.categorySortAscending ? "desc" : "asc");
            return true;
        }
        if (item.getItemId() == R.id.menu_sort_template) {
            if (this.templateSortActive) {
                this.templateSortAscending = !this.templateSortAscending;
            } else {
                this.templateSortAscending = true;
            }
            // Switching to template sort means the next press of category sort starts ascending
            // again.
            this.categorySortActive = false;
            this.templateSortActive = true;
            // The selected category is looked up again by name, so its templates are listed sorted.
            String selectedCategory = null;
            if (this.selectedCategoryIndex >= 0) {
                selectedCategory = this.categories.get(this.selectedCategoryIndex);
                if (selectedCategory.equals("Default")) selectedCategory = "";
            }
            this.selectedCategoryIndex = -1;
            this.refreshLists(selectedCategory, null, "template", !this.templateSortAscending ? "desc" : "asc");
            return true;
        }
        if (item.getItemId() == R.id.menu_add) {
            this.addTemplate();
            return true;
        }
        if (item.getItemId() == R.id.menu_cancel) {
            this.getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the selected category after the fragment is
        // recreated.
        outState.putInt("selectedCategoryIndex", this.selectedCategoryIndex);
        outState.putInt("sort", this.sortMode);
    }
}
