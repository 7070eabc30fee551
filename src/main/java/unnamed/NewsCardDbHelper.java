/*
 * Stores a list of promo cards in a one-table SQLite database and reads them back as new card
 * objects, using one shared helper from getInstance. Card fields go into columns whose names
 * differ from the fields: button text in news_description, link in news_date, message in
 * news_link, icon in news_publisher. getAllNews reads with the same mapping, so each of the five
 * stored fields returns to the field it came from.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class NewsCardDbHelper extends SQLiteOpenHelper {
    private static NewsCardDbHelper instance;

    public NewsCardDbHelper(Context context) {
        super(context, "cdonewsdb", null, 1);
    }

    /**
     * Synchronized so that concurrent first calls create only one helper; the Context passed on
     * later calls is ignored.
     */
    public static synchronized NewsCardDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NewsCardDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_news (news_title TEXT, news_description INTEGER, news_publisher TEXT, news_date TEXT, news_link TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public boolean insertNews(List<PromoCard> promoCards) {
        Boolean result = true;

        SQLiteDatabase db = this.getWritableDatabase();
        // All inserts share one transaction: an SQLException inside the block skips
        // setTransactionSuccessful, so endTransaction rolls back every row from this call and the
        // method returns false. An empty list inserts nothing and returns true.
        db.beginTransaction();
        try {
            for (PromoCard promoCard : promoCards) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("news_title", promoCard.getTitle());
                contentValues.put("news_description", promoCard.getButtonText());
                contentValues.put("news_date", promoCard.getLink());
                contentValues.put("news_link", promoCard.getMessage());
                contentValues.put("news_publisher", promoCard.getIcon());
                db.insert("tbl_news", null, contentValues);
            }

            db.setTransactionSuccessful();
        } catch (SQLException sqlException) {
            result = false;
            CdoLogger.debug("NewsCardDBHelper", "sql ex " + sqlException);
        } finally {
            db.endTransaction();
        }
        db.close();
        return result;
    }

    public void clearNews() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row but keeps the table, so later inserts need no schema work.
        db.execSQL("delete from tbl_news");
        db.close();
    }

    public List getAllNews() {
        List<PromoCard> promoCardList = new ArrayList<>();
        String selectQuery = "SELECT * FROM tbl_news";
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // Column indexes are looked up once and reused for every row.
        int titleIndex = cursor.getColumnIndex("news_title");
        int date = cursor.getColumnIndex("news_date");
        int description = cursor.getColumnIndex("news_description");
        int link = cursor.getColumnIndex("news_link");
        int getNews_publisher = cursor.getColumnIndex("news_publisher");
        // An empty table skips the loop and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                String title = cursor.getString(titleIndex);
                CdoLogger.debug("NewsCardDBHelper", "title " + title);

                String newsDate = cursor.getString(date);
                String newsDescription = cursor.getString(description);
                String newsLink = cursor.getString(link);
                String newsPublisher = cursor.getString(getNews_publisher);
                PromoCard card = new PromoCard();
                card.setButtonText(newsDescription);
                card.setMessage(newsLink);
                card.setLink(newsDate);
                card.setIcon(newsPublisher);
                card.setTitle(title);
                promoCardList.add(card);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return promoCardList;
    }

}
