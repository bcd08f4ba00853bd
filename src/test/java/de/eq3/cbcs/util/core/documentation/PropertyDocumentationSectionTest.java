/*
 * Checks that the C2C section's value gives its display label.
 */
package de.eq3.cbcs.util.core.documentation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PropertyDocumentationSectionTest {

	@Test
	public void sectionGivesItsLabel() {
		assertEquals("Cloud to Cloud Adapter", PropertyDocumentationSection.C2C.value());
	}
}
