/*
 * Section storage: read all or one section, wipe sections together with their FAQs, and store
 * sections from a JSON array.
 */
package com.miraro.chatbot.db;

import com.miraro.chatbot.db.model.Section;

import java.util.List;

import org.json.JSONArray;

public interface SectionDAO {

	List<Section> getAllSections();

	Section getSection(String sectionId);

	// removes the sections and their FAQs
	void clearSectionsData();

	void storeSections(JSONArray sections);
}
