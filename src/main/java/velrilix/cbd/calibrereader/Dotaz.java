/*
 * Reads a book library stored in the SQLite file metadata.db, opening it read-only from the app's
 * databases directory, and returns the results as Cursor objects. Every public query method
 * follows the same path. It joins DB_PATH and DB_NAME, opens a fresh read-only connection with the
 * closing cursor factory, runs one rawQuery with values bound to ? placeholders, and returns the
 * cursor. Each cursor owns its connection, so callers must close every returned cursor; the calls
 * share only the path fields. The query methods open the file directly with
 * SQLiteDatabase.openDatabase rather than through the helper's own getter methods.
 */
package velrilix.cbd.calibrereader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

import java.io.File;

/**
 * Dotaz je trida dedici z SQLiteOpenHelper.
 * Obsahuje objekty Cursor, ktere vraci vysledky vykonaneho dotazu
 *
 */
public class Dotaz extends SQLiteOpenHelper {
private String Basic_DB_PATH;
	
	/**
	 * Kept from the constructor. The query methods never use it directly; they use DB_PATH, which
	 * is built from its package name.
	 */
	private final Context context;

	/**
	 * Directory path ending in a slash, so DB_PATH + DB_NAME is the full file path; for package
	 * x.y it is /data/data/x.y/databases/. The field is public and not final, so if another class
	 * reassigns it, every later query opens a different file.
	 */
	public String DB_PATH;
	/**
	 * Used both as the name passed to the SQLiteOpenHelper super constructor and as the file name
	 * that every query method appends to DB_PATH.
	 */
	private static final String DB_NAME="metadata.db";
	// Every query opens its own connection; closing the returned cursor closes that connection too.
	private static final SQLiteDatabase.CursorFactory ZAVRIT_S_KURZOREM = new SQLiteDatabase.CursorFactory() {
		@Override
		public Cursor newCursor(final SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
			// Builds an ordinary SQLiteCursor from the driver, table and query handed in and
			// changes only its close behaviour. The db captured from the factory call is the
			// connection this query ran on.
			return new SQLiteCursor(driver, editTable, query) {
				@Override
				public void close() {
					// The cursor is closed first, so it releases its query and window while the
					// connection is still open. Only after that is the connection closed.
					super.close();
					db.close();
				}
			};
		}
	};
	
	

//Konstruktor,nastavenim cesty do adresare databasi
	public Dotaz (Context context){
		// The helper is given version 1. onUpgrade and onDowngrade can run only when the helper
		// itself opens a file whose stored version differs from this.
		super(context,DB_NAME,null,1);
		this.context=context;
	
		// The path is fixed from the package name rather than asked of the context. For example,
		// package x.y gives /data/data/x.y/databases/.
		DB_PATH = "/data/data/" + context.getPackageName()+ "/databases/";

	}
	/**
	 * Left empty. The helper calls it only when it creates a new file itself, and no tables are
	 * created here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The message says all old data will be destroyed. However, only the table named
		// MyEmployees is dropped, and the empty onCreate then recreates nothing, so the other
		// tables stay as they were.
		Log.w(Dotaz.class.getName(), "Upgrading database from version " + oldVersion + " to " +
				newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS MyEmployees");
		onCreate(db);
	}
	/**
	 * This empty override replaces the SQLiteOpenHelper default, which throws when the stored
	 * version is higher than the requested one. Here a version drop is accepted with no action.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	//kontroluje databazi, zda existuje
	private boolean checkDataBase() {

		// Tests only that some file exists at DB_PATH + DB_NAME, not that it is a readable SQLite
		// database.
		File dbFile = new File(DB_PATH + DB_NAME);
		return dbFile.exists();
	}



	/**
	 *  Kontroluje, kterou moznost triedeni si uzivatel zvolil.
	 *  Nacita jednotlive knihy teto trideni do kurzoru
	 * @param index - sortby
	 * @param vazba -vazba1
	 * @param order - vzestupne (true) nebo sestupne (false)
	 * @return kurzor s knihami
	 */
	public Cursor getData(Integer index,String vazba,Boolean order) {

		// Stays null if rawQuery throws, because the catch only prints the stack trace. Callers
		// must therefore check for null as well as for an empty cursor.
		Cursor c = null;
		String myPath = DB_PATH + DB_NAME;
		// openDatabase sits outside the try. A missing or unopenable file therefore throws
		// SQLiteException straight to the caller instead of returning null.
		SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);
		// The four candidate strings start empty, and at most one of them is filled below, chosen
		// by index and order. Each check unboxes index first, so a null index throws
		// NullPointerException. A null order throws only once index equals 1, 2, 3 or 4.
		String QUERY_SORT_CAS="";
		String QUERY_SORT_CAS2="";
		// All eight variants select the same columns with the same LEFT JOINs. The books.id AS
		// '_id' alias supplies the _id column that Android's CursorAdapter expects. Because of the
		// LEFT JOINs, a book with no series or rating still appears, with null name and rating. A
		// book linked to two series appears in two rows.
		String QUERY_SORT_NAZEV="";
		String QUERY_SORT_AUTOR="";
		//cas vzestupne
		if(index==1 && order) QUERY_SORT_CAS="SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id" +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE author_sort LIKE ? "
				+ " ORDER BY "
				+ " datetime(timestamp)";
		//cas sestupne
		if(index==1 && order==false)  QUERY_SORT_CAS="SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id" +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE author_sort LIKE ? "
				+ " ORDER BY "
				+ " datetime(timestamp)"
				+ " DESC";


		// Index 2 builds the same timestamp ordering as index 1, ascending when order is true and
		// descending otherwise, so both index values give identical results.
		if(index==2 && order) QUERY_SORT_CAS2="SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id" +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE author_sort LIKE ? "
				+ " ORDER BY "
				+ " datetime(timestamp)";
		// This is the descending form for index 2. It differs from the index 1 string only in
		// spacing.
		if(index==2 && order==false) QUERY_SORT_CAS2="SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id" +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE author_sort LIKE ? "
				+ " ORDER BY "
				+ " datetime(timestamp) "
				+ " DESC";
		//autor vzestupne
		if(index==3 && order) QUERY_SORT_AUTOR="SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id" +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE author_sort LIKE ? "
				+ " ORDER BY"
				+ " author_sort";
		//autor sestupne
		if(index==3 && order==false) QUERY_SORT_AUTOR="SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id" +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE author_sort LIKE ? "
				+ " ORDER BY"
				+ " author_sort"
				+ " DESC";
		//nazev vzestupne
		if(index==4 && order) QUERY_SORT_NAZEV="SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id" +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE author_sort LIKE ?"
				+ " ORDER BY title";
		//nazev sestupne
		if(index==4 && order==false) QUERY_SORT_NAZEV="SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id" +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE author_sort LIKE ?"
				+ " ORDER BY title DESC";

		// The chain keeps the first non-empty candidate, checking time, second time, author and
		// title in that order. Since at most one is filled, this simply selects it. For example,
		// index 3 with order false leaves both time strings empty, so QUERY_SORT becomes the
		// author_sort DESC query. Index 0 or 5 leaves all four empty and QUERY_SORT is "".
		String QUERY_SORT=QUERY_SORT_CAS.isEmpty()?QUERY_SORT_CAS2:QUERY_SORT_CAS;
		QUERY_SORT=QUERY_SORT.isEmpty()?QUERY_SORT_AUTOR:QUERY_SORT;
		QUERY_SORT=QUERY_SORT.isEmpty()?QUERY_SORT_NAZEV:QUERY_SORT;
		try {
			// vazba is wrapped in % so LIKE matches it anywhere in author_sort. For example, "mit"
			// becomes "%mit%" and matches "Smith, John", since SQLite LIKE ignores case for ASCII
			// letters. A % or _ inside vazba also acts as a wildcard, and a null vazba becomes
			// "%null%". For an empty query string no argument array is passed.
			c = mDatabase.rawQuery(QUERY_SORT, QUERY_SORT.isEmpty() ? null : new String[]{"%"+vazba+"%"});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return c;
	}
	
	////advanced vyhledavani
		
		public Cursor getData_advanced_search(String advanced_search_query){
	
			// Same open-then-query path as the other methods, but the caller's text is run
			// verbatim with no bound arguments. Any ? placeholders in it would have nothing bound.
			// A statement that fails to compile is printed and null is returned.
			Cursor c = null;
			String myPath = DB_PATH + DB_NAME;
			// As in getData, a missing file throws here, outside the try, rather than producing
			// null.
			SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);
		
			try {
				c = mDatabase.rawQuery(advanced_search_query, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			return c;
		}		

	
	
	/**
	 * Mirrors getData except for the filter: vazba is matched anywhere in title instead of
	 * author_sort. Index 1 and 2 both order by timestamp, 3 by author_sort and 4 by title. order
	 * true means ascending.
	 */
	public Cursor getData_meno(Integer index,String vazba,Boolean order) {
	
		Cursor c = null;
		String myPath = DB_PATH + DB_NAME;
		SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);
		// Same four-slot scheme as in getData. Any index outside 1 to 4 leaves every slot empty,
		// and the same unboxing rules apply to index and order.
		String QUERY_SORT_CAS_MENO="";
		String QUERY_SORT_CAS2_MENO="";
		String QUERY_SORT_NAZEV_MENO="";
		String QUERY_SORT_AUTOR_MENO="";

		//cas
		if(index==1 && order) QUERY_SORT_CAS_MENO="SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE title LIKE ? "
				+ " ORDER BY "
				+ " datetime(timestamp)";
		if(index==1 && order==false)  QUERY_SORT_CAS_MENO="SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE title LIKE ? "
				+ " ORDER BY "
				+ " datetime(timestamp) "
				+ " DESC";

		// As in getData, index 2 repeats the index 1 timestamp ordering, so the two choices return
		// the same rows in the same order.
		if(index==2 && order) QUERY_SORT_CAS2_MENO="SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE title LIKE ? "
				+ " ORDER BY "
				+ " datetime(timestamp) ";
		if(index==2 && order==false) QUERY_SORT_CAS2_MENO="SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE title LIKE ? "
				+ " ORDER BY "
				+ " datetime(timestamp) "
				+ " DESC";
		//autor
		if(index==3 && order) QUERY_SORT_AUTOR_MENO="SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE title LIKE ? "
				+ " ORDER BY"
				+ " author_sort";
		if(index==3 && order==false) QUERY_SORT_AUTOR_MENO="SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE title LIKE ? "
				+ " ORDER BY"
				+ " author_sort"
				+ " DESC";
		//nazev
		if(index==4 && order) QUERY_SORT_NAZEV_MENO="SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE title LIKE ?"
				+ " ORDER BY title";
		if(index==4 && order==false) QUERY_SORT_NAZEV_MENO="SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE title LIKE ?"
				+ " ORDER BY title DESC";

		// For example, index 4 with order true leaves the first three candidates empty, so the
		// title-ascending query is chosen.
		String QUERY_SORT=QUERY_SORT_CAS_MENO.isEmpty()?QUERY_SORT_CAS2_MENO:QUERY_SORT_CAS_MENO;
		QUERY_SORT=QUERY_SORT.isEmpty()?QUERY_SORT_AUTOR_MENO:QUERY_SORT;
		QUERY_SORT=QUERY_SORT.isEmpty()?QUERY_SORT_NAZEV_MENO:QUERY_SORT;

		try {
			// For example, vazba "war" binds "%war%" and keeps titles such as "War and Peace" and
			// also "The Coward", because the match is case-insensitive and may fall inside a word.
			c = mDatabase.rawQuery(QUERY_SORT, QUERY_SORT.isEmpty() ? null : new String[]{"%"+vazba+"%"});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return c;
	}

	/**
	 * Opetovne nacita kurzor, kdyz uzivatel prijde zpet na vyber moznosti triedeni
	 *nebo zvoli triditi podle siroke kategorie jako je serie, autor nebo stitek
	 * @param index - sortby
	 * @param first - vazba1
	 * @param second -vazba2
	 * @param order - 1: vazba2 se hleda v autorech, jinak v nazvech
	 * @return kurzor nazpet
	 */
	public Cursor zpet_detail_autor(Integer index,String first,String second, Integer order) {

		// Returned as null if the query throws. As in the other methods, a missing file throws
		// from openDatabase before this try is reached.
		Cursor c = null;
		String myPath = DB_PATH + DB_NAME;
		SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);
		// QUERY stays "" for index 2 and for any value other than 1, 3 and 4, since only those
		// three get a branch. The sort direction is fixed rather than chosen by the caller:
		// timestamp descending for 1, and author_sort or title ascending for 3 and 4. order is an
		// Integer compared with 1, so it is unboxed and a null order throws NullPointerException
		// once one of the three branches is reached.
		String QUERY="";

		//cas_detail_autor
		if(index==1) QUERY=order==1
				?"SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				"  LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(author_sort LIKE ? AND "+"author_sort LIKE ?) "
				+ " ORDER BY "
				+ " datetime(timestamp) " + " DESC"
				: "SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				"  LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(author_sort LIKE ? AND "+"title LIKE ?) "
				+ " ORDER BY "
				+ " datetime(timestamp) " + " DESC";
		//autor_detail_autor
		if(index==3) QUERY=order==1
				?"SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				"  LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(author_sort LIKE ? AND "+"author_sort LIKE ?) "
				+ " ORDER BY author_sort"
				: "SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				"  LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(author_sort LIKE ? AND "+"title LIKE ?) "
				+ " ORDER BY author_sort";
		//nazev_detail_autor
		if(index==4) QUERY=order==1
				?"SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				"  LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(author_sort LIKE ? AND "+"author_sort LIKE ?) "
				+ " ORDER BY title"
				: "SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id " +
				" WHERE "
				+ "(author_sort LIKE ? AND "+"title LIKE ?) "
				+ " ORDER BY title";
		
		
		
		try {
			// first is always matched anywhere in author_sort. second is matched against
			// author_sort again when order is 1, otherwise against title. For example, first
			// "Tolkien", second "Hobbit" and order 2 bind "%Tolkien%" and "%Hobbit%". This keeps
			// books whose author_sort contains Tolkien and whose title contains Hobbit.
			c = mDatabase.rawQuery(QUERY, QUERY.isEmpty() ? null : new String[]{"%"+first+"%", "%"+second+"%"});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}
	
	
	/**
	 *  Opetovne nacita kurzor, kdyz uzivatel preskoci na vyber detailu autora->seriu
	 *
	 * @param index
	 * @param str1
	 * @param str2
	 * @param order
	 * @return kniha
	 */
	public Cursor zpet_detail_serie_prvni(Integer index,String str1,String str2,Integer order) {

		Cursor c = null;
		String myPath = DB_PATH + DB_NAME;
		// Same read-only connection tied to the returned cursor; closing the cursor is what closes
		// it.
		SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);

		// index is not used here, and the result is always ordered by series_index ascending. str1
		// is matched anywhere in the name column from the joins. str2 is matched in author_sort
		// when order is 1, otherwise in title. A null order throws NullPointerException on the
		// unboxing comparison.
		String QUERY_SELECT_MENO=order==1
				?"SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				"  LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(name LIKE ? AND "+"author_sort LIKE ?)"
				+ " ORDER BY series_index"
				:"SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				"  LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(name LIKE ? AND "+"title LIKE ?)"
				+ " ORDER BY series_index";


		try {
			// Unlike the sibling methods, the query string is never empty here, so both arguments
			// are always bound. For example, str1 "Foundation", str2 "Asimov" and order 1 bind
			// "%Foundation%" and "%Asimov%".
			c = mDatabase.rawQuery(QUERY_SELECT_MENO, new String[]{"%"+str1+"%", "%"+str2+"%"});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Uses the same two filters as zpet_detail_serie_prvni but orders by index. Index 1 gives
	 * timestamp descending, 3 gives author_sort ascending and 4 gives title ascending. Any other
	 * index leaves QUERY_SELECT empty.
	 */
	public Cursor zpet_detail_serie(Integer index,String str1,String str2,Integer order) {

		Cursor c = null;
		String myPath = DB_PATH + DB_NAME;
		SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);
		// Stays "" unless index is 1, 3 or 4. The order comparison inside each branch unboxes the
		// Integer, so null throws there.
		String QUERY_SELECT="";

		//cas_detail_serie
		if(index==1) QUERY_SELECT=order==1
				?"SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				"  LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(name LIKE ? AND "+"author_sort LIKE ?)"
				+ " ORDER BY "
				+ " datetime(timestamp) " + " DESC"
				:"SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				"  LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(name LIKE ? AND "+"title LIKE ?)"
				+ " ORDER BY "
				+ " datetime(timestamp) " + " DESC";
		//autor_detail_serie
		if(index==3) QUERY_SELECT=order==1?
				"SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				"  LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(name LIKE ? AND "+"author_sort LIKE ?)"
				+ " ORDER BY author_sort"
				:"SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				"  LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(name LIKE ? AND "+"title LIKE ?)"
				+ " ORDER BY author_sort";
		//nazev_detail_serie
		if(index==4) QUERY_SELECT=order==1
				?"SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				"  LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(name LIKE ? AND "+"author_sort LIKE ?)"
				+ " ORDER BY title"
				:"SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, name, ratings.rating "
				+ " FROM books" +
				" LEFT JOIN books_series_link ON books.id = books_series_link.book" +
				" LEFT JOIN series ON books_series_link.series = series.id " +
				"  LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(name LIKE ? AND "+"title LIKE ?)"
				+ " ORDER BY title";

		try {
			// When no branch matched, the empty string is passed with a null argument array.
			// Otherwise str1 and str2 are each wrapped in % for substring matching.
			c = mDatabase.rawQuery(QUERY_SELECT, QUERY_SELECT.isEmpty() ? null : new String[]{"%"+str1+"%", "%"+str2+"%"});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Opetovne nacita kurzor knih se zvolenym stitkem.
	 *
	 * @param index - sortby
	 * @param first - nazev stitku
	 * @param second - vazba2
	 * @param order - 1: vazba2 se hleda v autorech, jinak v nazvech
	 * @return kurzor nazpet
	 */
	public Cursor zpet_detail_stitek(Integer index,String first,String second, Integer order) {

		Cursor c = null;
		String myPath = DB_PATH + DB_NAME;
		SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);
		// Joins tags in place of series. Each selected row carries tags.name instead of a series
		// name. A book with several tags produces one joined row per tag, but the name = ? test
		// keeps only the rows for the chosen tag.
		String QUERY="";

		//cas_detail_stitek
		if(index==1) QUERY=order==1
				?"SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, tags.name, ratings.rating"
				+ " FROM books" +
				" LEFT JOIN books_tags_link ON books.id = books_tags_link.book" +
				" LEFT JOIN tags ON books_tags_link.tag = tags.id" +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(name = ? AND "+"author_sort LIKE ?)"
				+ " ORDER BY "
				+ " datetime(timestamp) " + " DESC"
				: "SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, tags.name, ratings.rating"
				+ " FROM books" +
				" LEFT JOIN books_tags_link ON books.id = books_tags_link.book" +
				" LEFT JOIN tags ON books_tags_link.tag = tags.id" +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(name = ? AND "+"title LIKE ?)"
				+ " ORDER BY "
				+ " datetime(timestamp) " + " DESC";
		//autor_detail_stitek
		if(index==3) QUERY=order==1
				?"SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, tags.name, ratings.rating"
				+ " FROM books" +
				" LEFT JOIN books_tags_link ON books.id = books_tags_link.book" +
				" LEFT JOIN tags ON books_tags_link.tag = tags.id" +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(name = ? AND "+"author_sort LIKE ?)"
				+ " ORDER BY author_sort"
				: "SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, tags.name, ratings.rating"
				+ " FROM books" +
				" LEFT JOIN books_tags_link ON books.id = books_tags_link.book" +
				" LEFT JOIN tags ON books_tags_link.tag = tags.id" +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(name = ? AND "+"title LIKE ?)"
				+ " ORDER BY author_sort";
		//nazev_detail_stitek
		if(index==4) QUERY=order==1
				?"SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, tags.name, ratings.rating"
				+ " FROM books" +
				" LEFT JOIN books_tags_link ON books.id = books_tags_link.book" +
				" LEFT JOIN tags ON books_tags_link.tag = tags.id" +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(name = ? AND "+"author_sort LIKE ?)"
				+ " ORDER BY title"
				: "SELECT  books.id as '_id', title, author_sort, timestamp, path, series_index, tags.name, ratings.rating"
				+ " FROM books" +
				" LEFT JOIN books_tags_link ON books.id = books_tags_link.book" +
				" LEFT JOIN tags ON books_tags_link.tag = tags.id" +
				" LEFT JOIN books_ratings_link ON books.id = books_ratings_link.book" +
				" LEFT JOIN ratings ON books_ratings_link.rating= ratings.id" +
				" WHERE "
				+ "(name = ? AND "+"title LIKE ?)"
				+ " ORDER BY title";

		try {
			// first is bound as-is for an exact = comparison, with no % added, so wildcards do not
			// apply and a partial tag name matches nothing. String.valueOf turns a null first into
			// "null". For example, first "Fantasy", second "" and order 2 bind "Fantasy" and "%%",
			// where "%%" accepts any non-null title.
			c = mDatabase.rawQuery(QUERY, QUERY.isEmpty() ? null : new String[]{String.valueOf(first), "%"+second+"%"});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}
	
/**
 * Nacita vsechny potrebne informace o knihe.	
 *
 * @param book_id
 * @return kurzor s detailem knihy
 */	
	
	
public Cursor detail_kniha(String book_id){
		
		// Stays null only if rawQuery throws. An unknown id instead gives an empty cursor.
		Cursor c = null;
		String myPath = DB_PATH + DB_NAME;
		SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);
		// Selects from books alone, so at most one row comes back for a given id, with publication
		// date and ISBN alongside path and series_index.
		String QUERY_SELECT ="SELECT  id as '_id', title, timestamp, pubdate, path, series_index, isbn "
				+" FROM books WHERE id = ?";
		
		// The id arrives as text. SQLite applies the id column's numeric affinity to the compared
		// value, so "42" matches the book with id 42. String.valueOf turns a null book_id into
		// "null", which matches no row.
		try {c = mDatabase.rawQuery(QUERY_SELECT,new String[]{String.valueOf(book_id)});}
		catch (Exception e) {e.printStackTrace();}
		return c;}
	


public Cursor aut_link(String book_id){
	
	Cursor c = null;
	String myPath = DB_PATH + DB_NAME;
	SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);
	// Returns one row per author link of the book. The _id is the link row's own id, and author
	// holds the author id that autor() looks up.
	String QUERY_AUTOR_LINK="SELECT  id as '_id', author "
			+" FROM books_authors_link WHERE book = ?";  
	
	try {c = mDatabase.rawQuery(QUERY_AUTOR_LINK,new String[]{String.valueOf(book_id)});}
	catch (Exception e) {e.printStackTrace();}
	return c;
}

public Cursor autor(String id_autor){
	Cursor c = null;
	String myPath = DB_PATH + DB_NAME;
	SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);
	// Returns at most one row, the display name of the author with that id, or an empty cursor for
	// an unknown id.
	String autor = "SELECT  id as '_id', name FROM authors WHERE id= ?";
	
	try {c = mDatabase.rawQuery(autor,new String[]{String.valueOf(id_autor)});}
	catch (Exception e) {e.printStackTrace();}
	return c;}
	

public Cursor komentar(String keyword){
	// komentar
	Cursor c = null;
	String myPath = DB_PATH + DB_NAME;
	SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);
	// keyword is used as a book id here. The result holds the stored comment text for that book,
	// or is empty if the book has none.
	String id_komentar = "SELECT  id as '_id', text FROM comments WHERE book=?";
	
	try {c = mDatabase.rawQuery(id_komentar,new String[]{String.valueOf(keyword)});}
	catch (Exception e) {e.printStackTrace();}
	return c;}


public Cursor autori(String keyword){
	Cursor c = null;
	String myPath = DB_PATH + DB_NAME;
	SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);

	// Resolves the book's author links to names in one query, combining what aut_link and autor do
	// in two steps. name is the display form and sort the sorting form. Because of the LEFT JOIN,
	// a link whose author row is missing still appears, with null name and sort.
	String jmeno = "SELECT  books_authors_link.id as '_id', author, name, sort  FROM books_authors_link LEFT JOIN authors ON author= authors.id WHERE book = ?";
	
	try {c = mDatabase.rawQuery(jmeno,new String[]{String.valueOf(keyword)});}
	catch (Exception e) {e.printStackTrace();}
	return c;}
	

public Cursor serie(String keyword){

	Cursor c = null;
	String myPath = DB_PATH + DB_NAME;
	SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);

	// The link table drives the query, so a book without a series gives an empty cursor. Otherwise
	// each row pairs the series name with the book's series_index from books.
	String jmeno = "SELECT  books_series_link.id as '_id', book, name, books.series_index FROM books_series_link LEFT JOIN books ON book = books.id LEFT JOIN series ON series= series.id WHERE book = ?";
	
	try {c = mDatabase.rawQuery(jmeno,new String[]{String.valueOf(keyword)});}
	catch (Exception e) {e.printStackTrace();}
	return c;}

public Cursor get_nazvy_stitku(){
	// Aliasing name as name gives the cursor a plain name column alongside _id.
	String table = "SELECT id as _id, name as name";

	Cursor c = null;
	String myPath = DB_PATH + DB_NAME;
	SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);
	// Lists every tag in the tags table in alphabetical order by name, not only tags that are
	// attached to some book.
	String id_stitek = table +" FROM tags ORDER BY name";
	
	try {c = mDatabase.rawQuery(id_stitek,null);}
	catch (Exception e) {e.printStackTrace();}
	return c;}

public Cursor get_nazvy_autoru(){
	// Aliasing sort as name means list code reads the sorting form of each author from a column
	// called name.
	String table = "SELECT id as _id, sort as name";

	Cursor c = null;
	String myPath = DB_PATH + DB_NAME;
	SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);
	// SQLite resolves an ORDER BY identifier to a matching output alias first. Rows are therefore
	// ordered by the sort form, which is exposed as name; for example, "Tolkien, J. R. R." falls
	// under T.
	String id_autor = table +" FROM authors ORDER BY name";
	
	try {c = mDatabase.rawQuery(id_autor,null);}
	catch (Exception e) {e.printStackTrace();}
	return c;}

public Cursor vydavatel(String keyword){

	Cursor c = null;
	String myPath = DB_PATH + DB_NAME;
	SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);
	// Each row carries a publisher name linked to the book, together with that book's pubdate
	// taken from books. A book without a publisher link gives an empty cursor.
	String publisher_query= "SELECT  books_publishers_link.id as '_id', publisher, name, pubdate "
			+ " FROM books_publishers_link LEFT JOIN publishers ON publisher= publishers.id"
			+ " LEFT JOIN books"
			+ " ON book= books.id"
			+ " WHERE book = ?";

	try {c = mDatabase.rawQuery(publisher_query,new String[]{String.valueOf(keyword)});}
	catch (Exception e){e.printStackTrace();}
	return c;}

public Cursor format(String keyword){
	Cursor c = null;
	String myPath = DB_PATH + DB_NAME;
	SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);
	// Returns one row per data entry of the book, each with its format and file name. It also
	// repeats books.path and books.id (as id) on every row, so a caller can build the file
	// location from that single row.
	String format= "SELECT  data.id as '_id', book, format, name, path, books.id as id"
			+ " FROM  data"
			+ " LEFT JOIN books"
			+ " ON book = books.id "
			+ " WHERE book = ?";

	try {c = mDatabase.rawQuery(format,new String[]{String.valueOf(keyword)});}
	catch (Exception e){e.printStackTrace();}
	return c;}

public Cursor stitek(String keyword){

	Cursor c = null;
	String myPath = DB_PATH + DB_NAME;
	SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);
	// Returns one row per tag attached to the book, with the tag id and tag name. A book with no
	// tags gives an empty cursor.
	String stitek= "SELECT  books_tags_link.id as '_id', tag, name "
			+ " FROM books_tags_link"
			+ " LEFT JOIN tags"
			+ " ON tag= tags.id"
			+ " WHERE book =  ?";
	
	try {c = mDatabase.rawQuery(stitek,new String[]{String.valueOf(keyword)});}
	catch (Exception e){e.printStackTrace();}
	return c;}

public Cursor isbn_list(String keyword){

	Cursor c = null;
	String myPath = DB_PATH + DB_NAME;
	SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);
	// Returns every identifier row of the book, each value together with its type, whatever the
	// type is. A book without identifiers gives an empty cursor.
	String isbn= "SELECT  identifiers .id as '_id', book, val, type "
			+ " FROM identifiers "
			+ " LEFT JOIN books"
			+ " ON book = books.id "
			+ " WHERE book = ?";

	try {c = mDatabase.rawQuery(isbn,new String[]{String.valueOf(keyword)});}
	catch (Exception e){e.printStackTrace();}
	return c;}

public Cursor isbn(String table){

	// Selects the whole identifiers table for every book, with no WHERE clause and no bound
	// arguments.
	String tabulka = "SELECT id as _id, book, val FROM identifiers";

	Cursor c = null;
	String myPath = DB_PATH + DB_NAME;
	SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(myPath, ZAVRIT_S_KURZOREM,SQLiteDatabase.OPEN_READONLY);

	// The returned cursor spans all books' identifiers. Like every other cursor here, it must be
	// closed to release its connection.
	try {c = mDatabase.rawQuery(tabulka,null);}
	catch (Exception e){e.printStackTrace();}
	return c;}


}
