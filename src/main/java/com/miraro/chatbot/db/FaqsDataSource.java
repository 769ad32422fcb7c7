/*
 * Reads and updates the faqs table through the shared ElvaDb connection; each lookup builds one
 * Faq per matching row through the private query helper, and single lookups return the first row
 * or null.
 */
package com.miraro.chatbot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miraro.chatbot.db.model.Faq;

import java.util.ArrayList;
import java.util.List;

public class FaqsDataSource implements FaqDAO {

	/**
	 * Taken once at construction from ElvaDb.open.
	 */
	private final SQLiteDatabase db = ElvaDb.open();

	public List<Faq> getFaqsForSection(String sectionId) {
		return query("section_id = ?", sectionId);
	}

	public Faq getFaq(String faqId) {
		List<Faq> list = query("faq_id = ?", faqId);
		// faq_id is the primary key, so at most one row matches.
		return list.isEmpty() ? null : list.get(0);
	}

	public Faq getFaqByPublishId(String publishId) {
		// publish_id is not unique, so this returns the match with the lowest rowid.
		List<Faq> list = query("publish_id = ?", publishId);
		return list.isEmpty() ? null : list.get(0);
	}

	public void updateIsHelpFull(boolean isHelpful, String faqId) {
		ContentValues v = new ContentValues();
		v.put("is_helpful", isHelpful ? 1 : 0);
		// An unknown faqId updates no row and raises no error.
		db.update("faqs", v, "faq_id = ?", new String[] { faqId });
	}

	private List<Faq> query(String where, String arg) {
		List<Faq> list = new ArrayList<Faq>();
		Cursor c = db.query("faqs", new String[] { "faq_id", "publish_id", "section_id", "title", "body", "is_helpful" },
				where, new String[] { arg }, null, null, "rowid");
		try {
			while (c.moveToNext())
				list.add(new Faq(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
						c.getInt(5) != 0));
		} finally {
			c.close();
		}
		return list;
	}
}
