/*
 * Runs JoinLineStrings end to end on small GML inputs and checks which LineString, Polygon and
 * other features it writes. Its main keeps the options in static flags, so each test resets them
 * by reflection before running, and again between runs within one test.
 */
package ie.sytadex.gis;

import java.io.File;
import java.lang.reflect.Field;

import org.w3c.dom.Document;

public class JoinLineStringsTest extends GisTestSupport {

  /**
   * Wraps a coordinate string in a feature holding a gml:LineString.
   */
  private static String line(String coords) {
    return "<feature><geometry><gml:LineString><gml:coordinates>" + coords
        + "</gml:coordinates></gml:LineString></geometry></feature>";
  }

  protected void setUp() throws Exception {
    super.setUp();
    resetOptions();
  }

  /** main sets the option flags for the life of the process, so each run starts from the defaults. */
  private static void resetOptions() throws Exception {
    String[] flags = {"polygonFlag", "lineStringFlag"};
    for (int i = 0; i < flags.length; i++) {
      Field f = JoinLineStrings.class.getDeclaredField(flags[i]);
      f.setAccessible(true);
      // The target is null because the fields are static, and true is the default, so both outputs
      // are on.
      f.setBoolean(null, true);
    }
  }

  private Document join(String[] options) throws Exception {
    // The first three segments chain back to 0,0 and form a closed triangle. The next two share
    // the point 6,5 but stay open. The point feature is not a line.
    File in = gml("in.gml", line("0,0 1,0") + line("1,0 1,1") + line("1,1 0,0")
        + line("5,5 6,5") + line("7,5 6,5")
        + "<feature><geometry><Point><coordinates>9,9</coordinates></Point></geometry></feature>");
    File out = file("out.gml");
    JoinLineStrings.main(args(options, in, out));
    return parse(out);
  }

  public void testJoinsLinesClosesRingsAndCopiesOthers() throws Exception {
    Document doc = join(new String[0]);
    assertEquals(1, doc.getElementsByTagName("Point").getLength());
    assertPoints(new double[] {9, 9}, coords(doc, "coordinates")[0]);
    assertEquals(1, doc.getElementsByTagName("LineString").getLength());
    // The two open segments, joined at their shared end 6,5, are written as one chain reading 7,5
    // 6,5 5,5.
    assertPoints(new double[] {7, 5, 6, 5, 5, 5}, coords(doc, "coordinates")[1]);
    assertEquals(1, doc.getElementsByTagName("Polygon").getLength());
    // The triangle comes out as a Polygon whose ring starts and ends at 1,1.
    assertPoints(new double[] {1, 1, 0, 0, 1, 0, 1, 1}, coords(doc, "coordinates")[2]);
  }

  public void testNoPolygonAndNoLineStringOptions() throws Exception {
    // -nopolygon drops the closed ring but keeps the open chain, and -nolinestring below does the
    // reverse.
    Document doc = join(new String[] {"-nopolygon"});
    assertEquals(0, doc.getElementsByTagName("Polygon").getLength());
    assertEquals(1, doc.getElementsByTagName("LineString").getLength());
    // Needed because the first run cleared polygonFlag, and it would stay cleared for the second.
    resetOptions();
    doc = join(new String[] {"-nolinestring"});
    assertEquals(0, doc.getElementsByTagName("LineString").getLength());
    assertEquals(1, doc.getElementsByTagName("Polygon").getLength());
  }

  public void testJoinsAtEachEndPointPairing() throws Exception {
    // Each pair shares exactly one end point, in a different pairing of first and last points. The
    // expected orders show how each joined chain is laid out.
    File in = gml("in.gml", line("0,0 1,0") + line("0,0 0,1")   // first with first
        + line("10,0 11,0") + line("12,0 10,0")                  // first with last
        + line("20,0 21,0") + line("21,0 22,0")                  // last with first
        + line("29,0 30,0 31,0") + line("32,0 31,0"));          // last with last
    File out = file("out.gml");
    JoinLineStrings.main(new String[] {in.getPath(), out.getPath()});
    Vector[][] c = coords(parse(out), "coordinates");
    assertEquals(4, c.length);
    assertPoints(new double[] {1, 0, 0, 0, 0, 1}, c[0]);
    assertPoints(new double[] {12, 0, 10, 0, 11, 0}, c[1]);
    assertPoints(new double[] {20, 0, 21, 0, 22, 0}, c[2]);
    assertPoints(new double[] {32, 0, 31, 0, 30, 0, 29, 0}, c[3]);
  }
}
