/*
 * Base screen that lists backup files in a remote Dropbox folder and offers backup, restore and
 * removal. Subclasses supply the local backup file, the default name, the overwrite flag, the
 * storage-ready check and name saving, while this base wires up the views, menus and dialogs. Each
 * network step runs in an async task that reads this fragment's package-level fields (adapter,
 * listView, waitView, emptyView, deviceView, remotePath) and calls back into it, so onCreateView
 * must have run before any task starts. The list refreshes when the view is created, when the
 * refresh item is chosen and after any activity result.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.obtanor.atworkseries.BaseApplication;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.BaseFragment;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BackupListFragment extends BaseFragment {

	/**
	 * Request code used when opening Dropbox setup. onActivityResult ignores it and refreshes on
	 * any result.
	 */
	private static final Integer PERMISSION_REQUEST_CODE = 1;
	BackupListAdapter adapter;
	ListView listView;
	View waitView;
	View emptyView;
	TextView deviceView;
	/**
	 * Remote folder that is listed and uploaded into. When it is empty, UploadBackupTask builds
	 * paths like "/name __ time".
	 */
	protected String remotePath = "";
	protected int pendingAction;

	/**
	 * Blocking call made from the tasks' doInBackground. It returns the folder's entries in
	 * reversed listing order, or an empty list when no token is stored, the network is down, no
	 * session exists or any exception is thrown; exceptions are only printed.
	 */
	public static List<Metadata> loadBackupList(Context context, SharedPreferences preferences, String remotePath, boolean includeFolders, boolean includeFiles) {

		List<Metadata> backupList = new ArrayList<Metadata>();
		try {

			if (DropboxSetupFragment.loadToken(preferences) != null && AppUtils.isNetworkConnected(context)) {

				BaseApplication app = (BaseApplication) context.getApplicationContext();
				DbxClientV2 dropboxSession = app.getDropboxSession();
				if (dropboxSession != null) {
					// A null listing is treated as a missing folder, so the folder is created and
					// an empty list is returned.
					ListFolderResult ml = dropboxSession.files().listFolder(remotePath);
					if (ml == null) {
						dropboxSession.files().createFolder(remotePath);
						return backupList;
					}
					List<Metadata> entries = ml.getEntries();
					// Reverses the returned list in place, so rows appear in the opposite of the
					// server's order.
					Collections.reverse(entries);
					backupList = entries;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return backupList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this call the framework never calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.dropbox_file_list, menu);

		MenuItem menuToken = menu.findItem(R.id.menu_dropbox);

		// The title shows whether a token is stored. onResume invalidates the menu so the title is
		// recomputed after returning from setup.
		boolean connected = DropboxSetupFragment.hasToken(getActivity());
		menuToken.setTitle(connected ? R.string.title_connected : R.string.title_not_connected);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_backup_list, null);
		emptyView = view.findViewById(android.R.id.empty);

		listView = (ListView) view.findViewById(R.id.list);
		// The ListView shows emptyView in its own place whenever the adapter has no rows.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new BackupItemClickListener(this));

		// Starts empty. The load, upload and remove tasks replace its items through setItems.
		adapter = new BackupListAdapter(this, new ArrayList<Metadata>());
		listView.setAdapter(adapter);

		waitView = view.findViewById(R.id.wait);
		// Stays hidden until LoadBackupListTask shows it during a load.
		waitView.setVisibility(View.GONE);

		Button button = (Button) view.findViewById(R.id.btn_backup);
		// The label comes from getScreenTitle, which subclasses may override.
		button.setText(getScreenTitle());
		button.setOnClickListener(new BackupButtonListener(this));

		deviceView = (TextView) view.findViewById(R.id.backup_device);
		deviceView.setOnClickListener(new ShowNameDialogListener(this));
		// A blank stored name is shown as the placeholder string.
		String filename = nameOrPlaceholder(getDefaultBackupName());

		deviceView.setText(filename);

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		if (item.getItemId() == R.id.menu_dropbox) {
			ActivityLauncher.openDropboxSetup(getActivity(), PERMISSION_REQUEST_CODE);
			return true;
		}

		if (item.getItemId() == R.id.menu_refresh) {
			refreshWithPermission();
			return true;
		}

		return false;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes for every request and result code, including the return from Dropbox setup.
		refreshBackupList();
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().supportInvalidateOptionsMenu();
	}

	public void reload() {
		refreshBackupList();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// First load of the list, started only once the views exist, because the task writes to
		// them.
		refreshBackupList();
	}

	/**
	 * Styles the dialog's whole view tree. Every caller here applies it after show().
	 */
	private void applyDialogStyle(AlertDialog dlg) {
		ViewUtils.applyStyle(getActivity(), dlg.getWindow().getDecorView());
	}

	protected abstract boolean isOverwriteEnabled();

	protected abstract String getDefaultBackupName();

	protected String getScreenTitle() {
		return getString(R.string.title_backup);
	}

	String nameOrPlaceholder(String name) {
		return AppUtils.isBlank(name) ? getString(R.string.title_file_name_here_) : name;
	}

	private void refreshBackupList() {

		// With no network, no task starts, an alert is shown and the list keeps its current items.
		if (!AppUtils.isNetworkConnected(getActivity())) {
			showAlert(getActivity(), getString(R.string.msg_internet_connection_is_required), true);
		} else {
			new LoadBackupListTask(this).execute();
		}
	}

	protected abstract File getBackupFile();

	protected String getFileName(File backupFile) {
		return backupFile.getName();
	}

	/**
	 * Runs its checks in this order: not linked opens setup with request code 3 and finishes the
	 * activity; no connection opens setup with the usual code; then the storage mount is checked,
	 * then the network. The upload starts only when every check passes.
	 */
	final void startBackup() {

		if (!isCloudLinked(getActivity())) {
			ActivityLauncher.openDropboxSetup(getActivity(), 3);

			getActivity().finish();
			return;
		}

		if (!hasConnection(getActivity())) {
			ActivityLauncher.openDropboxSetup(getActivity(), PERMISSION_REQUEST_CODE);
		} else if (!AppUtils.isExternalStorageMounted()) {
			super.showMessage(getString(R.string.msg_sdcard_is_not_writable));
		} else if (!AppUtils.isNetworkConnected(getActivity())) {
			super.showMessage(getString(R.string.msg_internet_connection_is_required));
		} else {
			uploadBackup();
		}
	}

	protected abstract boolean isStorageReady();

	private void refreshWithPermission() {
		// Uses the same connection check as startBackup. Without a connection, setup opens and its
		// result triggers the refresh through onActivityResult.
		if (!hasConnection(getActivity())) {
			ActivityLauncher.openDropboxSetup(getActivity(), PERMISSION_REQUEST_CODE);
		} else {
			refreshBackupList();
		}
	}

	protected abstract void saveBackupName(String name, boolean overwrite);

	protected void showNameDialog() {
		View nameView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_backup_name, null);
		EditText fileNameView = (EditText) nameView.findViewById(R.id.dropbox_filename);
		// The hint shows the device model in upper case while the field is empty.
		fileNameView.setHint(Build.MODEL.toUpperCase());
		fileNameView.setText(getDefaultBackupName());
		CheckBox overwriteView = (CheckBox) nameView.findViewById(R.id.dropbox_filename_overwrite);
		overwriteView.setChecked(isOverwriteEnabled());

		// Save stores the typed name and the checkbox state through SaveNameClickListener. Cancel
		// changes nothing.
		AlertDialog nameDialog = new AlertDialog.Builder(getActivity())
			.setView(nameView)
			.setTitle(R.string.title_file_name)
			.setPositiveButton(R.string.title_save, new SaveNameClickListener(this, fileNameView, overwriteView))
			.setNegativeButton(R.string.title_cancel, new CancelNameClickListener(this)).create();

		nameDialog.show();

		applyDialogStyle(nameDialog);
	}

	/**
	 * Hook that DownloadBackupTask calls on the UI thread, only after a successful download. It is
	 * empty by default.
	 */
	protected void onDownloadComplete(Boolean result) {
	}

	protected void showItemMenu(int pos) {
		final FileMetadata file = (FileMetadata) adapter.getItem(pos);
		String itemName = file.getName();

		// The order matters: ItemActionClickListener maps index 0 to restore and index 1 to
		// remove.
		final String[] actions = new String[] { getString(R.string.title_restore), getString(R.string.title_remove) };
		AlertDialog mainMenu = new AlertDialog.Builder(getActivity()).setTitle(itemName)
			.setItems(actions, new ItemActionClickListener(this, file))
			.create();

		mainMenu.show();

		applyDialogStyle(mainMenu);
	}

	protected void downloadBackup(FileMetadata file) {
		// Does nothing when the subclass reports storage not ready. Otherwise it checks the mount
		// and the network before downloading.
		if (isStorageReady()) {
			if (!AppUtils.isExternalStorageMounted()) {
				super.showMessage(getString(R.string.msg_sdcard_is_not_writable));
			} else if (!AppUtils.isNetworkConnected(getActivity())) {
				super.showMessage(getString(R.string.msg_internet_connection_is_required));
			} else {
				startDownload(file);
			}
		}
	}

	protected void startDownload(FileMetadata file) {
		new DownloadBackupTask(this, file).execute();
	}

	/**
	 * Runs on DownloadBackupTask's worker thread while the temp file still exists. The file is
	 * deleted as soon as this returns, so an override must read or copy it here.
	 */
	protected void onFileDownloaded(File downloadedFile) {
	}

	/**
	 * Does no checks of its own; startBackup performs them before calling it.
	 */
	protected void uploadBackup() {
		new UploadBackupTask(this).execute();
	}

	protected void confirmRemove(FileMetadata file) {

		// remote names are "<name> __ <timestamp>"; show only the name part
		String installId = file.getName().split(" __ ")[0];

		AlertDialog confirmDlg = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.msg_confirm_remove_backup, installId))
			.setTitle(R.string.title_remove)
			.setPositiveButton(R.string.yes, new RemoveConfirmListener(this, file))
			.setNegativeButton(R.string.title_cancel, new CancelClickListener(this))
			.create();
		confirmDlg.show();

		applyDialogStyle(confirmDlg);

	}

	protected void confirmRestore(FileMetadata file) {
		// Both the message and the title use the bare file name, not its path.
		String remoteFilePath = file.getName();
		AlertDialog dlg = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.msg_confirm_restore_backup, remoteFilePath))
			.setTitle(getString(R.string.title_restore_backup, remoteFilePath))

			.setPositiveButton(R.string.yes, new DownloadConfirmListener(this, file))

			.setNegativeButton(R.string.no, new RestoreCancelListener(this)).create();

		dlg.show();

		applyDialogStyle(dlg);
	}

	protected void removeBackup(final FileMetadata file) {
		// Checks the storage mount, then the network, before starting RemoveBackupTask, which
		// deletes the file and then reloads the list.
		if (!AppUtils.isExternalStorageMounted()) {
			super.showMessage(getString(R.string.msg_sdcard_is_not_writable));
		} else if (!AppUtils.isNetworkConnected(getActivity())) {
			super.showMessage(getString(R.string.msg_internet_connection_is_required));
		} else {
			new RemoveBackupTask(this, file).execute();
		}
	}
}
