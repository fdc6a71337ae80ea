/*
 * Shows two cards for a visit: its own dates, status and purpose, and an optional next (child)
 * visit. It saves edits returned from CardEditActivity. onCreate loads the visit named by the "id"
 * argument, its child and the default status values; onCreateView builds the cards and their click
 * listeners, and refreshCards fills them. Card clicks start CardEditActivity with request code 1
 * or 3, and onActivityResult routes OK results to saveThisVisit or saveNextVisit. These write
 * through dataManager, reload, refresh the cards and notify the hosting activity.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.database.adapter.LabelValueAdapter;
import com.obtanor.atworkseries.model.LabelValue;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.util.AppUtils;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.view.CardView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VisitSummaryFragment extends BaseVisitFragment {
	
	/**
	 * Set in onAttach by casting the hosting activity, so an activity that does not implement
	 * VisitChangeListener makes attaching throw ClassCastException.
	 */
	VisitChangeListener listener;
	
	private Task visit;
	/**
	 * Package-visible so the next-visit listeners can read it; refreshCards replaces it with the
	 * current child of visitId, and it is null when there is none.
	 */
	Task nextVisit;
	private long visitId;
	
	private Card thisVisitCard;
	private Card nextVisitCard;
	
	/**
	 * Filled in onCreate from findStatus(profile id, 1): defaultPurpose takes its value and
	 * defaultStatus its label, and nextVisitArgs uses both to prefill a new next visit.
	 */
	private String defaultPurpose;
	private String defaultStatus;

	
	
	/**
	 * Reads the edited fields back under the same keys thisVisitArgs wrote, then updates the visit
	 * row. A missing start date reads as 0, which sets the start to the epoch. The listener is
	 * notified whether or not the update succeeded.
	 */
	private void saveThisVisit(Intent data) {
		String title = data.getStringExtra("2131362120");
		String cat = data.getStringExtra("2131362112");
		String status = data.getStringExtra("2131361810");
		long startDate = data.getLongExtra("2131362117", 0);
		
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(startDate);		
		
		ContentValues updates = new ContentValues();		
		// The "_id" entry selects which row updateProject changes.
		updates.put("_id", visitId);
		updates.put("pr_status", status);
		updates.put("pr_name", title);
		updates.put("pr_cat", cat);
		updates.put("pr_date", AppUtils.formatDateTime(start.getTime()));

		if (dataManager.updateProject(updates)) {
			visit = dataManager.loadProject(visitId);
			refreshCards();
		} else {
			showToastResource(R.string.msg_failed_to_save_changes);
		}
		
		listener.onVisitChanged();
	}	 
	
	/**
	 * With no existing child, a new Task is inserted that carries the current visit's item and is
	 * linked to it by setSequence(visit.getTaskId()); otherwise the existing child row is updated
	 * through its _id entry. Both paths then reload, refresh and notify the listener.
	 */
	private void saveNextVisit(Intent data) {
		String title = data.getStringExtra("2131362120");
		String cat = data.getStringExtra("2131362112");
		String status = data.getStringExtra("2131361810");
		long startDate = data.getLongExtra("2131362117", 0);
		
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(startDate);
		
		boolean saved = false;
		ContentValues values = new ContentValues();
		if (nextVisit!= null) {
			values.put("_id", nextVisit.getTaskId());
		}
		values.put("pr_status", status);
		values.put("pr_name", title);
		values.put("pr_cat", cat);
		values.put("pr_date", AppUtils.formatDateTime(start.getTime()));
		
		if (nextVisit == null) {		
			Task task = new Task();
			task.setItem(visit.getItem());
			task.setStartDate(start);
			task.setTitle(title);
			task.setCode(cat);
			task.setSequence(visit.getTaskId());
			task.setLabel(status);
			
			long newId = dataManager.insertProject(task, profile);
			// Only a positive id from insertProject counts as a successful save.
			if (newId > 0) {
				saved = true;
				dataManager.loadProject(newId);
			}
		} else {
			saved = dataManager.updateProject(values);
		}		
		
		// On success, refreshCards also looks up the child again, so the next-visit card shows
		// what was just saved.
		if (saved) {
			visit = dataManager.loadProject(visitId);
			refreshCards();
		} else {
			showToastResource(R.string.msg_failed_to_save_changes);
		}
		
		listener.onVisitChanged();
	}
	
	private void reloadVisits() {
		visit = dataManager.loadProject(visitId);
		refreshCards();
	}
	
	
	/**
	 * Packs the current visit into the bundle handed to CardEditActivity; these are the keys
	 * saveThisVisit reads back from the result.
	 */
	protected Bundle thisVisitArgs() {
		Bundle args = new Bundle();
		args.putString("2131362114", getString(R.string.title_this_visit));
		args.putLong("2131361808", visit.getTaskId());
		args.putLong("2131362117", visit.getStartDate().getTimeInMillis());
		args.putString("2131362120", visit.getTitle());
		args.putString("2131362112", visit.getCode());
		args.putString("2131361810", visit.getLabel());
		args.putString("2131362300", visit.getInfo());
		args.putString("2131361811", visit.getExtra());
		return args;
	}
	
	/**
	 * Uses the same keys as thisVisitArgs plus a boolean flag set to true; with no next visit, no
	 * id is added and the fields are prefilled with defaults instead.
	 */
	protected Bundle nextVisitArgs() {
		Bundle args = new Bundle();
		args.putString("2131362114", getString(R.string.title_next_visit));
		args.putBoolean("2131361812", true);
		
		if (nextVisit != null) {
			args.putLong("2131361808", nextVisit.getTaskId());
			args.putLong("2131362117", nextVisit.getStartDate().getTimeInMillis());
			args.putString("2131362120", nextVisit.getTitle());
			args.putString("2131362112", nextVisit.getCode());
			args.putString("2131361810", nextVisit.getLabel());
			args.putString("2131362300", nextVisit.getInfo());
			args.putString("2131361811", nextVisit.getExtra());
		} else {
			// Default the next visit to tomorrow at 8:00
			Calendar start = Calendar.getInstance();
			// Example: opened at 15:30 on a Monday, the start becomes Tuesday 08:00:00.000 in the
			// default time zone; add rolls the month and year over when needed.
			start.add(Calendar.DAY_OF_MONTH, 1);
			start.set(Calendar.HOUR_OF_DAY, 8);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
			args.putLong("2131362117", start.getTimeInMillis());
	
			args.putString("2131362120", "");
			args.putString("2131362112", "");
			args.putString("2131361810", this.defaultPurpose);
			args.putString("2131362300", this.defaultStatus);
			args.putString("2131361811", "1");
		}
		
		return args;
	}
	
	/**
	 * Rebuilds both cards' label/value lists from the loaded visit. A blank status shows the "not
	 * set" text, and the purpose reads "code : title" when a code is set.
	 */
	protected void refreshCards() {
		DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		Calendar time = visit.getStartDate();
		Date startTime = time.getTime();
		Date endTime = null;
		if (visit.getEndDate()!=null)
			endTime = visit.getEndDate().getTime();
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEE"); 
		
		String startDate = AppUtils.formatDateWithStyle(profile, startTime, DateFormat.MEDIUM);
		String startHoursMins = timeFormat.format(startTime);
		String startDay = dayFormat.format(startTime);
		
		String status = visit.getInfo();
		if (!AppUtils.isNotBlank(status))
			status = getString(R.string.title_not_set);
		
		// Reassigns nextVisit, so the next-visit listeners act on the child as it stood at the
		// last refresh.
		nextVisit = dataManager.findChildProject(visitId);
		
		String nextStartDate = "";
		String nextStartDay = "";
		String nextStartHoursMins = "";
		String nextStatus = "";
		String nextPurpose = "";
		if (nextVisit!=null) {
			Date nextTime = nextVisit.getStartDate().getTime();
			nextStartDate = AppUtils.formatDateWithStyle(profile, nextTime, DateFormat.LONG);
			nextStartHoursMins = timeFormat.format(nextTime);
			nextStartDay = dayFormat.format(nextTime);
			nextStatus = nextVisit.getInfo();
			nextPurpose = nextVisit.getTitle();
		}
		
		LabelValueListLayout listView = null;
		List<LabelValue> displayList = null;
		
		CardView cardView = thisVisitCard.getCardView();
		listView = (LabelValueListLayout) cardView.findViewById(R.id.list);
		displayList = new ArrayList<LabelValue>();
		// Without an end date, one time row and one day-prefixed date row are shown; with an end
		// date, From and To each show a medium date followed by a short time.
		if (endTime==null) {
			displayList.add(new LabelValue(getString(R.string.title_time), startHoursMins));
			displayList.add(new LabelValue(getString(R.string.title_date), startDay+", "+startDate));
		} else {
			 String start = AppUtils.formatDateWithStyle(profile, startTime, DateFormat.MEDIUM);
		        startDay = dayFormat.format(startTime);
		        startHoursMins = timeFormat.format(startTime);
		        String startStr = start + " " + startHoursMins;
			
			 String end = AppUtils.formatDateWithStyle(profile, endTime, DateFormat.MEDIUM);
		        String endDay = dayFormat.format(endTime);
		        String endHoursMins = timeFormat.format(endTime);
		        String endStr = end + " " + endHoursMins;
		        displayList.add(new LabelValue(getString(R.string.title_from), startStr));
		        displayList.add(new LabelValue(getString(R.string.title_to), endStr));
		}
		displayList.add(new LabelValue(getString(R.string.title_status), status));
		
		// Example: code "A1" and title "Checkup" give "A1 : Checkup"; an empty code gives just
		// "Checkup".
		String title = AppUtils.isNotBlank(visit.getCode()) ? visit.getCode()+" : " : ""; 
		title += AppUtils.trimString(visit.getTitle());
		displayList.add(new LabelValue(getString(R.string.title_purpose), title));
		LabelValueAdapter listAdapter = new LabelValueAdapter(getActivity(), displayList, R.layout.card_labelvalue_list_item_dateandfees);
		listView.setAdapter(listAdapter);		
		
		cardView.refreshCard(thisVisitCard);

		// Next visit
		
		cardView = nextVisitCard.getCardView();
		
		if (nextVisit!=null) {
			listView = (LabelValueListLayout) cardView.findViewById(R.id.list);
			displayList = new ArrayList<LabelValue>();
			displayList.add(new LabelValue(getString(R.string.title_time), nextStartHoursMins));
			displayList.add(new LabelValue(getString(R.string.title_date), nextVisit!=null?nextStartDay+", "+nextStartDate:""));

			displayList.add(new LabelValue(getString(R.string.title_status), nextStatus));
			displayList.add(new LabelValue(getString(R.string.title_purpose), nextPurpose));
			listAdapter = new LabelValueAdapter(getActivity(), displayList, R.layout.card_labelvalue_list_item_dateandfees);
			listView.setAdapter(listAdapter);		

			cardView.refreshCard(nextVisitCard);
		} 
	
	}
	
	@Override
	public int getTitleRes() {
		return R.string.blank;
	}
		
	protected Card createThisVisitCard() {
		Card card = new Card(getActivity(), R.layout.card_visit_dates);

		CardHeader header = new CardHeader(getActivity());
		header.setTitle(getString(R.string.title_card_this_visit ));
		card.addCardHeader(header);
		
		return card;
	}	
	
	protected Card createNextVisitCard() {
		Card card = new Card(getActivity(), R.layout.card_visit_nextdate);

		CardHeader header = new CardHeader(getActivity());
		header.setTitle(getString(R.string.title_card_next_visit_optional));
		card.addCardHeader(header);
				
		return card;
	}	
	
	/**
	 * Runs after onCreateView has attached both cards to their CardViews, which refreshCards
	 * reaches through getCardView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		refreshCards();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes match ThisVisitCardClickListener (1) and NextVisitCardClickListener
		// (3); cancelled results change nothing.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				saveThisVisit(data);
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				saveNextVisit(data);
			}
			break;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.listener = (VisitChangeListener) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		
		// The child is loaded here as well, so onCreateView can decide whether to give the
		// next-visit header its menu.
		if (data != null) {
			visitId = data.getLong("id");
			visit = dataManager.loadProject(visitId);			
			nextVisit = dataManager.findChildProject(visitId);
		}
		
		LabelValue defaults = dataManager.findStatus(profile.getId(), 1);
		defaultPurpose = defaults.value;
		defaultStatus = defaults.label;
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_visit_summary, null);
		
		thisVisitCard = createThisVisitCard();
		nextVisitCard = createNextVisitCard();
        
    	thisVisitCard.setOnClickListener(new ThisVisitCardClickListener(this));

    	nextVisitCard.setOnClickListener(new NextVisitCardClickListener(this));
        
        // The menu is attached only if a next visit existed when the view was created;
        // NextVisitMenuListener reads nextVisit's task id.
        if (nextVisit != null) {
            CardHeader nextHeader = nextVisitCard.getCardHeader();
    		nextHeader.setPopupMenu(R.menu.visit_next, new NextVisitMenuListener(this));	    
        }
		
		CardView cardView = (CardView) v.findViewById(R.id.card_schedule_datetime);
		cardView.setCard(thisVisitCard);

		cardView = (CardView) v.findViewById(R.id.card_schedule_datetime_next);
		cardView.setCard(nextVisitCard);
		
		return v;
	}	

	/**
	 * Reloads and refreshes each time the screen becomes visible, so changes made on other screens
	 * appear on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		reloadVisits();
	}
}
