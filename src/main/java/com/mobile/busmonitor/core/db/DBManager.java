/*
 * Supplies the fault lookup table from a bundled SQLite file. queryAll first makes sure a copy of
 * the asset is in the app's files directory, then opens that copy and reads every row of the
 * faults table into BusFault objects.
 */
package com.mobile.busmonitor.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DBManager {

  static private final String DB_NAME = "BusFault.db";

  /**
   * An existing copy is kept only when its size equals the expected byte length. A missing file,
   * or one of any other size, is replaced by copying the asset in 1 KB chunks. Copy errors are
   * only printed.
   */
  static private void checkAndCopyDb2Pkg(Context context) {
    String databaseFiles = context.getFilesDir() + File.separator + DB_NAME;
    File file = new File(databaseFiles);
    if (file.exists()) {
      if (file.length() == 495616)
        return;
      else
        file.delete();
    }
    try {
      FileOutputStream outputStream = new FileOutputStream(databaseFiles);
      InputStream inputStream = context.getAssets().open(DB_NAME);
      int length;
      byte[] buffer = new byte[1024];
      while ((length = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, length);
      }
      inputStream.close();
      outputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  static public List<BusFault> queryAll(Context context){
    checkAndCopyDb2Pkg(context);
    String databaseFilename = context.getFilesDir() + File.separator + DB_NAME;
    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(databaseFilename,null);
    ArrayList<BusFault> busFaultList = new ArrayList<>();
    try {
      // Values are read by position, so this column order decides which field gets which value: 0
      // name, 1 description, 2 SPN, 3 FMI.
      Cursor cursor = db.query(
              "faults",  // The table to query
              new String[] { "DFC_name","Description_Chinese","SPN","FMI" },  // The array of columns to return
              null,  // The columns for the WHERE clause
              null,  // The values for the WHERE clause
              null,  // don't group the rows
              null,  // don't filter by row groups
              null  // The sort order
      );
      while (cursor.moveToNext()) {
        BusFault busFault = new BusFault();
        busFault.dfcName = cursor.getString(0);
        busFault.description = cursor.getString(1);
        busFault.spn = cursor.getString(2);
        busFault.fmi = cursor.getString(3);
        busFaultList.add(busFault);
      }
      cursor.close();
    }
    catch (Exception e){
      e.printStackTrace();
    }
    db.close();
    return busFaultList;
  }

}
