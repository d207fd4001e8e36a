/*
 * Checks IECounty lookup by id: known ids give their county's name, and an id with no entry gives
 * null.
 */
package ie.sytadex.gis;

import junit.framework.TestCase;

public class IECountyTest extends TestCase {

  public void testGetCounty() {
    assertEquals("Dublin", IECounty.getCounty(Long.valueOf(7)).getName());
    // listed out of id order
    assertEquals("Londonderry", IECounty.getCounty(Long.valueOf(70)).getName());
    assertNull(IECounty.getCounty(Long.valueOf(5)));
  }
}
