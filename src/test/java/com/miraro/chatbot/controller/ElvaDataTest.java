/*
 * Tests ElvaData's FAQ store. It saves a JSON array of sections with their FAQs, then reads
 * sections and FAQs back by id, by publish id and by section. It marks one FAQ helpful, then
 * replaces everything with a second save. setUp initialises ElvaServiceController with the
 * application and clears its hasSaveFaq flag, so each test starts as though no FAQ had been saved.
 */
package com.miraro.chatbot.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.miraro.chatbot.db.model.Faq;
import com.miraro.chatbot.db.model.Section;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElvaDataTest {

    private ElvaData data;

    @Before
    public void setUp() {
        ElvaServiceController.getInstance().init(RuntimeEnvironment.getApplication());
        ElvaServiceController.getInstance().hasSaveFaq = false;
        data = new ElvaData();
    }

    @Test
    public void savedFaqsAreReadBackMarkedHelpfulAndReplacedBySecondSave() throws Exception {
        // There are two sections: s1 holds f1 and f2, and s2 holds f3. The order of FAQs within a
        // section is kept when they are read back.
        data.saveAllData(new JSONArray("[{\"sectionId\":\"s1\",\"title\":\"Account\",\"faqs\":["
                + "{\"faqId\":\"f1\",\"publishId\":\"p1\",\"title\":\"Login\",\"body\":\"How to log in\"},"
                + "{\"faqId\":\"f2\",\"publishId\":\"p2\",\"title\":\"Bind\",\"body\":\"How to bind\"}]},"
                + "{\"sectionId\":\"s2\",\"title\":\"Payment\",\"faqs\":["
                + "{\"faqId\":\"f3\",\"publishId\":\"p3\",\"title\":\"Refund\",\"body\":\"No refunds\"}]}]"));

        List<Section> sections = data.getAllSection();
        assertEquals(2, sections.size());
        assertEquals("s1", sections.get(0).getSectionId());
        assertEquals("Payment", data.getSection("s2").getTitle());
        List<Faq> faqs = data.getFaqListBySectionId("s1");
        assertEquals(2, faqs.size());
        assertEquals("f1", faqs.get(0).getFaqId());
        assertEquals("f2", faqs.get(1).getFaqId());
        Faq faq = data.getFaq("f3");
        assertEquals("p3", faq.getPublishId());
        // Each FAQ gets the id of the section it was nested under in the JSON.
        assertEquals("s2", faq.getSectionId());
        assertEquals("Refund", faq.getTitle());
        assertEquals("No refunds", faq.getBody());
        // A newly saved FAQ starts out not helpful.
        assertFalse(faq.isHelpful());
        assertEquals("f2", data.getFaqByPublishId("p2").getFaqId());

        // Marking applies to one FAQ id only, so f1 stays not helpful.
        data.setIsHelpFull("f3", true);
        assertTrue(data.getFaq("f3").isHelpful());
        assertFalse(data.getFaq("f1").isHelpful());

        // A second save replaces the data rather than merging: s1, s2 and f3 are all gone
        // afterwards.
        data.saveAllData(new JSONArray("[{\"sectionId\":\"s9\",\"title\":\"New\",\"faqs\":["
                + "{\"faqId\":\"f9\",\"publishId\":\"p9\",\"title\":\"T\",\"body\":\"B\"}]}]"));
        assertEquals(1, data.getAllSection().size());
        assertNull(data.getSection("s1"));
        assertNull(data.getFaq("f3"));
        // Once data exists, an unknown section gives an empty list, whereas before any save the
        // same read gives null.
        assertTrue(data.getFaqListBySectionId("s1").isEmpty());
        assertEquals("f9", data.getFaqListBySectionId("s9").get(0).getFaqId());
    }

    @Test
    public void everyReadIsNullBeforeAnyFaqIsSaved() {
        // Before any save, every read returns null rather than an empty result.
        assertNull(data.getAllSection());
        assertNull(data.getSection("s1"));
        assertNull(data.getFaqListBySectionId("s1"));
        assertNull(data.getFaq("f1"));
        assertNull(data.getFaqByPublishId("p1"));
    }
}
