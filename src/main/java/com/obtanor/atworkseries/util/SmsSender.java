/*
 * Opens a chooser for apps that handle an sms: view intent, prefilled with the phone number (empty
 * when null) and the message body, and reports back to the fragment under the request code.
 */
package com.obtanor.atworkseries.util;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class SmsSender {
	public static void sendSms(Fragment fr, int requestCode, String phone, String msg) {
	  
      if (phone == null)
        phone = "";
    
      Intent smsVIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phone, null));
      smsVIntent.putExtra("sms_body", msg);
      fr.startActivityForResult(Intent.createChooser(smsVIntent, "Send sms..."), requestCode);
  }
}
