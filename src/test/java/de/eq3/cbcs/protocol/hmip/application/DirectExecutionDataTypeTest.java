/*
 * Checks that getByValue resolves a known ID to its constant and length, and throws
 * InvalidEnumValueException for an ID with no constant.
 */
package de.eq3.cbcs.protocol.hmip.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import de.eq3.cbcs.protocol.hmip.InvalidEnumValueException;

import org.junit.Test;

public class DirectExecutionDataTypeTest {

	@Test
	public void knownIdGivesTypeAndLength() throws InvalidEnumValueException {
		DirectExecutionDataType type = DirectExecutionDataType.getByValue(0x0D);
		assertEquals(DirectExecutionDataType.TEXT_BLOCK, type);
		// The length is fixed per constant, 20 bytes for TEXT_BLOCK.
		assertEquals(20, type.getLength());
	}

	@Test
	public void unknownIdIsRefused() {
		// 0x13 matches no constant.
		assertThrows(InvalidEnumValueException.class, () -> DirectExecutionDataType.getByValue(0x13));
	}
}
