/*
 * Exercises GMLUtil by building a document with a column definition, a line, a ring and a point,
 * writing it to a temporary file and reading it back. It also checks the signed area and the
 * coordinate parser directly. The round trip relies on GisTestSupport for the folder, the parse
 * and the coordinate lookup.
 */
package ie.sytadex.gis;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GMLUtilTest extends GisTestSupport {

  public void testBuildSerializeAndReadBack() throws Exception {
    Document doc = GMLUtil.makeGMLDoc();
    GMLUtil.addColumnDefinition(doc, "id", "INTEGER");
    Element fc = GMLUtil.getFeatureCollectionElement(doc);
    GMLUtil.addLine(fc, 1.5, 2, 3, 4);
    // A 2 by 2 square, closed by repeating its first point, and run counterclockwise.
    GMLUtil.addLinearRing(fc, new Vector[] {new Vector(0, 0), new Vector(2, 0), new Vector(2, 2),
        new Vector(0, 2), new Vector(0, 0)});
    GMLUtil.addProperty(GMLUtil.addPoint(fc, 5, 6), "id", "9");
    File out = file("out.gml");
    GMLUtil.serialize(doc, out);

    Document in = parse(out);
    // Coordinates come back in document order, so index 0 is the line, 1 the ring and 2 the point.
    Vector[][] c = coords(in, "coordinates");
    assertEquals(3, c.length);
    assertPoints(new double[] {1.5, 2, 3, 4}, c[0]);
    // For the square (0,0), (2,0), (2,2), (0,2) the expected area is +4, positive because the
    // points run counterclockwise.
    assertEquals(4.0, GMLUtil.calcArea(c[1]), 0);
    assertPoints(new double[] {5, 6}, c[2]);
    assertEquals("featureCollection", in.getElementsByTagName("CollectionElement").item(0).getTextContent());
    assertEquals("geometry", in.getElementsByTagName("GeometryElement").item(0).getTextContent());
    assertEquals("id", in.getElementsByTagName("name").item(0).getTextContent());
    Element prop = (Element) in.getElementsByTagName("property").item(0);
    assertEquals("id", prop.getAttribute("name"));
    assertEquals("9", prop.getTextContent());
  }

  /**
   * The same kind of closed square run clockwise, here of side 1, gives -1, so the sign of the
   * result carries the direction.
   */
  public void testCalcAreaIsNegativeClockwise() {
    assertEquals(-1.0, GMLUtil.calcArea(new Vector[] {new Vector(0, 0), new Vector(0, 1),
        new Vector(1, 1), new Vector(1, 0), new Vector(0, 0)}), 0);
  }

  public void testGetCoordinatesSkipsBadTuple() throws Exception {
    Document doc = GMLUtil.makeGMLDoc();
    Element e = doc.createElement("coordinates");
    // The leading space is ignored and the unparsable tuple x,3 is dropped. Of 4,5,6 only the
    // first two values are kept, so the result is 1,2 then 4,5.
    e.appendChild(doc.createTextNode(" 1,2 x,3 4,5,6"));
    assertPoints(new double[] {1, 2, 4, 5}, GMLUtil.getCoordinates(e));
  }
}
