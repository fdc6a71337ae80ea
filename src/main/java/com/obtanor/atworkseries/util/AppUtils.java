package com.obtanor.atworkseries.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.widget.EditText;
import android.widget.Toast;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.CompanyInfo;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AppUtils {

	private static final DecimalFormat numberFormat =
		(DecimalFormat) DecimalFormat.getInstance(Locale.US);
	private static final DecimalFormat preciseNumberFormat =
			(DecimalFormat) DecimalFormat.getInstance(Locale.US);
	static {
		preciseNumberFormat.setMaximumFractionDigits(8);
		preciseNumberFormat.setMinimumFractionDigits(0);
		preciseNumberFormat.setGroupingUsed(false);
		
		numberFormat.setMaximumFractionDigits(3);
		numberFormat.setMinimumFractionDigits(0);
		numberFormat.setGroupingUsed(false);
	}

	private static final DecimalFormat zeroPadFormat = new DecimalFormat("000");

	private static final SimpleDateFormat dateTimeFormat =
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat defaultDateFormat = new SimpleDateFormat("");
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat localDateFormat = new SimpleDateFormat("");
	
	/**
	 * Round a double value using a specified number of decimal places and the
	 * "HALF_EVEN" rounding mode, which rounds to the nearest neighbour and
	 * resolves ties towards the even neighbour.
	 * 
	 * @param val
	 *            - The value to be rounded
	 * @param decimalPlaces
	 *            - The number of decimal places to round to
	 * @return The rounded value, or zero on error
	 */
	public static double roundHalfEven(double val, int decimalPlaces) {
		double rval = 0.0;
		try {
			BigDecimal bd = new BigDecimal(val + "");
			bd = bd.setScale(decimalPlaces, RoundingMode.HALF_EVEN);
			rval = bd.doubleValue();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rval;
	}
	
	public static Locale parseLocale(String str) {
		Locale locale = null;
		
		String language = null;
		String country = null;
		
		String[] bits = str.split(",");
		if (bits != null && bits.length == 2) {
			language = bits[0];
			country = bits[1];
		}
		
		if (isNotBlank(language) && isNotBlank(country)) {
			locale = new Locale(language, country);
		} else {
			locale = new Locale(bits[0]);
		}
		return locale;
	}
	
	/**
	 * Parse a simple string to a double, and default to 0 if null, invalid.
	 * 
	 * @param str
	 *            - The string to convert to a double
	 * @return The double value, defaults to zero
	 */
	public static double toDoubleOrZero(String str) {
		double d = 0.0;
		if (str != null) {
			try {
				d = new Double(str);
			} catch (Exception ex) {
			}
		}
		return d;
	}

	/**
	 * Parse a simple string to a long, and default to 0 if null, invalid.
	 * 
	 * @param str
	 *            - The string to convert to a long
	 * @return The long value, defaults to zero
	 */
	public static long parseLong(String str) {
		long d = 0;
		if (str != null) {
			try {
				d = Long.parseLong(str);
			} catch (Exception ex) {
			}
		}
		return d;
	}
	
	/**
	 * Round a double value to 8 decimal places.
	 * 
	 * @param number
	 *            - The amount to be rounded
	 * @return The rounded value
	 */
	public static double roundPrecise(double number) {
		return roundHalfEven(number, 8);
	}
	
	public static String formatPrecise(double number) {
		number = roundPrecise(number);
		return preciseNumberFormat.format(number);
	}

	/**
	 * Round a currency value to 2 decimal places
	 * 
	 * @param amount
	 *            - The amount to be rounded
	 * @return The rounded value
	 */
	public static double roundMoney(double amount) {
		return roundHalfEven(amount, 2);
	}

	public static String formatNumber(double number) {
		return preciseNumberFormat.format(number);
	}

	/**
	 * Format an amount rounded to 2 decimal places, without grouping.
	 * 
	 * @param amount
	 *            - The amount
	 * @return The formatted amount
	 */
	public static String formatMoney(double amount) {
		amount = roundMoney(amount);
		return preciseNumberFormat.format(amount);
	}

	/**
	 * Copy a file into a target folder, keeping its name.
	 * 
	 * @param fileName
	 *            - Path of the file to copy
	 * @param targetFolder
	 *            - Path of the folder to copy into
	 * @return True if the file was copied
	 */
	public static boolean copyFileTo(String fileName, String targetFolder) {
		File existingFile = new File(fileName);
		File newFile = new File(targetFolder, existingFile.getName());
		
		return AppUtils.copyFile(existingFile, newFile);
	}
	
	public static String trimOrDefault(String str, String defaultStr) {
		return !isBlank(str) ? trimString(str) : defaultStr;
	}
	
	/**
	 * Format a date/time based on our yyyy-MM-dd HH:mm:ss format.
	 * 
	 * @return Date and time string in our specified format
	 */
	public static String formatDateTime(Date date) {
		return dateTimeFormat.format(date);
	}

	/**
	 * Format a date based on the current locale.
	 */
	public static String formatDate(CompanyInfo info, Date date) {
		return formatDateWithStyle(info, date, DateFormat.DEFAULT);
	}
	
	/**
	 * Format a date in the current locale's default style. When shortYear is
	 * set, the year and its surrounding separators are removed from the
	 * locale's pattern.
	 */
	public static String formatShortDate(CompanyInfo info, Date date,
			boolean shortYear) {
		String ret = "";
		if (shortYear) {
			SimpleDateFormat df = (SimpleDateFormat) DateFormat
					.getDateInstance(DateFormat.DEFAULT, Locale.getDefault());
			try {
				String pattern = df.toPattern();
				pattern = pattern.replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*",
						"");
				df.applyPattern(pattern);
				ret = df.format(date);
			} catch (Exception ex) {
				ret = df.format(date);
			}
		} else {
			ret = formatDateWithStyle(info, date, DateFormat.DEFAULT);
		}
		return ret;
	}
		
	/**
	 * Get the currency format for the company's locale (or the default
	 * locale) with the currency symbol removed.
	 * 
	 * @return Currency format without a currency symbol
	 */
	public static DecimalFormat getCurrencyFormatNoSymbol(CompanyInfo info,
			AppDatabase db) {
		DecimalFormat df = null;

		Locale locale = null;
		try {
			locale = info.getLocale();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if (locale != null) {
			try {
				df = (DecimalFormat) DecimalFormat.getCurrencyInstance(locale);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (df == null) {
			df = (DecimalFormat) DecimalFormat.getCurrencyInstance();
		}
		DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
		
		// remove the currency sign
		symbols.setCurrencySymbol("");
		df.setDecimalFormatSymbols(symbols);
		
		return df;
	}
	
	/**
	 * Get the currency format instance for the company's locale, falling back
	 * to the default locale.
	 * 
	 * @return Currency format for the locale
	 */
	public static DecimalFormat getCurrencyFormat(CompanyInfo info, AppDatabase db) {
		DecimalFormat df = null;

		Locale locale = null;
		try {
			locale = info.getLocale();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if (locale != null) {
			try {
				df = (DecimalFormat) DecimalFormat.getCurrencyInstance(locale);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (df == null) {
			df = (DecimalFormat) DecimalFormat.getCurrencyInstance();
		}
		return df;
	}
	
	/**
	 * Format a date based on the current locale using a specified style.
	 * 
	 * @return The formatted date, or an empty string on error
	 */
	public static String formatDateWithStyle(CompanyInfo info, Date date,
			int style) {
		String ret = "";

		try {
			java.text.DateFormat fmt = DateFormat.getDateInstance(style,
					Locale.getDefault());
			ret = fmt.format(date);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return ret;
	}

	public static String formatDateOnly(Date date) {
		return dateFormat.format(date);
	}
	
	/**
	 * Read a file into a string. Handle line-feeds with the system line-ending
	 * character.
	 */
	public static String readFile(File file) {
		StringBuilder contents = new StringBuilder();

		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader(file));
			contents = new StringBuilder();
			String line = null;
			String newLine = System.getProperty("line.separator");

			while ((line = reader.readLine()) != null) {
				contents.append(line);
				contents.append(newLine);
			}
			reader.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return contents.toString();
	}

	/**
	 * Read an input stream into a string.
	 */
	public static String readStream(InputStream is) {

		String ret = "";
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			int i = is.read();
			while (i != -1) {
				bo.write(i);
				i = is.read();
			}
			ret = bo.toString();
		} catch (IOException e) {
			ret = "";
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Check if string is blank, null or empty.
	 */
	public static boolean isBlank(String s) {
		return (s == null || s.trim().length() <= 0);
	}

	/**
	 * Check if string is not blank and does have text.
	 */
	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}
	
	/**
	 * Trim a non-blank string.
	 * @return The trimmed string or an empty string if the original is blank.
	 */
	public static String trimString(String s) {
		return isBlank(s) ? "" : s.trim();
	}

	/**
	 * Copy a file to another file.
	 */
	public static boolean copyFile(File src, File dst) {
		boolean ret = false;
		try {
			FileOutputStream out = new FileOutputStream(dst);
			FileInputStream in = new FileInputStream(src);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			ret = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Recreate a bitmap to release memory consumed, passing its pixels
	 * through a temporary memory-mapped file.
	 * 
	 * @param bmp
	 *            - Bitmap instance to recreate.
	 * @return Recreated bitmap.
	 */
	public static Bitmap recreateBitmap(Bitmap bmp) {

		Bitmap targetBmp = bmp;
		
		try {
			final String tmpFilePath = Environment
					.getExternalStorageDirectory()
					+ File.separator + "temp.tmp";
			File tmpFile = new File(tmpFilePath);
			RandomAccessFile file = new RandomAccessFile(tmpFile, "rw");

			int w = bmp.getWidth();
			int h = bmp.getHeight();
			Bitmap.Config type = bmp.getConfig();

			FileChannel channel = file.getChannel();
			MappedByteBuffer map = channel.map(
					FileChannel.MapMode.READ_WRITE, 0, bmp.getRowBytes()
							* h);

			bmp.copyPixelsToBuffer(map);

			bmp.recycle();
			bmp = null;
			System.gc();

			bmp = Bitmap.createBitmap(w, h, type);
			targetBmp = bmp;

			map.position(0);
			bmp.copyPixelsFromBuffer(map);

			channel.close();
			file.close();
			tmpFile.delete();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return targetBmp;
	}

	/**
	 * Obscure a string using an XOR cipher.
	 * 
	 * @param s
	 *            - The string to obscure
	 * @return The obscured string
	 */
	public static String xorWithKey(String s) {
		final String key = "";
		
		StringBuffer buf = new StringBuffer(s);
		int bit = 0;
		int len = s.length();
		int keyLen = key.length();
		for (int i = 0, k = 0; i < len; i++, k++) {
			if (k >= keyLen) {
				k = 0;
			}
			bit = key.charAt(k);
			buf.setCharAt(i, (char) (s.charAt(i) ^ bit));
		}
		return buf.toString();
	}

	/**
	 * Decode a string obscured with the XOR cipher.
	 * 
	 * @param s
	 *            - The obscured string
	 * @return The decoded string
	 */
	public static String decodeValue(String s) {
		return xorWithKey(s);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo();
		if ((info == null || !info.isConnected())) {
			return false;
		}
		return true;
	}

	public static boolean isExternalStorageMounted() {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			mExternalStorageAvailable = false;
		}
		return mExternalStorageAvailable;
	}

	public static void insertHtml(EditText dest, String html, boolean preserve) {
		if (!isBlank(html) && dest != null) {
			int start = dest.getSelectionStart();
			int end = dest.getSelectionEnd();
			SpannableStringBuilder sb = new SpannableStringBuilder(dest
					.getText());
			sb.insert(start, Html.fromHtml(html));

			CharSequence seq = sb.subSequence(0, sb.length());
			CharSequence newText = preserve ? seq : seq.toString();
			dest.setText(newText);
			dest.setSelection(sb.length());
		}
	}

	public static String getAppVersion(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
		return version;
	}
	
	/**
	 * Parse a date time string in our yyyy-MM-dd HH:mm:ss format and return a
	 * date instance.
	 * 
	 * @return The parsed date, or null
	 */
	public static Date parseDateTime(String str) {
		Date date = null;
		if (str != null) {
			try {
				date = dateTimeFormat.parse(str);
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
		}
		return date;
	}
	
	/**
	 * Parse a date from a cursor column, trying the date/time format first
	 * and the date-only format second.
	 * 
	 * @return Calendar instance, or null
	 */
	public static Calendar readCalendar(Cursor cursor, String columnName) {
		String dateStr = null;
		Calendar cal = null;
		try {
			dateStr = cursor.getString(cursor.getColumnIndex(columnName));
			if (isNotBlank(dateStr)) {
				Date date = null;
				try {
					date = dateTimeFormat.parse(dateStr);
					cal = new GregorianCalendar();
					cal.setTime(date);
				} catch (Exception ex) {
				}
				if (cal == null) {
					date = dateFormat.parse(dateStr);
					cal = new GregorianCalendar();
					cal.setTime(date);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cal;
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	public static boolean copyStreamToFile(InputStream is, File outputFile) {
		boolean ret = false;
		try {
			FileOutputStream ostream = new FileOutputStream(outputFile, false);

			BufferedOutputStream writer = new BufferedOutputStream(ostream);
			int data = is.read();
			while (data != -1) {
				writer.write(data);
				data = is.read();
			}
			writer.flush();
			writer.close();
			ret = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	public static File getTempDir(Context context) {
		File tempDir = context.getExternalFilesDir(null);
		tempDir = new File (tempDir, "temp");
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		return tempDir;
	}
	
	public static File getTempProjectFolder(Context context, long companyId, long projectId) {
		File folder = new File(getTempCustomerFolder(context, companyId), 
				getProjectFolderName(context) + "_" + projectId);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		return folder;
	}
	
	public static File getTempCustomerFolder(Context context, long companyId) {
		File folder = new File(getTempDir(context), 
				getCustomerFolderName(context) + "_" + companyId);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		return folder;
	}
	
	public static File getAppFolder(Context context) {
		File appFolder = Environment.getExternalStorageDirectory();
		appFolder = new File(appFolder, getAppFolderName(context));
		if (!appFolder.exists()) {
			appFolder.mkdirs();;
		}
				
		return appFolder;	
	}
	
	public static File getDataDir(Context context) {
		File folder = getAppFolder(context);
		File file = new File(folder, "");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	/**
	 * Remove the app folder's path from a path.
	 */
	public static String toAppRelativePath(Context context, String path) {
		return path.replace(getAppFolder(context).getPath(), "");
	}
	
	public static File getCompanyFolder(Context context, long companyId) {
		File folder = new File(getAppFolder(context),
				getCompanyFolderName(context) + "_" + companyId 
				+ File.separator + getCustomersFolderName(context));
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		return folder;
	}
	
	public static File getCustomerFolder(Context context, long companyId, long customerId) {
		File folder = new File(getCompanyFolder(context, companyId),
				getCustomerFolderName(context) + "_" + customerId);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		return folder;
	}
	
	public static File getProjectsFolder(Context context, long companyId, long customerId) {
		File folder = new File(getCustomerFolder(context, companyId, customerId),
				getProjectsFolderName(context));
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		return folder;
	}
	
	public static File getProjectFolder(Context context, long companyId, long customerId, long projectId) {
		File folder = new File(getProjectsFolder(context, companyId, customerId),
				getProjectFolderName(context) + "_" + projectId);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		return folder;
	}
	
	public static File getFilesFolder(Context context, long companyId, long customerId, long projectId) {
		File folder = new File(getProjectFolder(context, companyId, customerId, projectId),
				getFilesFolderName(context));
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		return folder;
	}
	
	protected static String getAppFolderName(Context context) {
		return context.getString(R.string.data_foldername_app);
	}
	
	public static String getCompanyFolderName(Context context) {
		return context.getString(R.string.data_foldername_company);
	}
	
	public static String getCustomersFolderName(Context context) {
		return context.getString(R.string.data_foldername_customers);
	}
	
	public static String getCustomerFolderName(Context context) {
		return context.getString(R.string.data_foldername_customer);
	}
	
	public static String getProjectsFolderName(Context context) {
		return context.getString(R.string.data_foldername_projects);
	}
	
	public static String getProjectFolderName(Context context) {
		return context.getString(R.string.data_foldername_project);
	}
	
	public static String getFilesFolderName(Context context) {
		return context.getString(R.string.data_foldername_files);
	}
	
	public static File writeFile(File folder, String filename, String data) {
		FileWriter wr = null;
		File file = null;
		try {
			file = new File(folder, filename);
			file.getParentFile().mkdirs();
			wr = new FileWriter(file);
			wr.write(data);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (wr != null) {
				try {
					wr.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return file;
	}
	
	public static long startOfDay(long time) {
		Calendar c = Calendar.getInstance();
		if (time > 0L) {
			c.setTimeInMillis(time);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			time = c.getTimeInMillis();
		}
		return time;
	}
	
	public static long endOfDay(long time) {
		Calendar c = Calendar.getInstance();
		if (time > 0L) {
			c.setTimeInMillis(time);
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			c.set(Calendar.MILLISECOND, 999);
			time = c.getTimeInMillis();
		}
		return time;
	}
	
	public static String getRecordTypePrefix(Context context, String recordType) {
		String prefix = "";
		if ("invoice".equals(recordType)) {
			prefix = context.getString(R.string.data_recordtype_invoice)
					.toUpperCase() + "#";
		}
		if ("payment".equals(recordType)) {
			prefix = context.getString(R.string.data_recordtype_payment)
					.toUpperCase() + "#";
		}
		return prefix;
	}
	
	public static int boolToInt(boolean val) {
		return val ? 1 : 0;
	}
		
	public static double editableToDouble(Editable e) {
		double d = 0.0;
		try {
			if (e != null) {
				d = Double.parseDouble(e.toString());
			}
		} catch (Exception ex) {
			
		}
		return d;
	}
}
