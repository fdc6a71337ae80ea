package com.obtanor.atworkseries.fragment;

/**
 * Notified when this visit or the next visit has been changed.
 */
public interface VisitChangeListener {

	/**
	 * Called after every save attempt on this or the next visit, including failed ones.
	 */
	void onVisitChanged();

}
