/*
 * Unit tests for OSIGridReference that check how letter-and-digit grid references and
 * comma-separated easting,northing pairs convert to metre coordinates and back. Each test builds
 * references from strings or ints, then checks the accessors, the two string forms and the zone
 * letter, or checks that InvalidGridReferenceException is thrown. The tests share no state, so
 * they can run in any order.
 */
package ie.sytadex.gis;

import junit.framework.TestCase;

public class OSIGridReferenceTest extends TestCase {

  /**
   * The int constructor echoes the numeric pair through getGridReference, while toString gives the
   * letter form: 135300,220000 lies 35300 m east and 20000 m north of square M's origin, written
   * at four digits per axis as 3530 and 2000.
   */
  public void testOSIGridReferenceIntInt() {
      OSIGridReference gr = new OSIGridReference(135300, 220000);
      assertEquals("135300,220000", gr.getGridReference());
      assertEquals("M35302000", gr.toString());
  }

  /**
   * Three digits per axis count in units of 100 m, so 123 and 456 become 12300 m and 45600 m,
   * added to square M's origin at 100000 east and 200000 north.
   */
  public void testOSIGridReferenceString() throws Exception {
      OSIGridReference gr = new OSIGridReference("M123456");
      if (gr.getEasting() != 112300) {
	fail("expecting easting 112300 but got "+gr.getEasting());
      }
      if (gr.getNorthing() != 245600) {
	fail("expecting northing 245600 but got "+gr.getNorthing());
      }
  }

  public void testInvalidGridReferences() {
    // These cover the letter I (absent from the accepted alphabet), an odd digit count, a single
    // digit per axis, a non-digit, and a bare dash with no letter or digits.
    String[] badGridRefs = {"I123456", "M12345", "G12", "M12A456", " - "};
    for (int i = 0; i < badGridRefs.length; i++) {
      try {
	new OSIGridReference(badGridRefs[i]);
	fail("expecting "+InvalidGridReferenceException.class.getName()+
	    " for bad grid reference "+badGridRefs[i]+" but none thrown");
      } catch (InvalidGridReferenceException ignored) {

      }
    }
  }
  public void testGoodGridReferences() {
    // Includes a two-digit form and one with spaces, which are stripped before parsing.
    String[] gridRefs = {"M123456", "Z000999", "G1234", " Z 12 34 "};
    for (int i = 0; i < gridRefs.length; i++) {
      try {
	new OSIGridReference(gridRefs[i]);
      } catch (InvalidGridReferenceException ignored) {
	fail("got "+InvalidGridReferenceException.class.getName()+
	    " for good grid reference "+gridRefs[i]);
      }
    }
    
  }

  public void testNumericGridReference() {
    int easting = 135300;
    int northing = 220000;
    // Concatenation yields "135300,220000", the same comma form that getGridReference returns in
    // the int-constructor test.
    String gridRef = easting + "," + northing;
    try {
      OSIGridReference gr = new OSIGridReference(gridRef);
      if (gr.getEasting() != easting) {
	fail("expecting easting="+easting+" but got "+gr.getEasting());
      }
      if (gr.getNorthing() != northing) {
	fail("expecting northing="+northing+" but got "+gr.getNorthing());
      }

    } catch (InvalidGridReferenceException ignored) {
      fail("got "+InvalidGridReferenceException.class.getName()+
	  " for good grid reference "+gridRef);
    }

  }

  public void testGetZoneLetter() throws Exception {
    // Twenty-five letters: the alphabet without I.
    String letters = "ABCDEFGHJKLMNOPQRSTUVWXYZ";
    // Offsets of 12.3 km and 45.6 km keep each point inside its own square, so the letter must
    // round-trip.
    for (int i = 0; i < letters.length(); i++) {
      String x = ""+letters.charAt(i);
      String gr = x+"123456";
      OSIGridReference gridRef = new OSIGridReference(gr);
      if (!gridRef.getZoneLetter().equals(x)) {
	fail("expecting "+x+
	    " but got "+gridRef.getZoneLetter()+
	    " e="+gridRef.getEasting()+
	    " n="+gridRef.getNorthing());
      }
    }
  }

  public void testGetGridReference() throws Exception {
    // This round-trips because getGridReference reuses the input's four-digit precision.
    String gridRef = "M12345678";
    OSIGridReference gr = new OSIGridReference(gridRef);
    if (!gridRef.equals(gr.getGridReference())) {
      fail("expecting "+gridRef+" but got "+gr.getGridReference());
    }
  }
}
