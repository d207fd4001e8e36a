/*
 * Runs SRTM on a synthetic tile and checks the greyscale PGM it writes in the working directory,
 * along with the height range it logs on standard error.
 */
package ie.sytadex.gis;

import java.io.File;
import java.io.FileInputStream;

public class SRTMTest extends GisTestSupport {

  public void testTileToGreyscale() throws Exception {
    final File hgt = tile("N53W009.hgt", 400,
        new int[][] {{0, 1, -32768}, {0, 2, -5}, {1, 0, 1000}, {1, 1, 1100}});
    // The image goes to the working directory, not the test folder, so the finally block below
    // deletes it.
    File pgm = new File("N53W009.hgt.pgm");
    // A 17 byte header, "P5\n1201 1201\n255\n", then one byte per sample.
    byte[] b = new byte[(int) (17 + 1201 * 1201)];
    String log;
    try {
      log = capture(true, new Tool() {
        public void run() throws Exception {
          SRTM.main(new String[] {hgt.getPath()});
        }
      });
      assertEquals(b.length, pgm.length());
      FileInputStream in = new FileInputStream(pgm);
      assertEquals(b.length, in.read(b));
      in.close();
    } finally {
      pgm.delete();
    }
    assertEquals("P5\n1201 1201\n255\n", new String(b, 0, 17));
    // The expected bytes fit a quarter of the height clamped to 0..255, with the null sample at
    // 255: fill 400 gives 100, -5 gives 0, 1000 gives 250 and 1100 gives 255.
    assertEquals(100, b[17] & 0xff);
    assertEquals(255, b[17 + 1] & 0xff);
    assertEquals(0, b[17 + 2] & 0xff);
    assertEquals(250, b[17 + 1201] & 0xff);
    assertEquals(255, b[17 + 1202] & 0xff);
    // The logged minimum is -5, not -32768, so the null sample is left out of the range.
    assertTrue(log, log.indexOf("zMin=-5 zMax=1100") >= 0);
    assertTrue(log, log.indexOf("nullDataCount=1") >= 0);
  }
}
