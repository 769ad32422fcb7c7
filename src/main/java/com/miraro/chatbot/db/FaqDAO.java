/*
 * Lookups of stored FAQs by section, id or publish id, plus setting an FAQ's helpful flag.
 */
package com.miraro.chatbot.db;

import com.miraro.chatbot.db.model.Faq;

import java.util.List;

public interface FaqDAO {

	List<Faq> getFaqsForSection(String sectionId);

	Faq getFaq(String faqId);

	Faq getFaqByPublishId(String publishId);

	void updateIsHelpFull(boolean isHelpful, String faqId);
}
