/*
 * Runs GMLCoordinateConvert on a single gml:LineString, comparing grid and lat/lon output against
 * OSILLAConvert and checking a plain scale and shift.
 */
package ie.sytadex.gis.convert;

import ie.sytadex.gis.GisTestSupport;
import ie.sytadex.gis.Vector;

import java.io.File;

public class GMLCoordinateConvertTest extends GisTestSupport {

  private Vector[] convert(String[] options, String coords) throws Exception {
    File in = gml("in.gml", "<feature><geometry><gml:LineString><gml:coordinates>" + coords
        + "</gml:coordinates></gml:LineString></geometry></feature>");
    File out = file("out.gml");
    GMLCoordinateConvert.main(args(options, in, out));
    return coords(parse(out), "gml:coordinates")[0];
  }

  public void testLatLonToGrid() throws Exception {
    // OSILLAConvert takes radians, latitude first, while the GML holds lon,lat.
    double[] ng = new OSILLAConvert().lla2ng(Math.toRadians(53.35), Math.toRadians(-6.26), 0);
    // The point -8,53.5 is expected to map to 200000,250000, the same origin OSILLAConvertTest
    // checks.
    assertPoints(new double[] {200000, 250000, ng[0], ng[1]},
        convert(new String[] {"-tong"}, "-8,53.5 -6.26,53.35"));
  }

  public void testGridToLatLonAndScale() throws Exception {
    double[] lla = new OSILLAConvert().ng2lla(315900, 234500, 0);
    // ng2lla returns latitude then longitude in radians, so index 1 is used as x.
    assertPoints(new double[] {-8, 53.5, Math.toDegrees(lla[1]), Math.toDegrees(lla[0])},
        convert(new String[] {"-tolatlon"}, "200000,250000 315900,234500"));
    // With -scale 10 10 5 -5, 2,0 becomes 25,-5 and 0,3 becomes 5,25, which is x*10+5 and y*10-5.
    // The newline and spaces around the text are skipped.
    assertPoints(new double[] {25, -5, 5, 25},
        convert(new String[] {"-scale", "10", "10", "5", "-5"}, "\n  2,0 0,3\n"));
  }

  public void testHelpPrintsUsageAndStops() throws Exception {
    final File in = gml("in.gml", "");
    final File out = file("out.gml");
    String printed = capture(false, new Tool() {
      public void run() {
        GMLCoordinateConvert.main(new String[] {"-help", in.getPath(), out.getPath()});
      }
    });
    assertTrue(printed, printed.startsWith("[-tong | -tolatlon"));
    // -help prints the usage and stops before writing any output.
    assertFalse(out.exists());
  }
}
