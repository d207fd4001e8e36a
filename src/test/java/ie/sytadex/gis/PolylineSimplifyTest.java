/*
 * Runs PolylineSimplify on small GML inputs and checks which points each geometry keeps.
 */
package ie.sytadex.gis;

import java.io.File;

public class PolylineSimplifyTest extends GisTestSupport {

  private Vector[][] simplify(String[] options, String features) throws Exception {
    File in = gml("in.gml", features);
    File out = file("out.gml");
    PolylineSimplify.main(args(options, in, out));
    return coords(parse(out), "coordinates");
  }

  private static String geometry(String type, String coords) {
    return "<feature><geometry><" + type + "><coordinates>" + coords + "</coordinates></" + type
        + "></geometry></feature>";
  }

  public void testThinsWithinToleranceKeepingBothEnds() throws Exception {
    // With the default tolerance, the middle point only 0.000001 off the straight line is dropped,
    // while both end points stay.
    Vector[][] c = simplify(new String[0], geometry("LineString", "0,0 1,0.000001 2,0"));
    assertPoints(new double[] {0, 0, 2, 0}, c[0]);
  }

  public void testKeepsOutliersRingsAndPoints() throws Exception {
    // With tolerance 0.01 the result keeps 1,0.0001 and the peak at 3,1, but drops 2,0 and
    // 5,0.00001. The ring and the point pass through unchanged.
    Vector[][] c = simplify(new String[] {"-tol", "0.01"},
        geometry("LineString", "0,0 1,0.0001 2,0 3,1 4,0 5,0.00001 6,0")
        + geometry("LinearRing", "0,0 1,0 1,1 0,0")
        + geometry("Point", "7.5,8.5"));
    assertPoints(new double[] {0, 0, 1, 0.0001, 3, 1, 4, 0, 6, 0}, c[0]);
    assertPoints(new double[] {0, 0, 1, 0, 1, 1, 0, 0}, c[1]);
    assertPoints(new double[] {7.5, 8.5}, c[2]);
  }
}
