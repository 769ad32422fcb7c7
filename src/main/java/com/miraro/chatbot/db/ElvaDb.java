/*
 * Keeps one SQLiteOpenHelper for the FAQ database and creates its two tables on first open.
 */
package com.miraro.chatbot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miraro.chatbot.controller.ElvaServiceController;

// The one FAQ database both data sources use, opened with the context kept by ElvaServiceController.
class ElvaDb extends SQLiteOpenHelper {

	/**
	 * Shared by all callers; open() replaces it when the controller's context changes.
	 */
	private static ElvaDb helper;
	private final Context context;

	private ElvaDb(Context context) {
		super(context, "elva_faq.db", null, 1);
		this.context = context;
	}

	/**
	 * synchronized so two threads calling open() at once do not build two helpers;
	 * getWritableDatabase creates the file and runs onCreate on first use.
	 */
	static synchronized SQLiteDatabase open() {
		Context context = ElvaServiceController.getInstance().getContext();
		if (helper == null || helper.context != context)
			helper = new ElvaDb(context);
		return helper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE sections (section_id TEXT PRIMARY KEY, title TEXT)");
		// is_helpful defaults to 0, so rows inserted without it read back as not helpful.
		db.execSQL("CREATE TABLE faqs (faq_id TEXT PRIMARY KEY, publish_id TEXT, section_id TEXT,"
				+ " title TEXT, body TEXT, is_helpful INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
