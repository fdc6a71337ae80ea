package com.obtanor.atworkseries.fragment;

/**
 * Common parent of the visit, customer, template and data screens. Everything its subclasses
 * use (dataManager, profile, preferences, config, appKey, the formats, showMessage and the
 * title handling) comes from BaseFragment; this class adds nothing of its own.
 */
public abstract class BaseVisitFragment extends BaseFragment {
}
