/*
 * Static helpers over the app's SQLite file named by DATABASE_NAME: createDatabase creates any of
 * five tables that are missing, and the other methods read rows into bean lists or delete rows.
 * Each method opens the file, runs its statement and closes it in finally, keeping the handle in
 * the shared static myDatabase in between. Exceptions are printed and not rethrown, so a failed
 * read returns the rows gathered before the failure and a failed delete has no effect. Readers
 * build beans by column position, so each CREATE statement's column order is what those
 * constructors depend on.
 */
package com.auto;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.auto.crop.StickerMainCatBean;
import com.auto.crop.StickersBean;
import com.auto.crop.StickersCatBean;

import java.util.ArrayList;
import java.util.Collections;

public class DatabaseAdapter {
	static SQLiteDatabase myDatabase;
	/**
	 * IF NOT EXISTS makes createDatabase repeatable, but an existing table keeps its old columns,
	 * so editing a statement here does not change a database file that was already created.
	 */
	private static final String CREATE_AllApp = "CREATE TABLE IF NOT EXISTS AllApp(name Text, sname Text,key_data Text, ad_click Text);";
	private static final String CREATE_AppMaster = "CREATE TABLE IF NOT EXISTS AppMaster(Account_name TEXT, Application_name TEXT, Package_name TEXT, Short_description TEXT, Logo TEXT, Promo TEXT, Download TEXT, Rating TEXT);";
	private static final String CREATE_PhotoFrameMaster = "CREATE TABLE IF NOT EXISTS PhotoFrameMaster(id TEXT, subcat_id TEXT, item_name TEXT, zip_file TEXT, preview_image TEXT, isActive TEXT, isDeleted TEXT);";
	/**
	 * The insert in DownloadStickerCatItemFromServer and the positional reads into StickersBean
	 * depend on this column order: id at 0 through sub_category_name at 11.
	 */
	private static final String CREATE_StickerMaster = "CREATE TABLE IF NOT EXISTS StickerMaster(id TEXT, subcat_id TEXT, item_name TEXT, zip_file TEXT, preview_image TEXT, promo_image TEXT, isActive TEXT, isDeleted TEXT, free_paid TEXT, cat_id TEXT, category_name TEXT, sub_category_name TEXT);";
	private static final String CREATE_StickerCatMaster = "CREATE TABLE IF NOT EXISTS StickerCatMaster(cat_id TEXT,category_name TEXT, sub_id TEXT, sub_category_name TEXT);";

	public static String TAG = "DatabaseAdapter";
	/**
	 * Public and not final; DownloadStickerCatItemFromServer opens the same file by this name.
	 */
	public static String DATABASE_NAME = "Shayari.db";

	
	
	
	/**
	 * Must run before any reader: without the tables each query throws, the exception is caught,
	 * and the reader returns an empty list.
	 */
	public static void createDatabase(Context context) {
		try {

			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);

			Log.e(TAG, "Step 1");
			myDatabase.execSQL(CREATE_AllApp);

			myDatabase.execSQL(CREATE_AppMaster);
			myDatabase.execSQL(CREATE_PhotoFrameMaster);
			myDatabase.execSQL(CREATE_StickerMaster);
			myDatabase.execSQL(CREATE_StickerCatMaster);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}

	}

	/**
	 * Returns the AllApp rows in a new random order on each call, because of Collections.shuffle.
	 */
	public static ArrayList<AppDataBeans> getAppdata(Context context) {
		ArrayList<AppDataBeans> la = new ArrayList<AppDataBeans>();
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			String query = "SELECT * FROM AllApp";
			Cursor myCursor = myDatabase.rawQuery(query, null);
			while (myCursor.moveToNext()) {
				la.add(new AppDataBeans(myCursor.getString(0), myCursor
						.getString(1),myCursor
						.getString(2),myCursor.getString(3)));
			}
			myCursor.close();
			Collections.shuffle(la);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		return la;
	}
	public static ArrayList<AppDataBeans> getAppMasterData(Context context) {
		ArrayList<AppDataBeans> la = new ArrayList<AppDataBeans>();
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			String query = "SELECT * FROM AppMaster";
			Cursor myCursor = myDatabase.rawQuery(query, null);
			while (myCursor.moveToNext()) {
			
				la.add(new AppDataBeans(myCursor.getString(0), myCursor
						.getString(1),myCursor
						.getString(2),myCursor
						.getString(3),myCursor
						.getString(4),myCursor
						.getString(5),myCursor
						.getString(6),myCursor.getString(7)));
			}
			myCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		Collections.shuffle(la);
		return la;
	}
	


	/**
	 * Filters by exact text: SQLite's default comparison is case-sensitive, so a row with isActive
	 * 'active' is left out.
	 */
	public static ArrayList<StickersBean> getStickerdataCatId(Context context, String catId) {
		ArrayList<StickersBean> la = new ArrayList<StickersBean>();
			String query = "SELECT * FROM StickerMaster WHERE cat_id=?" +
					" and isActive='Active' and isDeleted='No'";
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			Cursor myCursor = myDatabase.rawQuery(query, new String[]{catId});
			while (myCursor.moveToNext()) {
				la.add(new StickersBean(myCursor.getString(0), myCursor
						.getString(1),myCursor
						.getString(2),myCursor
						.getString(3),myCursor
						.getString(4),myCursor
						.getString(5),myCursor
						.getString(6),myCursor
						.getString(7),myCursor
						.getString(8),myCursor
						.getString(9),myCursor
						.getString(10),myCursor
						.getString(11)));
			}
			myCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		return la;
	}

	/**
	 * Clears the whole PhotoFrameMaster table, with no filter.
	 */
	public static void deletePhotoFramedata(Context context) {
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);

			myDatabase.execSQL("DELETE FROM PhotoFrameMaster");

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();

		}
	}

	/**
	 * Same filter as getStickerdataCatId, keyed by sub-category. The downloader treats a non-empty
	 * result as stored data it can reuse.
	 */
	public static ArrayList<StickersBean> getStickerdata(Context context, String subCatId) {
		ArrayList<StickersBean> la = new ArrayList<StickersBean>();
		String query = "SELECT * FROM StickerMaster WHERE subcat_id=?" +
				" and isActive='Active' and isDeleted='No'";
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);

			Cursor myCursor = myDatabase.rawQuery(query, new String[]{subCatId});
			while (myCursor.moveToNext()) {
				la.add(new StickersBean(myCursor.getString(0), myCursor
						.getString(1),myCursor
						.getString(2),myCursor
						.getString(3),myCursor
						.getString(4),myCursor
						.getString(5),myCursor
						.getString(6),myCursor
						.getString(7),myCursor
						.getString(8),myCursor
						.getString(9),myCursor
						.getString(10),myCursor
						.getString(11)));
			}
			myCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		return la;
	}



	/**
	 * Removes every row of the sub-category whatever its isActive or isDeleted value, unlike the
	 * readers, which filter on both.
	 */
	public static void deleteStickerdata(Context context, String sub_id) {
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);

			myDatabase.execSQL("DELETE FROM StickerMaster WHERE subcat_id=?;", new Object[]{sub_id});

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();

		}
	}




	/**
	 * catId is put into a quoted literal, so 7 gives cat_id='7', which matches the text column.
	 */
	public static ArrayList<StickersCatBean> getStickerCatdata(Context context, int catId) {
		ArrayList<StickersCatBean> la = new ArrayList<StickersCatBean>();
		String query = "SELECT * FROM StickerCatMaster WHERE cat_id='" +catId+"'";
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);

			Cursor myCursor = myDatabase.rawQuery(query, null);
			while (myCursor.moveToNext()) {
				la.add(new StickersCatBean(myCursor.getString(0), myCursor
						.getString(1),myCursor
						.getString(2),myCursor
						.getString(3)));
			}
			myCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		return la;
	}

	public static ArrayList<StickersCatBean> getStickerCatAvailableData(Context context, int catId) {


		ArrayList<StickersCatBean> la = new ArrayList<StickersCatBean>();
		try {
			// The join keeps only sub-categories with at least one StickerMaster row of any
			// status, and DISTINCT folds them to one result each: a sub-category with three
			// sticker rows yields one bean.
			String query = "SELECT DISTINCT StickerCatMaster.cat_id,StickerCatMaster.category_name,StickerCatMaster.sub_id,StickerCatMaster.sub_category_name FROM 'StickerCatMaster','StickerMaster'" +
					" WHERE StickerCatMaster.sub_id=StickerMaster.subcat_id AND StickerCatMaster.cat_id='" + catId + "'";
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);

			Cursor myCursor = myDatabase.rawQuery(query, null);
			while (myCursor.moveToNext()) {
				la.add(new StickersCatBean(myCursor.getString(0), myCursor
						.getString(1),myCursor
						.getString(2),myCursor
						.getString(3)));
			}

			myCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}

		return la;
	}


	public static ArrayList<StickerMainCatBean> getStickerBottomCatAvailableData(Context context) {


		ArrayList<StickerMainCatBean> la = new ArrayList<StickerMainCatBean>();
		try {
			// One row per category that has stickers stored, found by the same join on sub_id.
			String query = "SELECT DISTINCT StickerCatMaster.cat_id,StickerCatMaster.category_name FROM 'StickerCatMaster','StickerMaster' WHERE StickerCatMaster.sub_id=StickerMaster.subcat_id;";
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);

			Cursor myCursor = myDatabase.rawQuery(query, null);
			while (myCursor.moveToNext()) {
				// Integer.parseInt throws NumberFormatException on a non-numeric cat_id; the outer
				// catch ends the loop there, and the beans built so far are returned.
				la.add(new StickerMainCatBean( Integer.parseInt(myCursor.getString(0)), myCursor
						.getString(1)));
			}

			myCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}

		return la;
	}

	/**
	 * Deletes only the category rows; their StickerMaster rows stay.
	 */
	public static void deleteStickerCatdata(Context context, int catId) {
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);

			myDatabase.execSQL("DELETE FROM StickerCatMaster WHERE cat_id='"+catId+"';");

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();

		}
	}
}
