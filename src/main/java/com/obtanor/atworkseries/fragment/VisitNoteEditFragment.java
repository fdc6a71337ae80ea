/*
 * Edits one text field of a visit record and manages the files attached to that field. A card
 * shows the field's value as HTML; tapping it opens an editor whose result is written back to the
 * record, and a long press offers to save the value as a template. Picture, audio, drawing and
 * video results arrive in onActivityResult, keyed by request code. Each handler copies the file
 * into the record's folder, inserts or updates an attachment row, reloads the list from the
 * database and redraws the grid. Grid taps, menu actions and confirmation dialogs call back into
 * this fragment through small listener classes that hold it as owner.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.kbeanie.imagechooser.api.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.dialog.FileEditDialog;
import com.obtanor.atworkseries.dialog.MoveToDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fingerpaint.FingerPaint;
import com.obtanor.atworkseries.model.Attachment;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.ui.ImageChooserActivity;
import com.obtanor.atworkseries.ui.VideoChooserActivity;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.widgets.ExpandableHeightGridView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.view.CardView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VisitNoteEditFragment extends BaseVisitFragment {
	private FileListAdapter attachmentAdapter;
	private ExpandableHeightGridView attachmentGrid;
	/**
	 * Timestamp pattern for new file names, set in onCreate. It resolves only to the second, so
	 * two files of the same kind copied within one second get the same name.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Grid positions and menu indexes are used directly as indexes into this list. Every add,
	 * replace, delete or reload swaps in a fresh list from the database.
	 */
	ArrayList<Attachment> attachments;
	DisplayImageOptions displayOptions;
	/**
	 * Both this and columnName are set from the same "col" argument. This one names the record
	 * column that the text is saved to, and columnName tags and selects the attachments.
	 */
	private String valueColumn;
	private String columnName;
	private Drawable collapseIcon;
	private Drawable expandIcon;
	private String title;
	private String value;
	private String hint;
	/**
	 * Row id of the record being edited, from the "id" argument. It keys the text update, the
	 * attachment queries and the files folder.
	 */
	private long recordId;
	/**
	 * Built in onCreateView; refreshTextCard reads it, so that method cannot run before the view
	 * exists.
	 */
	private Card card;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	@Override
	public int getTitleRes() {
		return R.string.blank;
	}


	/**
	 * Chooses the action from the attachment's type. Images (2) and drawings (5) open the file
	 * viewer by id, while types 1, 3 and 4 go to their own tap handlers. Any other type does
	 * nothing.
	 */
	protected void onAttachmentClick(int index) {
		Attachment attachment = attachments.get(index);
		int attType = attachment.getType();
		long id = attachment.getId();
		switch (attType) {
			case 1:
				handleNoteTap(id);
				break;
			case 2:
				showAttachment(id);
				break;
			case 3:
				handleAudioTap(id);
				break;
			case 4:
				handleVideoTap(id);
				break;
			case 5:
				showAttachment(id);
				break;

			default:
				break;
		}

	}
	protected void editAttachment(int index) {
		editAttachmentTitle(attachments.get(index));
	}
	/**
	 * Forces the grid visible, because toggleGrid(true) never hides it, and then redraws it.
	 * Called after every add, replace and delete, including calls that changed nothing.
	 */
	protected void refreshAttachments() {
		toggleGrid(true);
		attachmentAdapter.notifyDataSetChanged();
	}
	/**
	 * Builds the text card from the card_visit_text_edit layout, with a header that shows the
	 * title argument.
	 */
	protected Card createCardView() {
		Card card = new Card(getActivity(),R.layout.card_visit_text_edit);
		CardHeader cardhead = new CardHeader(getActivity());
		cardhead.setTitle(title);
		card.addCardHeader(cardhead);
		return card;
	}

	/**
	 * Packs the current value, title and hint for the card editor. saveTextFromIntent reads the
	 * edited value back under the same key that the value is stored under here.
	 */
	public Bundle getEditorArguments() {
		Bundle b = new Bundle();
		b.putString("2131362132", value);
		b.putString("2131362130", title);
		b.putString("2131361815", hint);
		return b;
	}
	/**
	 * Reached from a long press on the text card. The message goes into the dialog's arguments
	 * under "msg", and confirming calls saveAs.
	 */
	protected void confirmSaveAs() {
		String message = getActivity().getString(R.string.message_confirm_saveas_template);
		ConfirmDialog dialog = new SaveAsConfirmDialog(this);
		Bundle b = new Bundle();
		b.putString("msg", message);
		dialog.setArguments(b);
		dialog.show(getFragmentManager(), "confirm_saveas");
	}


	
	/**
	 * Hands the current text value to the template editor with request code 7.
	 */
	public void saveAs() {
		ActivityLauncher.editTemplateValue(this, value, 7);
	}
	
	/**
	 * Reloads the list from the database and notifies the grid's adapter. Unlike
	 * refreshAttachments, it leaves the grid's visibility and the show/hide button as they are.
	 */
	public void reloadAttachments() {
		attachments = dataManager.loadAttachments(profile.getCompanyId(), recordId, columnName);
		FileListAdapter adapter = (FileListAdapter) attachmentGrid.getAdapter();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


	}


	/**
	 * Routes each result by the request code its launcher used: 1 is the card text editor, 2 a new
	 * picture, 3 a replaced picture, 4 a new video, 5 a replaced video, 6 an audio recording, 8 a
	 * new drawing and 9 a redrawn drawing. Every branch ignores results that are not RESULT_OK and
	 * results with a null intent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
			case 1:
				// The card opens the editor with type 5, so only a result that echoes type 5 is
				// saved as the note text. A missing type reads as 0 and is ignored.
				if (resultCode == Activity.RESULT_OK && intent != null && intent.getIntExtra("type",0) == 5) {
					saveTextFromIntent(intent);
				}
				break;
			case 6:
				if (resultCode == Activity.RESULT_OK && intent != null) {
					String path = intent.getStringExtra("path");
					addAudioAttachment(path);
				}
				break;
			case 2:
				if (resultCode == Activity.RESULT_OK && intent != null) {
					String path = intent.getStringExtra("image_path");
					if (AppUtils.isNotBlank(path)) {
						addImageAttachment(path, 2);
					}
				}
				break;
			case 3:
				if (resultCode == Activity.RESULT_OK && intent != null) {
					String path = intent.getStringExtra("image_path");
					// The list index travels as a string extra. For example, index 3 was sent as
					// "3" and is parsed back to 3 here to pick the attachment to replace.
					String indexString = intent.getStringExtra("data");
					if (AppUtils.isNotBlank(path)) {
						replaceAttachmentImage(Integer.valueOf(indexString), path);
					}
				}
				break;
			case 5:
				if (resultCode == Activity.RESULT_OK && intent != null) {
					String path = intent.getStringExtra("path");
					String indexString = intent.getStringExtra("data");
					if (AppUtils.isNotBlank(path)) {
						replaceAttachmentFile(Integer.valueOf(indexString), path);
					}
				}
				break;
			case 4:
				if (resultCode == Activity.RESULT_OK && intent != null) {
					String path = intent.getStringExtra("path");
					if (AppUtils.isNotBlank(path)) {
						addVideoAttachment(path);
					}
				}
				break;
			case 8:
				if (resultCode == Activity.RESULT_OK && intent != null) {
					String path = intent.getStringExtra("out");
					if (AppUtils.isNotBlank(path)) {
						// Drawings go through the same copy routine as pictures but are stored
						// with type 5, which later selects FingerPaint when the attachment is
						// changed.
						addImageAttachment(path, 5);
					}
				}
				break;
			case 9:
				if (resultCode == Activity.RESULT_OK && intent != null) {
					String path = intent.getStringExtra("out");
					String indexString = intent.getStringExtra("data");
					if (AppUtils.isNotBlank(path)) {
						// A redrawn drawing replaces the old file through the picture routine, at
						// the index that FingerPaint was given.
						replaceAttachmentImage(Integer.valueOf(indexString), path);
					}
				}
				break;
		}
	}


	/**
	 * Stores the edited text in valueColumn of row recordId, then re-renders the card.
	 */
	private void saveTextFromIntent(Intent intent) {
		value = intent.getStringExtra("2131362132");
		ContentValues input = new ContentValues();
		input.put("_id", recordId);
		input.put(valueColumn, value);
		dataManager.updateProject(input);
		refreshTextCard();
	}
	/**
	 * Copies the chosen file into the record's folder under a new timestamped name that keeps its
	 * extension. It then inserts a row of the given type (2 for pictures, 5 for drawings), tagged
	 * with this column. If storage is not mounted, only a message is shown. If the copy fails,
	 * nothing is inserted or refreshed.
	 */
	private void addImageAttachment(String path, int attType) {
		if (!AppUtils.isExternalStorageMounted()) {
			showMessage(getString(R.string.msg_sdcard_is_not_writable));
		} else {
			Task task = dataManager.loadProject(recordId);
			// The target folder depends on the company, the task's item id and the record id.
			File dir = AppUtils.getFilesFolder(getActivity(), profile.getCompanyId(), task.getItem().getId(), recordId);
			File original = new File(path);
			String ext = FileUtils.getFileExtension(original.getName());
			String fname = "pic_" + dateFormat.format(new Date()) + "." + ext;
			File copy = new File(dir, fname);
			if (AppUtils.copyFile(original, copy)) {
				ContentValues input = new ContentValues();
				input.put("att_co_id", profile.getCompanyId());
				input.put("att_title", "");
				input.put("att_desc",profile.getCompanyId());
				// The row stores a path relative to the app, built from the folder and the copy's
				// name.
				input.put("att_path", AppUtils.toAppRelativePath(getActivity(), dir.getPath() + "/" + copy.getName()));
				input.put("att_type", attType);
				input.put("att_refid", task.getTaskId());
				input.put("att_reftype","event");
				input.put("att_reftag", columnName);
				input.put("pub", 1);
				dataManager.insertAttachment(input);
				attachments = dataManager.loadAttachments(profile.getCompanyId(), recordId, columnName); //update from the db
				refreshAttachments();
			}
		}

	}
	/**
	 * The old file is removed only after the row points at the new copy. The row's path changes
	 * only if the copy succeeds, and the list is reloaded only if the update succeeds.
	 */
	private void replaceAttachmentImage(int index, String path) {
		if (!AppUtils.isExternalStorageMounted()) {
			showMessage(getString(R.string.msg_sdcard_is_not_writable));
		} else {
			Task task = dataManager.loadProject(recordId);
			File dir = AppUtils.getFilesFolder(getActivity(), profile.getCompanyId(), task.getItem().getId(), recordId);
			File source = new File(path);
			Attachment oldAtt = attachments.get(index);
			File old = new File(oldAtt.getPath().replace("file://", ""));
			String ext = FileUtils.getFileExtension(source.getName());
			String fname = "pic_" + dateFormat.format(new Date()) + "." + ext;
			File copy = new File(dir, fname);
			if (AppUtils.copyFile(source, copy)) {
				ContentValues input = new ContentValues();
				input.put("att_path", AppUtils.toAppRelativePath(getActivity(),dir.getPath() + "/" + copy.getName()));
				input.put("_id",oldAtt.getId());
				boolean successful = dataManager.updateAttachment(input);
				if (successful) {
					// The old file is kept when the new copy has the same absolute path, which
					// happens when both names come from the same second. Deleting it then would
					// remove the new copy.
					if (old.exists() && !old.getAbsolutePath().equals(copy.getAbsolutePath())) {
						old.delete();
					}
					attachments = dataManager.loadAttachments(profile.getCompanyId(), recordId, columnName); //update from the db
				}
				// Runs even when the update fails, so the grid is redrawn from the unchanged list.
				refreshAttachments();
			}
		}
	}
	private void replaceAttachmentFile(int index, String path) {
		if (!AppUtils.isExternalStorageMounted()) {
			showMessage(getString(R.string.msg_sdcard_is_not_writable));
		} else {
			Task task = dataManager.loadProject(recordId);
			File dir = AppUtils.getFilesFolder(getActivity(), profile.getCompanyId(), task.getItem().getId(), recordId);
			File original = new File(path);
			// Unlike pictures, the copy keeps the chosen file's own name instead of a timestamped
			// one.
			File copy = new File(dir, original.getName());
			if (AppUtils.copyFile(original, copy)) {
				Attachment oldAtt = attachments.get(index);
				ContentValues input = new ContentValues();
				input.put("_id",oldAtt.getId());
				input.put("att_path", AppUtils.toAppRelativePath(getActivity(), copy.getPath()));
				boolean successful = dataManager.updateAttachment(input);
				if (successful) {
					attachments = dataManager.loadAttachments(profile.getCompanyId(), recordId, columnName); //update from the db
				}
				refreshAttachments();
			}
		}
	}
	/**
	 * Copies the chosen video into the record folder as video_ plus the timestamp plus .3gp, and
	 * inserts a type 4 row. The list is reloaded only when the insert returns a positive id, but
	 * the grid is redrawn either way.
	 */
	private void addVideoAttachment(String path) {
		if (!AppUtils.isExternalStorageMounted()) {
			showMessage(getString(R.string.msg_sdcard_is_not_writable));
		} else {
			Task task = dataManager.loadProject(recordId);
			File dir = AppUtils.getFilesFolder(getActivity(), profile.getCompanyId(), task.getItem().getId(), recordId);
			File original = new File(path);
			String fname = "video_" + dateFormat.format(new Date()) + ".3gp";
			File copy = new File(dir, fname);
			if (AppUtils.copyFile(original, copy)) {
				ContentValues input = new ContentValues();
				input.put("att_co_id", profile.getCompanyId());
				input.put("att_title", "");
				input.put("att_desc",profile.getCompanyId());
				input.put("att_path", AppUtils.toAppRelativePath(getActivity(), dir.getPath() + "/" + copy.getName()));
				input.put("att_type", 4);
				input.put("att_refid", task.getTaskId());
				input.put("att_reftype","event");
				input.put("att_reftag", columnName);
				input.put("pub", 1);
				long attId  = dataManager.insertAttachment(input);
				if (attId > 0) {
					attachments = dataManager.loadAttachments(profile.getCompanyId(), recordId, columnName); //update from the db
				}
				refreshAttachments();

			}
		}
	}

	private void addAudioAttachment(String path) {
		if (!AppUtils.isExternalStorageMounted()) {
			showMessage(getString(R.string.msg_sdcard_is_not_writable));
		} else {
			Task task = dataManager.loadProject(recordId);
			File original = new File(path);
			File dir = AppUtils.getFilesFolder(getActivity(), profile.getCompanyId(), task.getItem().getId(), recordId);
			// Recordings are always stored as audio_ plus the timestamp plus .mp4, and the row
			// gets type 3.
			String fname = "audio_" + dateFormat.format(new Date()) + ".mp4";
			File copy = new File(dir, fname);
			boolean success = AppUtils.copyFile(original, copy);
			// The source file is deleted right after the copy attempt, whether or not the copy
			// succeeded.
			original.delete();
			if (success) {
				ContentValues input = new ContentValues();
				input.put("att_co_id", profile.getCompanyId());
				input.put("att_title",  "");
				input.put("att_desc",profile.getCompanyId());
				input.put("att_path", AppUtils.toAppRelativePath(getActivity(), dir.getPath() + "/" + copy.getName()));
				input.put("att_type", 3);
				input.put("att_refid", task.getTaskId());
				input.put("att_reftype","event");
				input.put("att_reftag", columnName);
				input.put("pub", 1);
				dataManager.insertAttachment(input);
				attachments = dataManager.loadAttachments(profile.getCompanyId(), recordId, columnName); //update from the db
				refreshAttachments();
			}
		}
	}

	private void handleAudioTap(long id) {
	}

	private void handleNoteTap(long id) {
	}

	private void handleVideoTap(long id) {
	}

	/**
	 * Flips the attachment's shared flag through the data manager and reloads the list only if
	 * that call reports success.
	 */
	private void makePublic(long id) {
		boolean success = dataManager.toggleAttachmentShared(id);
		if (success) {
			reloadAttachments();
		}
	}

	/**
	 * Renders the value as HTML into the card's text view; a null value clears the text.
	 */
	private void refreshTextCard() {
		View cardView = card.getCardView();
		TextView textValue = (TextView) cardView.findViewById(R.id.visit_text_value);
		CharSequence cv = null;
		if (value != null) {
			cv = Html.fromHtml(value);
		}
		textValue.setText(cv);
		// Makes the card view redraw itself with the updated text.
		card.getCardView().refreshCard(card);
	}


	/**
	 * Deletes the row first and removes the file only when at least one row was deleted, so a
	 * failed delete leaves both in place. The entry is read by index before the list is reloaded,
	 * because the reload can shift indexes.
	 */
	protected void deleteAttachment(final long id, int index) {

		Attachment att = attachments.get(index);
		int count = dataManager.deleteAttachment(id);
		if (count > 0) {
			String path = att.getPath();
			path = path.replace("file://", "");
			File file = new File (path);
			if (file.exists()) {
				file.delete();
			}
			attachments = dataManager.loadAttachments(profile.getCompanyId(), recordId, columnName);

		}
		refreshAttachments();

	}

	/**
	 * Opens the title dialog for the attachment's id. When the dialog reports a save,
	 * AttachmentChangeListener reloads the list.
	 */
	protected void editAttachmentTitle(Attachment attachment) {
		FileEditDialog fileEdit = FileEditDialog.newInstance(getActivity(),dataManager,attachment.getId());
		fileEdit.setListener(new AttachmentChangeListener(this));
		fileEdit.show(getFragmentManager(),"title_dialog");

	}

	// Handles the context menu chosen for an attachment of the grid.
	boolean handleAttachmentMenu(MenuItem item, Attachment attachment, int index) {
		// Returns false only for items not listed here, so the caller can pass them on. The change
		// item reports handled even for types that have no replace action.
		boolean handled;
		if (item.getItemId() == R.id.menu_edit) {
			editAttachmentTitle(attachments.get(index));
			handled = true;
		} else if (item.getItemId() == R.id.menu_open_external) {
			openAttachmentExternal(attachment);
			handled = true;
		} else if (item.getItemId() == R.id.menu_moveto) {
			MoveToDialog.showMoveTo(this, attachment);
			handled = true;
		} else if (item.getItemId() == R.id.menu_public) {
			makePublic(attachment.getId());
			handled = true;
		} else if (item.getItemId() == R.id.menu_change) {
			// Picks the replace action by type. Pictures reopen the image chooser (code 3), videos
			// open the video chooser (code 5), and drawings open FingerPaint with the current path
			// as input (code 9). Each one passes the index as a string.
			switch (attachments.get(index).getType()) {
				case 2:
					openImageChooserFor(index);
					break;
				case 4:
					openVideoChooserFor(index);
					break;
				case 5:
					Intent intent = new Intent(getActivity(), FingerPaint.class);
					intent.putExtra("in", attachment.getPath());
					intent.putExtra("data", index+"");
					startActivityForResult(intent, 9);
					break;
				default:
					break;
			}
			handled = true;
		} else if (item.getItemId() == R.id.menu_delete) {
			confirmDelete(attachment.getId(), index);
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Picks a new picture; the result comes back under code 2 and is added as a new attachment.
	 */
	public void openImageChooser() {
		Intent intent = new Intent(getActivity(), ImageChooserActivity.class);
		startActivityForResult(intent, 2);
	}

	/**
	 * Opens the same chooser with the list index attached, so result code 3 replaces that entry
	 * instead of adding a new one.
	 */
	public void openImageChooserFor(int index) {
		Intent intent = new Intent(getActivity(), ImageChooserActivity.class);
		intent.putExtra("data", index+"");
		startActivityForResult(intent, 3);
	}

	public void openVideoChooserFor(int index) {
		Intent intent = new Intent(getActivity(), VideoChooserActivity.class);
		intent.putExtra("data", index+"");
		startActivityForResult(intent, 5);

	}
	/**
	 * The dialog keeps the id and index and passes them to deleteAttachment on confirm. The id is
	 * also put into the arguments as a string.
	 */
	protected void confirmDelete(long id, int val) {
		ConfirmDialog dialog = new AttachmentDeleteConfirmDialog(this,id,val);
		Bundle b = new Bundle();
		b.putString("msg",getActivity().getString(R.string.msg_really_delete_this_file_));
		b.putString("id", id+"");
		dialog.setArguments(b);
		dialog.show(getFragmentManager(), "confirm_delete");

	}
	/**
	 * Opens the file in an outside app through a chooser, using an audio, video or image MIME
	 * wildcard chosen by type. Blank paths, missing files and any other type do nothing.
	 */
	private void openAttachmentExternal(Attachment a) {
		String path = a.getPath();
		if (AppUtils.isNotBlank(path)) {
			Uri uri = Uri.parse(path);
			File file = new File(uri.getPath());
			if (file.exists()) {
				int type = a.getType();
				Intent target = null;
				switch (type) {
					case 3:
						target = new Intent();
						target.setAction(Intent.ACTION_VIEW);
						target.setDataAndType(uri, "audio/*");
						startActivity(Intent.createChooser(target, null));
						break;
					case 4:
						target = new Intent();
						target.setAction(Intent.ACTION_VIEW);
						target.setDataAndType(uri, "video/*");
						startActivity(Intent.createChooser(target, null));
						break;
					case 2:
						target = new Intent();
						target.setAction(Intent.ACTION_VIEW);
						target.setDataAndType(uri, "image/*");
						startActivity(Intent.createChooser(target, null));
						break;
					case 5:
						target = new Intent();
						target.setAction(Intent.ACTION_VIEW);
						target.setDataAndType(uri, "image/*");
						startActivity(Intent.createChooser(target, null));
						break;
				}
			}
		}
	}

	/**
	 * Opens the in-app file viewer for the attachment id.
	 */
	private void showAttachment(long id) {
		ActivityLauncher.viewFile(getActivity(), id);
	}

	/**
	 * Reads the record and field from the arguments, loads the first attachment list, and prepares
	 * the timestamp format and the grid icons. The file handlers use dateFormat, so they depend on
	 * this having run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			recordId = args.getLong("id");
			title = args.getString("title");
			value = args.getString("value");
			hint = args.getString("hint");
			valueColumn = args.getString("col");
			columnName = args.getString("col");
		}
		try {
			displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisk(false)
					.build();
		} catch (Exception ex) {

		}
		attachments = dataManager.loadAttachments(profile.getCompanyId(), recordId, columnName);
		dateFormat = new SimpleDateFormat("yyMMdd_HHmmss");
		collapseIcon = getResources().getDrawable(R.drawable.actbar_light_navigation_collapse);
		expandIcon = getResources().getDrawable(R.drawable.actbar_light_navigation_next_item);
	}

	/**
	 * With force false, the grid flips between shown and gone; with force true, it is always
	 * shown, and the icon follows. The button itself is hidden while the adapter is empty.
	 * Example: the grid is visible, force is false and there are three items, so the grid hides,
	 * the icon becomes expandIcon and the button stays visible.
	 */
	protected void toggleGrid(boolean force) {
		boolean showing = attachmentGrid.getVisibility() == View.VISIBLE;
		ImageButton btn = (ImageButton) getView().findViewById(R.id.btn_showhide);
		if (showing && !force) {
			attachmentGrid.setVisibility(View.GONE);
			btn.setImageDrawable(expandIcon);
		} else {
			attachmentGrid.setVisibility(View.VISIBLE);
			btn.setImageDrawable(collapseIcon);
		}
		if (attachmentGrid.getAdapter().getCount() > 0) {
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.GONE);
		}
	}
	/**
	 * Inflates the layout and wires the text card, the attachment grid and the buttons to listener
	 * classes that call back into this fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_visit_note_edit, null);
		card = createCardView();
		// Type 5 makes the editor receive getEditorArguments, and request code 1 routes its result
		// to saveTextFromIntent.
		card.setOnClickListener(new CardEditLauncher(this,5,1));
		card.setOnLongClickListener(new NoteCardLongClickListener(this));

		CardView cardView = (CardView) view.findViewById(R.id.card_visit_text);
		cardView.setCard(card);
		attachmentGrid = (ExpandableHeightGridView) view.findViewById(R.id.grid);
		attachmentGrid.setExpanded(true);
		attachmentAdapter = new FileListAdapter(this);
		attachmentGrid.setAdapter(attachmentAdapter);
		attachmentGrid.setOnItemClickListener(new GridItemClickListener(this));

		view.findViewById(R.id.btn_picture).setOnClickListener(new PictureButtonListener(this));
		view.findViewById(R.id.btn_audio).setOnClickListener(new AudioButtonListener(this));
		view.findViewById(R.id.btn_write).setOnClickListener(new WriteButtonListener(this));
		ImageButton btn = (ImageButton) view.findViewById(R.id.btn_showhide);
		btn.setOnClickListener(new ToggleGridButtonListener(this));
		return view;
	}

	/**
	 * Releases the adapter's media player if one exists. Any error is printed rather than thrown,
	 * so teardown continues.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			MediaPlayer player = attachmentAdapter.player;
			if (player != null) {
				player.release();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Re-renders the text and reloads the attachments each time the fragment resumes, picking up
	 * changes made while it was paused.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshTextCard();
		reloadAttachments();
		
	}


}
