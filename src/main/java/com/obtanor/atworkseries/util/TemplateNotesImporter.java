/*
 * Loads note templates from every sheet of an Excel workbook into the tpl_notes table for one
 * company id, using jxl. In each sheet the first row's headers are mapped to column names by
 * columnFor, and each later row is copied cell by cell into a ContentValues that also carries
 * tn_co_id. Rows with a blank name are skipped, and the rest get their text turned into HTML. They
 * are then updated by _id when that key is present, otherwise inserted. jxl's BiffException is
 * rethrown as IOException with the same message.
 */
package com.obtanor.atworkseries.util;

import jxl.Sheet;
import jxl.Workbook;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;

public class TemplateNotesImporter 
{	
	/**
	 * Matches by substring and later checks win, so a header containing both NAME and ID, such as
	 * "NAME_ID", maps to _id; headers that match nothing map to the empty string and their cells
	 * are not stored.
	 */
	private static String columnFor(String col, String type)
	{
		String result = "";
		
		if (type.equals("tpl_notes"))
		{
			if (col.contains("CATEGORY"))
			{
				result = "tn_cat";
			}
			
			if (col.contains("NAME"))
			{
				result = "tn_name";
			}
			
			if (col.contains("TEXT"))
			{
				result = "tn_text";
			}
			
			if (col.contains("TYPE"))
			{
				result = "tn_type";
			}			
			
			if (col.contains("ID"))
			{
				result = "_id";
			}	
		}
		return result;
	}
	
	public static void importNotes(InputStream file, SQLiteDatabase db, long coId) throws IOException
	{
		try 
		{
			Workbook book = Workbook.getWorkbook(file);

			for (int k = 0; k < book.getNumberOfSheets(); k++) 
			{
				Sheet sheet = book.getSheet(k);
				
				String[] columns = new String[sheet.getColumns()];
				// One ContentValues is reused for all rows of a sheet, so each row overwrites the
				// previous row's mapped cells.
				ContentValues values = new ContentValues();
				values.put("tn_co_id", coId);
					
				for (int j = 0; j < sheet.getRows(); j++) 
				{    		
					boolean ignore = false;
					
					for (int i = 0; i < sheet.getColumns(); i++) 
					{
						jxl.Cell cell = sheet.getCell(i, j);
						String contents = cell.getContents();

						// the first row holds the column headers
						if (j == 0)
						{
							columns[i] = columnFor(cell.getContents(), "tpl_notes"); 
							// Setting ignore keeps the header row itself out of the table.
							ignore = true;
						}
						else
						{
							if (columns[i].equals("tn_name"))
							{
								if (AppUtils.isBlank(cell.getContents()))
								{
									ignore = true;
								}
							}
							if (columns[i].length() > 0)
							{
								values.put(columns[i], contents);
							}
						}
					}
					
					if (!ignore)
					{
						String text = values.getAsString("tn_text");
						if (text != null)
						{
							// The text is converted to HTML markup in this order: newlines become
							// <br/> and double spaces become &nbsp;&nbsp;.
							text = text.replaceAll("\n", "<br/>");
						}
						if (text != null)
						{
							text = text.replaceAll("  ", "&nbsp;&nbsp;");
						}
						if (text != null)
						{
							// Any run of two or more underscores becomes one underlined
							// three-underscore blank, so "_____" becomes "<u>___</u>".
							text = text.replaceAll("___*", "<u>___</u>");
						}
						
						values.put("tn_text", text);
						
						// Rows that carry an _id value update the existing record with that id;
						// rows without one are inserted as new records.
						if (values.containsKey("_id"))
						{
							db.update("tpl_notes", 
									values, 
									"_id=?", 
									new String[] { String.valueOf(values.getAsString("_id")) });
						}
						else
						{
							db.insert("tpl_notes", 
									null, 
									values);
						}
					}
				}
			}
			book.close();
		}
		catch(jxl.read.biff.BiffException ex){
			throw new IOException(ex.getMessage());
		}

	}
}
