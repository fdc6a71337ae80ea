/*
 * Reads a settings JSON with optional company, project and customer sections, each holding an
 * "all" string and a "mapping" object whose entries carry a "tag" and a "description". The name
 * and tag getters return "" when any level of the path is missing. getTagList flattens the entries
 * of all three mappings into LabelValue pairs, company first.
 */
package com.obtanor.atworkseries.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TagMapper {

	private JSONObject json;

	public TagMapper(JSONObject json) {
		super();
		this.json = json;
	}

	/**
	 * For example, ("project", "name") reads project.mapping.name.tag; any missing level throws
	 * inside the try block and leaves "".
	 */
	private String getMappingTag(String object, String field) {
		JSONObject mapping = null;
		String tag = "";
		try {
			mapping = json.getJSONObject(object).getJSONObject("mapping")
					.getJSONObject(field);
			tag = mapping.getString("tag");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return tag;
	}
	
	private JSONObject  getCompanyMapping() {
		return getMapping("company");
	}
	
	/**
	 * A missing section returns null without a trace; a section lacking "mapping" returns null
	 * after printing the exception.
	 */
	private JSONObject getMapping(String objectKey) {
		JSONObject mapping = null;
		if (json.has(objectKey)) {
			// It may have no project so allow a null mapping
			try {
				mapping = json.getJSONObject(objectKey).getJSONObject("mapping");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mapping;
	}

	private JSONObject  getProjectMapping() {
		return getMapping("project");
	}

	private JSONObject  getCustomerMapping() {
		return getMapping("customer");
	}


	public String getCompanyName() {
		return getAllFor("company");
	}

	/**
	 * Returns the section's "all" string, or "" if the section or the key is absent.
	 */
	protected String getAllFor(String objectKey) {
		String tag = "";
		
		if (json.has(objectKey)) {
			try {
				tag = json.getJSONObject(objectKey).getString("all");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return tag;
	}

	public String getCustomerName() {
		return getAllFor("customer");
	}
	

	public String getCompanyTag(String value) {
		return getMappingTag("company", value);
	}


	public String getProjectName() {
		return getAllFor("project");
	}


	public String getProjectTag(String value) {
		return getMappingTag("project", value);
	}



	public String getCustomerTag(String value) {
		return getMappingTag("customer", value);
	}

	public ArrayList<LabelValue> getTagList() {

		ArrayList<LabelValue> items = new ArrayList<LabelValue>();

		try {
			JSONObject companyMapping = getCompanyMapping();

			JSONObject projectMapping = getProjectMapping();

			JSONObject customerMapping = getCustomerMapping();

			// Unlike project and customer, the company mapping has no empty fallback, so the
			// company section and its mapping must exist.
			@SuppressWarnings("unchecked")
			Iterator<String> keys = companyMapping.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				// Each entry must be an object with description and tag. The first entry that
				// fails ends all three loops, and the list returned holds only the items added
				// before it.
				JSONObject item = (JSONObject) companyMapping.get(key);

				String displayTag = item.getString("description");
				String tagValue = item.getString("tag");

				items.add(new LabelValue(displayTag, tagValue));
			}

			@SuppressWarnings("unchecked")
			Iterator<String> keysS = projectMapping != null ? projectMapping.keys() : new JSONObject().keys();
			while (keysS.hasNext()) {
				String key = (String) keysS.next();
				JSONObject item = (JSONObject) projectMapping.get(key);

				String displayTag = item.getString("description");
				String tagValue = item.getString("tag");

				items.add(new LabelValue(displayTag, tagValue));
			}

			@SuppressWarnings("unchecked")
			Iterator<String> keysC = customerMapping != null ? customerMapping.keys() : new JSONObject().keys();
			while (keysC.hasNext()) {
				String key = (String) keysC.next();
				JSONObject item = (JSONObject) customerMapping.get(key);

				String displayTag = item.getString("description");
				String tagValue = item.getString("tag");

				items.add(new LabelValue(displayTag, tagValue));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;

	}


}
