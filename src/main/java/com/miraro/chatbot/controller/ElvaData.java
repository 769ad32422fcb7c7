/*
 * Gives access to stored FAQ sections and entries through two DAOs. Every read and the
 * helpful-flag update pass through before(), which allows nothing until ElvaServiceController's
 * hasSaveFaq flag is set and retries building the DAOs if that failed earlier. saveAllData
 * replaces the stored sections and then sets that flag.
 */
package com.miraro.chatbot.controller;

import com.miraro.chatbot.db.FaqDAO;
import com.miraro.chatbot.db.FaqsDataSource;
import com.miraro.chatbot.db.SectionDAO;
import com.miraro.chatbot.db.SectionsDataSource;
import com.miraro.chatbot.db.model.Faq;
import com.miraro.chatbot.db.model.Section;

import java.util.List;

import org.json.JSONArray;

public class ElvaData {

	private boolean init;
	private FaqDAO faqDAO;
	private SectionDAO sectionDAO;

	public ElvaData() {
		this.init = init();
	}

	private boolean init() {
		try {
			faqDAO = new FaqsDataSource();
			sectionDAO = new SectionsDataSource();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The flag is checked first, so DAO creation is retried only once data has been saved; while
	 * this returns false, callers get null or no update.
	 */
	private boolean before() {
		if (!ElvaServiceController.getInstance().hasSaveFaq) {
			return false;
		}
		if (!init)
			init = init();
		if (!init)
			return false;
		return true;
	}

	public List<Section> getAllSection() {
		if (!before()) {
			return null;
		}
		List<Section> sections = sectionDAO.getAllSections();
		return sections;
	}

	public Section getSection(String sectionId) {
		if (!before()) {
			return null;
		}
		return this.sectionDAO.getSection(sectionId);
	}

	public List<Faq> getFaqListBySectionId(String sectionId) {
		if (!before()) {
			return null;
		}
		return this.faqDAO.getFaqsForSection(sectionId);
	}

	public Faq getFaq(String faqId) {
		if (!before()) {
			return null;
		}
		return this.faqDAO.getFaq(faqId);
	}

	public Faq getFaqByPublishId(String publishId) {
		if (!before()) {
			return null;
		}
		return this.faqDAO.getFaqByPublishId(publishId);
	}

	public void setIsHelpFull(String id, boolean isHelpfull) {
		if (!before()) {
			return;
		}
		this.faqDAO.updateIsHelpFull(isHelpfull, id);
	}

	public void saveAllData(JSONArray list) {
		// Clearing first leaves only this list stored; the flag is set after storing, so reads
		// start only once the data is in.
		this.sectionDAO.clearSectionsData();
		this.sectionDAO.storeSections(list);
		ElvaServiceController.getInstance().hasSaveFaq = true;
	}
}
