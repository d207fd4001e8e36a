/*
 * Runs POIToGML on comma separated id,name,x,y lines and checks the points, properties and column
 * definitions it writes.
 */
package ie.sytadex.gis.convert;

import ie.sytadex.gis.GisTestSupport;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class POIToGMLTest extends GisTestSupport {

  public void testLinesToPointsWithProperties() throws Exception {
    // "bad line" lacks the four fields and gives no point, so there are two points and four
    // properties.
    File in = write("pois.csv", "1,Spire,315900,234500\n2,Castle,315600,233900\nbad line\n");
    File out = file("out.gml");
    POIToGML.main(new String[] {in.getPath(), out.getPath()});
    Document doc = parse(out);
    assertEquals(2, doc.getElementsByTagName("Point").getLength());
    assertPoints(new double[] {315600, 233900}, coords(doc, "coordinates")[1]);
    NodeList props = doc.getElementsByTagName("property");
    // Each point gets an id property and then a name_en property.
    String[] expected = {"id", "1", "name_en", "Spire", "id", "2", "name_en", "Castle"};
    assertEquals(4, props.getLength());
    for (int i = 0; i < 4; i++) {
      assertEquals(expected[2 * i], ((Element) props.item(i)).getAttribute("name"));
      assertEquals(expected[2 * i + 1], props.item(i).getTextContent());
    }
    NodeList types = doc.getElementsByTagName("type");
    assertEquals("INTEGER", types.item(0).getTextContent());
    assertEquals("STRING", types.item(1).getTextContent());
    // Index 1, since the first column name is id.
    assertEquals("name_en", doc.getElementsByTagName("name").item(1).getTextContent());
  }
}
