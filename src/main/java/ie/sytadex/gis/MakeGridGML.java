/*
 * Builds a GML document holding a rectangular grid of straight lines and writes it to a file,
 * taking the arguments startX endX startY endY interval outFile in that order.
 */
package ie.sytadex.gis;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MakeGridGML {
  private static final String GMLNS = "http://www.opengis.net/gml";

  public static void main(String[] arg) throws Exception {

    double startX;
    double endX; 
    double startY;
    double endY;
    double interval; 
    try {
      // Each value is parsed as an integer and widened to double. A missing or non-numeric value
      // prints the exception and returns with no output.
      startX = Integer.parseInt(arg[0]);
      endX = Integer.parseInt(arg[1]);
      startY = Integer.parseInt(arg[2]);
      endY = Integer.parseInt(arg[3]);
      interval = Integer.parseInt(arg[4]);
    } catch(Exception e) {
      System.err.println(e);
      return;
    }

    File gmlOutFile = new File(arg[5]);

    Document doc = GMLUtil.makeGMLDoc();
    Element featureCollectionElement = GMLUtil.getFeatureCollectionElement(doc);

    // Places a vertical line at each x from startX in steps of interval while x <= endX; the loop
    // ends only for a positive interval. Example: 0 1000 0 500 250 gives x = 0, 250, 500, 750,
    // 1000, and then y = 0, 250, 500 below.
    for (double d = startX; d <= endX; d += interval) {
      GMLUtil.addLine(featureCollectionElement, d, startY, d, endY);
    }

    for (double d = startY; d <= endY; d += interval) {
      GMLUtil.addLine(featureCollectionElement, startX, d, endX, d);
    }
   
    try {
      GMLUtil.serialize(doc, gmlOutFile);
    } catch (Exception e) {
      System.err.println(e);
    }

    return;
  }
}
