/*
 * Runs LLAToGML on label, latitude, longitude lines and checks that one LineString comes out in
 * lon,lat order.
 */
package ie.sytadex.gis.convert;

import ie.sytadex.gis.GisTestSupport;
import ie.sytadex.gis.Vector;

import java.io.File;

public class LLAToGMLTest extends GisTestSupport {

  public void testLabelLatLonLinesToLineString() throws Exception {
    // The lines "bad 53.3" and "x y z" give no point, yet the line goes on to c.
    File in = write("log.txt", "a 53.30 -6.25\nb 53.301 -6.251\nbad 53.3\nc 53.302 -6.252\nx y z\n");
    File out = file("out.gml");
    LLAToGML.main(new String[] {in.getPath(), out.getPath()});
    Vector[][] c = coords(parse(out), "gml:coordinates");
    assertEquals(1, c.length);
    assertPoints(new double[] {-6.252, 53.302}, new Vector[] {c[0][c[0].length - 1]});
  }
}
