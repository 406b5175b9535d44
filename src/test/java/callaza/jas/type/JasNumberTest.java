/*
 * Checks that JasNumber tells number text from other text and maps it to the narrowest native
 * type: int, then long, float and double, with "true" giving a JasBoolean and non-numbers giving
 * null.
 */
package callaza.jas.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JasNumberTest {
	@Test
	public void numberTextGetsTheNarrowestType() {
		assertTrue(JasNumber.isNumber("-12"));
		assertTrue(JasNumber.isNumber("1.5e3"));
		assertFalse(JasNumber.isNumber("12a"));
		assertFalse(JasNumber.isNumber(null));
		assertEquals(iType.INTEGER, ((iNativeType) JasNumber.getType("-12")).getType());
		// 9999999999 exceeds Integer.MAX_VALUE (2147483647), so it becomes LONG.
		assertEquals(iType.LONG, ((iNativeType) JasNumber.getType("9999999999")).getType());
		assertEquals(iType.FLOAT, ((iNativeType) JasNumber.getType("1.5")).getType());
		// 1e300 is far beyond float's maximum of about 3.4e38, so only DOUBLE holds it.
		assertEquals(iType.DOUBLE, ((iNativeType) JasNumber.getType("1e300")).getType());
		assertEquals(iType.BOOLEAN, ((JasBoolean) JasNumber.getType("true")).getType());
		assertNull(JasNumber.getType("abc"));
	}
}
