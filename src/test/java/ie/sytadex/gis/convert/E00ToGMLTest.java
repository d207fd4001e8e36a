/*
 * Runs E00ToGML on a small block file and checks which blocks become LineStrings.
 */
package ie.sytadex.gis.convert;

import ie.sytadex.gis.GisTestSupport;
import ie.sytadex.gis.Vector;

import java.io.File;

public class E00ToGMLTest extends GisTestSupport {

  public void testBlocksToLineStringsUntilLastEnd() throws Exception {
    // Block 7 has no points and gives no line. The END END pair stops reading, so block 3 after it
    // is never converted.
    File in = write("in.e00", "1\n0,0\n1,1\nEND\n7\nEND\n2\n2,2\n3,3\n4,2\nEND\nEND\n3\n9,9\n8,8\nEND\n");
    File out = file("out.gml");
    E00ToGML.main(new String[] {in.getPath(), out.getPath()});
    Vector[][] c = coords(parse(out), "coordinates");
    assertEquals(2, c.length);
    assertPoints(new double[] {0, 0, 1, 1}, c[0]);
    assertPoints(new double[] {2, 2, 3, 3, 4, 2}, c[1]);
  }
}
