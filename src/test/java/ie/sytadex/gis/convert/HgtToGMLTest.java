/*
 * Runs HgtToGML on a synthetic N53W009 tile and checks that it writes a point with a z property
 * for each sample inside a 10 km window around grid 137000,225000.
 */
package ie.sytadex.gis.convert;

import ie.sytadex.gis.GisTestSupport;
import ie.sytadex.gis.Vector;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class HgtToGMLTest extends GisTestSupport {

  public void testSamplesInWindowToPoints() throws Exception {
    // Row 874, column 66 of N53W009 lies near grid 137000,225000, mid-window.
    File hgt = tile("N53W009.hgt", 100, new int[][] {{874, 66, -32768}, {874, 67, -5}, {875, 66, 250}});
    File out = file("out.gml");
    HgtToGML.main(new String[] {hgt.getPath(), out.getPath()});
    Document doc = parse(out);
    assertEquals("z", doc.getElementsByTagName("name").item(0).getTextContent());
    Vector[][] c = coords(doc, "coordinates");
    NodeList z = doc.getElementsByTagName("property");
    assertTrue(c.length > 1000);
    assertEquals(c.length, z.getLength());
    int high = 0;
    for (int i = 0; i < c.length; i++) {
      // The x bound is half open while the y bound is closed.
      assertTrue(c[i][0].toString(), c[i][0].i >= 132000 && c[i][0].i < 142000);
      assertTrue(c[i][0].toString(), c[i][0].j >= 220000 && c[i][0].j <= 230000);
      // the null and the negative sample are left out
      String v = z.item(i).getTextContent();
      if ("250".equals(v)) high++;
      else assertEquals("100", v);
    }
    // Exactly one point has 250. The null at 874,66 and the -5 at 874,67 must be left out, or
    // their values would fail the check above.
    assertEquals(1, high);
  }
}
