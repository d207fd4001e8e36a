/*
 * Checks OSILLAConvert through main, which prints the easting and northing for a latitude and
 * longitude in degrees, and through an lla2ng then ng2lla round trip in radians.
 */
package ie.sytadex.gis.convert;

import ie.sytadex.gis.GisTestSupport;

public class OSILLAConvertTest extends GisTestSupport {

  public void testMainPrintsGridOrigin() throws Exception {
    String out = capture(false, new Tool() {
      public void run() {
        // Latitude 53.5 and longitude -8, given in that order, print the grid origin 200000,
        // 250000.
        OSILLAConvert.main(new String[] {"53.5", "-8"});
      }
    });
    String[] p = out.trim().split(" ");
    assertEquals("easting:", p[0]);
    assertEquals(200000, Double.parseDouble(p[1]), 1e-6);
    assertEquals("northing:", p[2]);
    assertEquals(250000, Double.parseDouble(p[3]), 1e-6);
  }

  public void testGridGivesBackLatLon() {
    OSILLAConvert conv = new OSILLAConvert();
    double lat = Math.toRadians(52.1);
    double lon = Math.toRadians(-9.7);
    double[] ng = conv.lla2ng(lat, lon, 0);
    double[] lla = conv.ng2lla(ng[0], ng[1], 0);
    // Converting to grid and back must give the start point within 1e-9 radians.
    assertEquals(lat, lla[0], 1e-9);
    assertEquals(lon, lla[1], 1e-9);
  }
}
