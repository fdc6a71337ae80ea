/*
 * Holds one record whose content is a JSON string with short keys, plus a type number that picks
 * which empty key template parseJson starts from when nothing is stored. The build methods start
 * from parseJson, replace a few keys and return a new object without touching jsonData. The get
 * methods instead parse the stored string directly and return "" for a missing key, blank data or
 * bad JSON. Every public method catches JSONException, prints it and returns a default, so none of
 * them throws it.
 */
package com.obtanor.atworkseries.model;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import com.obtanor.atworkseries.util.AppUtils;

public class Payload implements Serializable {

    long recordId;
    /**
     * Raw JSON text; null or blank means no content has been stored yet.
     */
    String jsonData;
    String extraInfo;
    /**
     * Selects the template in parseJson: 1 header, 2 full, 3 simple; any other value yields an
     * empty object.
     */
    int type;
    long timestamp;


    public Payload() {

    }

    /**
     * Each key holds an empty string, so a blank header record still parses to the three keys read
     * by getHeader, getBody and getFooter.
     */
    private String createHeaderTemplate() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("h1", "");
        jsonObject.put("b1", "");
        jsonObject.put("f1", "");
        return jsonObject.toString();

    }
    private String createFullTemplate() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ap", "");
        jsonObject.put("apt", "");
        jsonObject.put("bd", "");
        jsonObject.put("bdt", "");
        jsonObject.put("vs", "");
        jsonObject.put("vst", "");

        return jsonObject.toString();
    }

    private String createSimpleTemplate() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ap", "");
        jsonObject.put("vs", "");

        return jsonObject.toString();

    }
    public long getRecordId() {
        return this.recordId;
    }

    /**
     * Keys other than ap and vs keep their stored or template values. With org.json, putting a
     * null value removes the key instead of storing null.
     */
    public JSONObject buildApVsJson(String ap, String vs) {
        JSONObject jsonObject = parseJson();
        try {
            jsonObject.put("ap", ap);
            jsonObject.put("vs", vs);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject buildHeaderJson(String h1, String b1, String f1) {
        JSONObject jsonObject = parseJson();
        try {
            jsonObject.put("h1", h1);
            jsonObject.put("b1", b1);
            jsonObject.put("f1", f1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The parameters come in tag-then-value order, unlike the key order used inside; bd and bdt
     * are left as parsed.
     */
    public JSONObject buildFullJson(String apt, String ap, String vst, String vs) {
        JSONObject jsonObject = parseJson();
        try {
            jsonObject.put("ap", ap);
            jsonObject.put("apt", apt);
            jsonObject.put("vs", vs);
            jsonObject.put("vst", vst);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }



    public void setType(int type) {
        this.type = type;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }



    /**
     * For example, blank data with type 2 gives six empty keys, while blank data with type 4 or
     * stored text that fails to parse returns an empty object.
     */
    public JSONObject parseJson() {
        JSONObject json = new JSONObject();
        try {
            String jsonDataClone = jsonData;
            // No stored data: start from the empty template for this type
            if (AppUtils.isBlank(jsonDataClone)) {
                if (type == 2)
                    jsonDataClone = createFullTemplate();
                if (type == 1)
                    jsonDataClone = createHeaderTemplate();
                if (type == 3)
                    jsonDataClone = createSimpleTemplate();

            }

            // Still blank here only when type is none of 1, 2 or 3, and then json stays empty.
            if (AppUtils.isNotBlank(jsonDataClone))
                json = new JSONObject(jsonDataClone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setExtraInfo(String title) {
        this.extraInfo = title;
    }

    public String getHeader() {
        return getJsonValue("h1");
    }

    /**
     * Unlike parseJson, no template is used, so blank data gives "". A missing key makes getString
     * throw, which is caught, so the result is again "". The text is parsed again on every call.
     */
    protected String getJsonValue(String attr) {
        String value = "";
        try {
            if (AppUtils.isNotBlank(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                if (jsonObject != null) {
                    value = jsonObject.getString(attr);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }


    public String getBody() {
        return getJsonValue("b1");
    }

    public String getFooter() {
        return getJsonValue("f1");
    }

    public String getAp() {
        return getJsonValue("ap");
    }


    public String getApTag() {
        return getJsonValue("apt");
    }

    public String getVs() {
        return getJsonValue("vs");
    }

    public String getVsTag() {
        return getJsonValue("vst");
    }



    /**
     * Reads the same ap key as getAp; getVsAlias likewise matches getVs.
     */
    public String getApAlias() {
        return getJsonValue("ap");
    }

    public String getVsAlias() {
        return getJsonValue("vs");
    }


    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }


}
