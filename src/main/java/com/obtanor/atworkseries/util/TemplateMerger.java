/*
 * Builds a MergeTemplate from company data plus any Customer or Task objects. It fills a map keyed
 * by tag strings from the TagMapper and builds the match pattern by joining the mapper's group
 * names with "|". Company tags are always added; each Customer or Task in the varargs adds its own
 * tags and name, and any other object is ignored. The three private helpers choose between raw,
 * HTML-to-text and newline-to-br conversions based on one boolean.
 */
package com.obtanor.atworkseries.util;

import android.content.Context;

import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.TagMapper;
import com.obtanor.atworkseries.model.Task;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class TemplateMerger {

	public static MergeTemplate buildMergeData(Context context, TagMapper tagMapper, int mode,
			CompanyInfo companyInfo, Object... objects) {
		
		boolean rich = mode == MergeTemplate.MODE_PLAIN;
		
        HashMap<String, String> data = new HashMap<String, String>();
       
        String companyTagPrefix = tagMapper.getCompanyName();
        // companyInfo and its name must be non-null, because the name is uppercased.
        data.put(tagMapper.getCompanyTag("name"), companyInfo.getName().toUpperCase());
        data.put(tagMapper.getCompanyTag("email"), companyInfo.getEmail());
        data.put(tagMapper.getCompanyTag("phone"), companyInfo.getPhone());
        data.put(tagMapper.getCompanyTag("address"), newlinesToBrIf(rich, companyInfo.getAddress()));
        data.put(tagMapper.getCompanyTag("name2"), newlinesToBrIf(rich, companyInfo.getName2()));
        
        // The pattern starts with the company name, and each recognised object appends "|" plus
        // its name. For example, company "C" plus one customer "P" gives "C|P", which
        // MergeTemplate compiles as alternatives.
        String tagList = "" + companyTagPrefix;
    	
		// With null varargs, only company tags are set. A second object of the same type
		// overwrites the first one's values and adds its name to the pattern again.
		for (int i = 0; objects!=null && i<objects.length; i++) {
			Object obj = objects[i];
			if (obj instanceof Customer) {
				Customer customer = (Customer) obj;
				
				String name = tagMapper.getCustomerName();
				
				// A missing birth date yields an empty string rather than null.
				String birthDate = customer.getDateOfBirth()!=null? AppUtils.formatDate(companyInfo, customer.getDateOfBirth().getTime()) : "";
				
				String firstname = customer.getFirstName();
				String lastname = customer.getLastName();
				String phone = customer.getPhone();
				String email = customer.getEmail();
				String phone1 = customer.getPhone1();
				String phone2 = customer.getPhone2();
				String age = customer.getAge();
				String address = newlinesToBrIf(rich, customer.getAddress());
				String sex = customer.getGender(context);
				String text1 = textIfRich(rich, customer.getText1());
				
				data.put(tagMapper.getCustomerTag("firstname"), firstname);
				data.put(tagMapper.getCustomerTag("lastname"), lastname);
				data.put(tagMapper.getCustomerTag("phone"), phone);
				data.put(tagMapper.getCustomerTag("email"), email);
		        data.put(tagMapper.getCustomerTag("phone1"), phone1);
		        data.put(tagMapper.getCustomerTag("phone2"), phone2);
		        data.put(tagMapper.getCustomerTag("birthday"), birthDate);
		        data.put(tagMapper.getCustomerTag("age"), age);
		        data.put(tagMapper.getCustomerTag("address"), address);
		        data.put(tagMapper.getCustomerTag("gender"), sex);
		        data.put(tagMapper.getCustomerTag("text1"), text1);
		        
		        // The full name is uppercased, like the company name.
		        String fullname = customer.getFullName().toUpperCase();
		        data.put(tagMapper.getCustomerTag("fullname"), fullname);
		        
		        tagList += "|" + name;
			}
			
			if (obj instanceof Task) {
				Task task = (Task) obj;
				
				String name = tagMapper.getProjectName();
				
				// The time uses the default locale's SHORT style. When there is no start date,
				// both the date and the time stay empty strings.
				java.text.DateFormat timeTag = DateFormat.getTimeInstance(DateFormat.SHORT);				
	            String d = "";
	            String time = "";
	            Calendar c = task.getStartDate();
	            if (c!=null) {
	            	d = AppUtils.formatDate(companyInfo, c.getTime());
	            	time = timeTag.format(c.getTime());
	            } 

				String title = task.getTitle();
				
				data.put(tagMapper.getProjectTag("title"), title);
				data.put(tagMapper.getProjectTag("date"), d);
				data.put(tagMapper.getProjectTag("time"), time);
				data.put(tagMapper.getProjectTag("status"), task.getInfo());
				// support rendering in plain/html modes
				data.put(tagMapper.getProjectTag("text1"), plainOrText(rich, task.getSubtitle()));
				data.put(tagMapper.getProjectTag("text2"), plainOrText(rich, task.getStatus()));
				data.put(tagMapper.getProjectTag("text3"), plainOrText(rich, task.getTag()));
				
				tagList += "|" + name;
			}
		}
        		
		return new MergeTemplate(tagList, data);
	}

	/**
	 * When the flag is set, only the leading ltr paragraph wrapper is stripped. Otherwise,
	 * htmlToText turns the HTML into text whose line breaks are "<br/>" tags.
	 */
	private static String plainOrText(boolean rich, String data) {
		return rich ? MergeTemplate.stripParagraphTag(data)
				 : HtmlText.htmlToText(data);
	}

	/**
	 * When the flag is set, the text goes through htmlToText. Otherwise, it is passed through
	 * untouched.
	 */
	private static String textIfRich(boolean rich, String data) {
		return rich ? HtmlText.htmlToText(data) : data;
	}
	
	/**
	 * When the flag is set, each "\n" and "\r" becomes "<br/>", so "\r\n" gives two tags. A null
	 * value then becomes "", while an unset flag returns the value as is.
	 */
	private static String newlinesToBrIf(boolean rich, String data) {
		return rich ? HtmlText.newlinesToBr(data) : data;
	}

	
	
}
