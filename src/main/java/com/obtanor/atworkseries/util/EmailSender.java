/*
 * Opens the device's email apps through a chooser, using a mailto ACTION_SENDTO intent that
 * carries the subject and body. The plain variant sends text from an Activity, while the Fragment
 * variants render the body with Html.fromHtml and may wait for a result. A null recipient becomes
 * an empty string before the mailto URI is built.
 */
package com.obtanor.atworkseries.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Html;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class EmailSender
{	
	public static void sendEmail(Activity fromMain, String to, String subject, String text)
	{	
		if (to == null){
			to = "";
		}
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));

		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		fromMain.startActivity(Intent.createChooser(intent, null));
	}
	
	public static void sendEmailForResult(Fragment fragment, int resultCode, String to, String subject, String text)
	{	
		if (to == null){
			to = "";
		}
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));

		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(text));

		fragment.startActivityForResult(Intent.createChooser(intent, null), resultCode);
	}

	public static void sendEmailWithAttachment(Fragment fragment, Integer resultId, String to, String subject, String text, File file, String localFile){
		if (to == null){
			to = "";
		}
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));

		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ to });

		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(text));

		List<File> attach = new ArrayList<File>();
		if (file != null){
			attach.add(file);
			try{
				// The zip is written to localFile and the source file is deleted in finally
				// whether or not zipping succeeds; on IOException the list is cleared so no
				// attachment is added.
				FileZipper.zipFiles(new File(localFile), attach);
			}catch(IOException ex){
				ex.printStackTrace();
				attach.clear();
			}
			finally
			{
				FileUtils.deleteQuietly(file);
			}
		}
		if (attach.size() > 0){
			Uri zip = Uri.parse("file://" + localFile);
			intent.putExtra(Intent.EXTRA_STREAM, zip);
		}
		// With no result id the chooser is started without a result callback.
		if (resultId != null){
			fragment.startActivityForResult(Intent.createChooser(intent, null), resultId.intValue());
		}else{
			fragment.startActivity(Intent.createChooser(intent, null));
		}
	}
}
