/*
 * Represents one side menu entry, either a group or a child, holding its title, icon, action code
 * and type, plus its own children in a TreeMap keyed by insertion index. perform maps the action
 * code to a screen launch through ActivityLauncher, BillingNavigator or explicit intents, and for
 * most actions then closes the menu to show the content. Children share their parent's owner and
 * inherit its type.
 */
package com.obtanor.atworkseries.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obtanor.atworkseries.billing.navigation.BillingNavigator;
import com.obtanor.atworkseries.ui.AboutApp;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.slidingmenu.lib.SlidingMenu;

import java.util.TreeMap;

public class SideMenuItem {

	public String title;
	public int id;
	public Integer action;
	public Integer type;
	/**
	 * Keys are 0-based insertion indices, each equal to that child's id.
	 */
	TreeMap<Integer, SideMenuItem> children;
	public Integer iconResource;
	boolean showIndicator;
	final MenuGroups owner;

	public SideMenuItem(MenuGroups owner, String title, int id, Integer action, Integer type,
			Integer iconResource, boolean showIndicator) {
		super();

		this.owner = owner;

		children = new TreeMap<Integer, SideMenuItem>();
		this.title = title;
		this.action = action;
		this.id = id;
		this.type = type;
		this.iconResource = iconResource;
		this.showIndicator = showIndicator;
	}

	public long getId() {
		return id;
	}

	public SideMenuItem addChild(String title, Integer action, Integer iconResource) {
		int size = children.size();
		// The child inherits this item's type and never shows an indicator; its id is its index
		// among its siblings.
		SideMenuItem item = new SideMenuItem(owner, title, size, action, type, iconResource, false);
		children.put(size, item);
		return item;
	}

	public void perform(final Activity activity, SlidingMenu menu) {

		// A null action, as on groups built by addGroup, does nothing; unknown codes fall through
		// to default and also do nothing.
		if (action != null) {
			switch (action) {

			case 10: // home

				// Unlike the other cases, home does not call menu.showContent.
				ActivityLauncher.openHome(activity);
				break;

			case 22: // manage data
				ActivityLauncher.openManageDataDefault(activity);
				menu.showContent(false);
				break;

			case 23: // billing

				BillingNavigator.openBilling(activity);
				menu.showContent(false);
				break;

			case 21: // visit templates
				ActivityLauncher.openTemplateSetup(activity);
				menu.showContent(false);
				break;

			case 13: // company edit
				ActivityLauncher.openCompanyEdit(activity);
				menu.showContent(false);
				break;

			case 41: // about app
				Intent intent = new Intent(activity, AboutApp.class);
				// CLEAR_TOP brings back an existing AboutApp instance in the task by closing the
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				menu.showContent(false);
				break;

			case 42: // send review

				// Any exception while starting the store view is ignored, so menu.showContent below still
				// runs. NO_HISTORY keeps the store activity off the back stack.
				try {
					String packageName = activity.getPackageName();
					Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ packageName));
					intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
							| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					activity.startActivity(intent2);
				} catch (Exception e) {
					// ignored
				}
				menu.showContent(false);
				break;

			
			default:
				break;
			}
		}

	}

	@Override
	public String toString() {
		// Text for logging and debugging; children and id are not included.
		return "title(" + title + ") action(" + action + ") type(" + type + ") iconResource("
				+ iconResource + ") showIndicator(" + showIndicator + ") ";
	}
}
