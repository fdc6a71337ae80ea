/*
 * Holds a regex pattern string and a map from tag text to value; fill scans a text for pattern
 * matches and replaces each match whose exact text is a key in the map.
 */
package com.obtanor.atworkseries.util;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MergeTemplate {
    private String template;
    private HashMap<String, String> values;
    public static int MODE_PLAIN = 1; 
    public static int MODE_RICH = 2;

    
    public MergeTemplate(String collectedTags, HashMap<String, String> data) {
    	template = collectedTags;
    	values = data;
    }

    private StringBuffer fill(String template, String regex, HashMap<String, String> replacements) {
	  Pattern p = Pattern.compile(regex);
	  // Create a matcher with an input string
	  StringBuffer result = new StringBuffer();
	  Matcher m = p.matcher(template);
	  
	  while (m.find()) {
		  // Matches that are not map keys stay in place, because the next appendReplacement or
		  // appendTail copies them unchanged. For example, with pattern "A|B" and map {A: "x"}, "A
		  // B" becomes "x B". A key mapped to null becomes an empty string.
		  if (replacements.containsKey(m.group())) {
			  String replacement = replacements.get(m.group());
			  if (replacement==null)
				  replacement = "";
			  // quoteReplacement makes "$" and "\" in values literal instead of group references.
			  m.appendReplacement(result, Matcher.quoteReplacement(replacement));
		  }
	  } 
	  m.appendTail(result);

	  return result;
	}

    /**
     * Null gives "". For example, "<p dir=\"ltr\">Hi</p>\n" becomes "Hi", because everything from
     * the last "</p>" onward is cut. Other strings are returned unchanged.
     */
    public static String stripParagraphTag(String value) {
    	if (value==null)
    		value = "";
		else if (value.startsWith("<p dir=\"ltr\">")) {
			value = value.replaceFirst("<p dir=\"ltr\">", ""); 
			int index = value.lastIndexOf("</p>");
			if (index >= 0)
				value = value.substring(0, index);
		}	
		return value;
    }
    
    public String fill(String tmpl) {
    	return tmpl == null ? "" : fill(tmpl, template, values).toString();
    }
}
