package com.torrania.roobarooWalks.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrania.roobarooWalks.model.SpeechTranslationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * History of the voice translator: source text, translation, target locale and favourite mark.
 * A row is identified by its source text, translation and locale.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "RoobarooWalks.db";
    private static final String TABLE_TRANSLATION = "translation";
    private static final String KEY_FROM_TEXT = "from_text";
    private static final String KEY_TO_TEXT = "to_text";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_FVRT = "fvrt";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TRANSLATION + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_FROM_TEXT + " TEXT, " + KEY_TO_TEXT + " TEXT, " + KEY_LOCALE + " TEXT, " + KEY_FVRT + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSLATION);
        onCreate(db);
    }

    public void addRow(SpeechTranslationModel model) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FROM_TEXT, model.getFromText());
        values.put(KEY_TO_TEXT, model.getToText());
        values.put(KEY_LOCALE, model.getLocale());
        values.put(KEY_FVRT, model.getFvrt() ? 1 : 0);
        db.insert(TABLE_TRANSLATION, null, values);
        db.close();
    }

    /**
     * All rows, oldest first.
     */
    public List<SpeechTranslationModel> getAllTranslation() {
        List<SpeechTranslationModel> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_TRANSLATION, new String[]{KEY_FROM_TEXT, KEY_TO_TEXT, KEY_LOCALE, KEY_FVRT},
                null, null, null, null, "id");
        while (cursor.moveToNext()) {
            SpeechTranslationModel model = new SpeechTranslationModel();
            model.setFromText(cursor.getString(0));
            model.setToText(cursor.getString(1));
            model.setLocale(cursor.getString(2));
            model.setFvrt(cursor.getInt(3) == 1);
            list.add(model);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Stores the model's favourite mark on its row.
     */
    public int updateTranslation(SpeechTranslationModel model) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FVRT, model.getFvrt() ? 1 : 0);
        int rows = db.update(TABLE_TRANSLATION, values, KEY_FROM_TEXT + " = ? AND " + KEY_TO_TEXT + " = ? AND " + KEY_LOCALE + " = ?",
                new String[]{model.getFromText(), model.getToText(), model.getLocale()});
        db.close();
        return rows;
    }
}
