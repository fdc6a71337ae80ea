/*
 * Keeps a per-connection most-recent list of opened items in SharedPreferences, storing each item
 * in its own numbered slot as a '|'-joined string. saveRecent loads the list, drops an entry with
 * the same identity, removes the oldest when at the limit, appends the new item and rewrites the
 * slots from 0, so the newest sits last. loadRecent reads the slots back in order, with the limit
 * taken from a per-connection int that defaults to 10. open dispatches on entityType to show the
 * item.
 */
package com.obtanor.atworkseries.model;

import android.app.Activity;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;

public class RecentItem implements Serializable {
	
	public String entityId;
	public String entityType;
	public String title;
	public String subtitle;
	public String displayDate;
	
	/**
	 * Needs at least five parts. String.split drops trailing empty strings, so "1|project|T||"
	 * yields three parts and the index read throws ArrayIndexOutOfBoundsException.
	 */
	public RecentItem(String raw) {
		String[] items = raw.split("\\|");
		
		entityId = items[0];
		entityType = items[1];
		title = items[2];
		subtitle = items[3];
		displayDate = items[4];
	}
	
	public RecentItem(String entityId, String entityType, String title, String subtitle, Date date) {
		this.entityId = entityId;
		this.entityType = entityType;
		this.title = title;
		this.subtitle = subtitle;
		// kk is hour 1 to 24, so midnight shows as 24:00.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy kk:mm");
		displayDate = sdf.format(date);
	}
	
	public static ArrayList<RecentItem> loadRecent(SharedPreferences prefs, long connectionId) {
		ArrayList<RecentItem> items = new ArrayList<RecentItem>();
		
		int limit = prefs.getInt("FCD7352CE243709CD422B61809A0DD95_"+connectionId, 10);
		
		for (int i=0; i<limit; i++) {
			String val = prefs.getString("79A2A75409C7CF9C5BD98A44044F1E01"+connectionId+"_"+i, null);
			
			if (AppUtils.isNotBlank(val)) {
				items.add(new RecentItem(val));	
			}
		}
		return items;
	}
	
	public static void saveRecent(SharedPreferences prefs, RecentItem item, long connectionId) {
		// An item without an entityId is never stored.
		if (!AppUtils.isNotBlank(item.entityId)) {
			return;
		}
		
		// Identity is subtitle plus entityId, so the same id with a different title still replaces
		// the old entry.
		String userByEntity = item.subtitle + "|" + item.entityId;
		
		ArrayList<RecentItem> recentItems = loadRecent(prefs, connectionId);
		//Remove any existing entry for the same item
		Iterator<RecentItem> iter = recentItems.iterator();
		while(iter.hasNext()) {
			RecentItem current = iter.next();
			
			if (userByEntity.equals(current.subtitle + "|" + current.entityId)){
				iter.remove();
			}
		}
		
		int limit = prefs.getInt("FCD7352CE243709CD422B61809A0DD95_"+connectionId, 10);
		
		//Now remove the first in the list if we are at the limit
		if (recentItems.size() >= limit) {
			recentItems.remove(0);
		}

		recentItems.add(item);
		int pos = 0;
		for (RecentItem ri : recentItems) {
			prefs.edit().putString("79A2A75409C7CF9C5BD98A44044F1E01"+connectionId+"_" + (pos), ri.serialize()).commit();
			pos++;
		}
		
	}
	
	public static void clearRecent(SharedPreferences prefs, long connectionId) {
		Map<String, ?> all = prefs.getAll();
		String lookFor = "79A2A75409C7CF9C5BD98A44044F1E01"+connectionId; 
		for (String key : all.keySet()) {
			// The trailing underscore keeps connection 1 from matching connection 12's keys,
			// because "…12_0" does not start with "…1_".
			if (key.startsWith(lookFor + "_")) {
				prefs.edit().remove(key).commit();
			}
		}
	}
	
	public String serialize() {
		StringBuilder s = new StringBuilder();
		s.append(entityId);
		s.append("|");
		s.append(entityType);
		s.append("|");
		s.append(title);
		s.append("|");
		s.append(subtitle);
		s.append("|");
		s.append(displayDate);
				
		return s.toString();
	}
	
	
	public void open(Activity act) {
		if (AppUtils.isNotBlank(entityId)) {
			// A non-numeric entityId makes Long.valueOf throw NumberFormatException. Types other
			// than project and customer do nothing.
			long id = Long.valueOf(entityId);
			if ("project".equals(entityType)) {
				ActivityLauncher.openVisitEditTab(act, id, 1);
			} 
			
			if ("customer".equals(entityType)) {
				ActivityLauncher.openCustomerView(act, id);
			} 
			
		}
		
	}	
}
