/*
 * Writes sections and their nested FAQs from JSON into the shared ElvaDb database and reads
 * sections back in rowid order. Both writes run in a transaction, so a failure partway leaves the
 * tables as they were.
 */
package com.miraro.chatbot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miraro.chatbot.db.model.Section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionsDataSource implements SectionDAO {

	private final SQLiteDatabase db = ElvaDb.open();

	public List<Section> getAllSections() {
		// A null where clause and null args select every row.
		return query(null, null);
	}

	public Section getSection(String sectionId) {
		List<Section> list = query("section_id = ?", new String[] { sectionId });
		return list.isEmpty() ? null : list.get(0);
	}

	private List<Section> query(String where, String[] args) {
		List<Section> list = new ArrayList<Section>();
		Cursor c = db.query("sections", new String[] { "section_id", "title" }, where, args, null, null, "rowid");
		try {
			while (c.moveToNext())
				list.add(new Section(c.getString(0), c.getString(1)));
		} finally {
			c.close();
		}
		return list;
	}

	public void clearSectionsData() {
		db.beginTransaction();
		try {
			// The schema declares no cascading delete, so FAQs are removed explicitly in the same
			// transaction.
			db.delete("faqs", null, null);
			db.delete("sections", null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void storeSections(JSONArray sections) {
		db.beginTransaction();
		try {
			for (int i = 0; i < sections.length(); i++) {
				// A non-object element gives null here; the next line then throws, and
				// endTransaction rolls back everything stored so far.
				JSONObject s = sections.optJSONObject(i);
				String sectionId = s.optString("sectionId");
				ContentValues v = new ContentValues();
				v.put("section_id", sectionId);
				v.put("title", s.optString("title"));
				// CONFLICT_REPLACE deletes the old row and inserts a new one, so a repeated
				// section_id keeps its latest title and gets a new rowid.
				db.insertWithOnConflict("sections", null, v, SQLiteDatabase.CONFLICT_REPLACE);
				JSONArray faqs = s.optJSONArray("faqs");
				for (int j = 0; faqs != null && j < faqs.length(); j++) {
					JSONObject f = faqs.optJSONObject(j);
					v = new ContentValues();
					v.put("faq_id", f.optString("faqId"));
					v.put("publish_id", f.optString("publishId"));
					v.put("section_id", sectionId);
					v.put("title", f.optString("title"));
					v.put("body", f.optString("body"));
					// Replacing an FAQ row also resets is_helpful to its default 0, since v does
					// not carry that column.
					db.insertWithOnConflict("faqs", null, v, SQLiteDatabase.CONFLICT_REPLACE);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
