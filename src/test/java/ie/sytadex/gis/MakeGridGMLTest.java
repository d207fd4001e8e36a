package ie.sytadex.gis;

import java.io.File;

public class MakeGridGMLTest extends GisTestSupport {

  public void testGridWithInclusiveBounds() throws Exception {
    File out = file("grid.gml");
    MakeGridGML.main(new String[] {"0", "1000", "0", "500", "250", out.getPath()});
    Vector[][] lines = coords(parse(out), "coordinates");
    // five lines of constant x (0 to 1000), then three of constant y (0 to 500)
    assertEquals(8, lines.length);
    assertPoints(new double[] {1000, 0, 1000, 500}, lines[4]);
    assertPoints(new double[] {0, 500, 1000, 500}, lines[7]);
  }
}
