/*
 * Shows the company profile held by the base fragment in five text inputs and writes them back
 * when the save menu item is picked. onCreateView finds the inputs and fills them from profile.
 * Saving reads the inputs, updates the company row through dataManager, reloads the profile and
 * refills the inputs, then shows a success or failure alert.
 */
package com.obtanor.atworkseries.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obtanor.atworkseries.doctor.R;

public class CompanyEditFragment extends BaseFragment
{
	/**
	 * Needs the five input fields set by onCreateView first; before that the fields are null.
	 */
	protected void populateFields()
	{
		name1Input.setText(profile.getName());
		name2Input.setText(profile.getName2());
		addressInput.setText(profile.getAddress());
		emailInput.setText(profile.getEmail());
		phonesInput.setText(profile.getPhone());
	}

	private void saveCompany()
	{
		// Looks the inputs up again from the current view instead of using the fields; the ids are
		// the same ones used in onCreateView.
		View view = getView();
		EditText name1Input = (EditText) view.findViewById(R.id.company_name1);
		EditText name2Input = (EditText) view.findViewById(R.id.company_name2);
		EditText addressInput = (EditText) view.findViewById(R.id.company_address);
		EditText emailInput = (EditText) view.findViewById(R.id.company_email);
		EditText phoneInput = (EditText) view.findViewById(R.id.company_phones);
		ContentValues values = new ContentValues();
		values.put(BaseColumns._ID, profile.getId());
		values.put("co_address", addressInput.getText().toString());
		values.put("co_name", name1Input.getText().toString());
		values.put("co_name2", name2Input.getText().toString());
		values.put("co_email", emailInput.getText().toString());
		values.put("co_phone", phoneInput.getText().toString());
		boolean update = dataManager.updateCompany(profile.getId(), values);
		// The reload runs whether or not the update succeeded, so the inputs then show the
		// reloaded profile, not what was typed.
		reloadCompany();
		String message = update ? getString(R.string.msg_setting_was_saved) : getString(R.string.msg_failed_to_save_setting);
		showAlert(getActivity(), message, true);
	}

	private void reloadCompany()
	{
		// Replaces the shared profile object, so code that reads profile afterwards sees the
		// reloaded values.
		profile = dataManager.loadCompanyWithPreferences(profile.getId());
		populateFields();
	}

	@Override
	public int getTitleRes()
	{
		return R.string.title_your_info;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called and the save item to appear.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.company_edit, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_company_edit, null);
		name1Input = (EditText) view.findViewById(R.id.company_name1);
		name2Input = (EditText) view.findViewById(R.id.company_name2);
		addressInput = (EditText) view.findViewById(R.id.company_address);
		emailInput = (EditText) view.findViewById(R.id.company_email);
		phonesInput = (EditText) view.findViewById(R.id.company_phones);
		populateFields();
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Items other than save return false, so other handlers may process them.
		boolean result = false;
		switch (item.getItemId())
		{
		case R.id.menu_save:
			saveCompany();
			result = true;
			break;

		default:
			break;
		}
		return result;
	}

	private EditText name1Input;
	private EditText name2Input;
	private EditText addressInput;
	private EditText emailInput;
	private EditText phonesInput;
}
