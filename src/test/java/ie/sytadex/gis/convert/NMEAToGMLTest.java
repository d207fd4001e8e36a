/*
 * Runs NMEAToGML on built GPGGA sentences and checks the LineStrings it writes.
 */
package ie.sytadex.gis.convert;

import ie.sytadex.gis.GisTestSupport;
import ie.sytadex.gis.Vector;

import java.io.File;

public class NMEAToGMLTest extends GisTestSupport {

  private static String fix(String lat, String lon) {
    // Latitude is ddmm.mmm north and longitude dddmm.mmm west; the other fields and the checksum
    // stay fixed.
    return "$GPGGA,123519," + lat + ",N," + lon + ",W,1,08,0.9,45.0,M,46.9,M,,*47\n";
  }

  private Vector[][] convert(String nmea) throws Exception {
    File out = file("out.gml");
    NMEAToGML.main(new String[] {write("in.nmea", nmea).getPath(), out.getPath()});
    return coords(parse(out), "gml:coordinates");
  }

  public void testFixesToLonLatLineString() throws Exception {
    Vector[][] c = convert(fix("5320.000", "00615.000") + fix("5320.010", "00615.010")
        + fix("5320.020", "00615.020"));
    assertEquals(1, c.length);
    Vector last = c[0][c[0].length - 1];
    // West makes the longitude negative, so 6 degrees 15.02 minutes gives -(6 + 15.02/60), or
    // -6.25 - 0.02/60.
    assertEquals(-6.25 - 0.02 / 60, last.i, 1e-9);
    assertEquals(53 + 20.02 / 60, last.j, 1e-9);
  }

  public void testSkipsOtherAndEmptySentencesAndRepeatsAndBreaksOnJump() throws Exception {
    Vector[][] c = convert(fix("5320.000", "00615.000") + fix("5320.010", "00615.010")
        + "$GPRMC,123519,A,5320.000,N,00615.000,W,022.4,084.4,230394,003.1,W*6A\n"
        + "$GPGGA,123520,,,,,0,00,,,M,,M,,*66\n" + "$GPGGA,123521\n"
        + fix("5320.010", "00615.010") + fix("5320.020", "00615.020")
        + fix("5326.000", "00615.000") + fix("5326.010", "00615.000"));
    assertEquals(2, c.length);
    int repeats = 0;
    for (int i = 0; i < c[0].length; i++) {
      // No point of the first line reaches 53.34, so the points after the jump to 53 degrees 26
      // minutes are not in it.
      assertTrue(c[0][i].j < 53.34);
      if (Math.abs(c[0][i].j - (53 + 20.01 / 60)) < 1e-9) repeats++;
    }
    assertEquals(1, repeats);
    // a jump of a tenth of a degree, far short of the length limit
    assertPoints(new double[] {-6.25, 53 + 26.0 / 60, -6.25, 53 + 26.01 / 60}, c[1]);
  }
}
