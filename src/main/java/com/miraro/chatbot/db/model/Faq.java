/*
 * Immutable value for one faqs row, built by FaqsDataSource from a cursor, with is_helpful read as
 * true for any nonzero value.
 */
package com.miraro.chatbot.db.model;

public class Faq {

	private final String faqId;
	private final String publishId;
	private final String sectionId;
	private final String title;
	private final String body;
	/**
	 * A snapshot taken when read; updateIsHelpFull changes the database, not existing Faq objects.
	 */
	private final boolean isHelpful;

	public Faq(String faqId, String publishId, String sectionId, String title, String body, boolean isHelpful) {
		this.faqId = faqId;
		this.publishId = publishId;
		this.sectionId = sectionId;
		this.title = title;
		this.body = body;
		this.isHelpful = isHelpful;
	}

	public String getFaqId() {
		return faqId;
	}

	public String getPublishId() {
		return publishId;
	}

	public String getSectionId() {
		return sectionId;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public boolean isHelpful() {
		return isHelpful;
	}
}
