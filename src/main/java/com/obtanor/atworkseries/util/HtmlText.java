package com.obtanor.atworkseries.util;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class HtmlText {
	public static String escapeHtmlTags(String htmlText) {
		// Only these exact lowercase tags without attributes are escaped. unescapeHtmlTags
		// reverses exactly this set.
		return htmlText
				.replaceAll("<big>", "&lt;big&gt;")
				.replaceAll("</big>", "&lt;/big&gt;")
				.replaceAll("<h1>", "&lt;h1&gt;")
				.replaceAll("</h1>", "&lt;/h1&gt;")
				.replaceAll("<h2>", "&lt;h2&gt;")
				.replaceAll("</h2>", "&lt;/h2&gt;")
				.replaceAll("<h3>", "&lt;h3&gt;")
				.replaceAll("</h3>", "&lt;/h3&gt;")
				.replaceAll("<h4>", "&lt;h4&gt;")
				.replaceAll("</h4>", "&lt;/h4&gt;");
	}

	public static String unescapeHtmlTags(String htmlText) {
		return htmlText
				.replaceAll("&lt;big&gt;", "<big>")
				.replaceAll("&lt;/big&gt;", "</big>")
				.replaceAll("&lt;h1&gt;", "<h1>")
				.replaceAll("&lt;/h1&gt;", "</h1>")
				.replaceAll("&lt;h2&gt;", "<h2>")
				.replaceAll("&lt;/h2&gt;", "</h2>")
				.replaceAll("&lt;h3&gt;", "<h3>")
				.replaceAll("&lt;/h3&gt;", "</h3>")
				.replaceAll("&lt;h4&gt;", "<h4>")
				.replaceAll("&lt;/h4&gt;", "</h4>");
	}

	public static String newlinesToBr(String s) {
        // convert line breaks into HTML <br/> tags
        return s == null ? "" : s.replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
    }
	
	/**
	 * Returns text with line breaks as <br/>, not newline characters; null gives "". jsoup's
	 * text() collapses whitespace, hence the literal markers.
	 */
	public static String htmlToText(String html) {
		String tag = "<br/>";
		if (html != null) {
		    Document jdoc = Jsoup.parse(html);
		    Elements allBreaks = jdoc.select("br");
		    allBreaks.append("\\n"); // can't use "\n", we will lose them by later processing text
		    
		    // define new lines before <p> element
		    Elements allParagraphs = jdoc.select("p");
		    allParagraphs.prepend("\\n\\n"); // can't use "\n", we will lose them by later processing text
		    
		    // remove leading new lines
		    String baseJson = jdoc.text();
		    // Turns the literal markers back into real newlines.
		    String jsonString = baseJson.replaceAll("\\\\n","\n");
		    while(jsonString.startsWith("\n")) {
		        jsonString = jsonString.replaceFirst("\n", "");
		    }
		    
		    // return with html new line tags
		    jsonString = jsonString.replaceAll("\n", tag);
		    return jsonString;
		} 
		return "";
	}

	public static String brToNewlines(String session) {
		// Only these four spellings are converted; any other form stays as it is.
		return session == null ? "" : session.replaceAll("<br/>", "\n")
				.replaceAll("<br />", "\n").replaceAll("<br>", "\n")
				.replaceAll("<br >", "\n");
	}
}
