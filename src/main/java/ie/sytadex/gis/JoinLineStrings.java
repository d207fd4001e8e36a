/*
 * Reads a GML feature collection, joins LineString features that share an end point into longer
 * lines, and sets aside any line whose first and last points match as a closed ring. main reads
 * options and file names into static flags, then calls convert. convert copies non-LineString
 * features straight into a new document and gathers the coordinate arrays of the rest into a list.
 * It then runs ten rounds of joinStrings, then removePolygons, then compaction over that list.
 * Merged or removed entries are marked with the shared NULL_LINESTRING sentinel, which each step
 * tests by identity, and the surviving lines and rings are written as new features and serialized
 * to the output file.
 */
package ie.sytadex.gis;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class JoinLineStrings {
  private static final String GMLNS = "http://www.opengis.net/gml";
  /**
   * Zero-length sentinel for a list slot whose line was merged into another or moved to the
   * polygon list. It is compared with ==, so it cannot be mistaken for a real coordinate array.
   * Slots holding it are skipped until the compaction step drops them.
   */
  private static final Vector[] NULL_LINESTRING = new Vector[0];

  private static boolean debugFlag = false;

  /**
   * Set from the command line before convert runs; they decide only whether rings and leftover
   * lines are written out, not whether they are computed.
   */
  private static boolean polygonFlag = true;
  private static boolean lineStringFlag = true;

  public static void main(String[] arg) {

    File gmlFile = null;
    File gmlOutFile = null;
    // Options may come in any order. The first non-option argument is the input file, the second
    // is the output, and any further ones are ignored. An unknown option is reported but does not
    // stop the run.
    for (int i = 0; i < arg.length; i++) {
      if (arg[i].startsWith("-")) {
        if ("-nopolygon".equals(arg[i])) {
          polygonFlag = false;
        } else if ("-nolinestring".equals(arg[i])) {
          lineStringFlag = false;
        } else if ("-help".equals(arg[i])) {
          usage();
          return;
        } else {
          System.err.println("unrecognized option " + arg[i]);
        }

      } else {
        if (gmlFile == null) {
          gmlFile = new File(arg[i]);
        } else if (gmlOutFile == null) {
          gmlOutFile = new File(arg[i]);
        }
      }
    }

    try {
      // Any failure from parsing through building the output is printed, and main then returns
      // normally.
      convert(gmlFile, gmlOutFile);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
  }

  /*
   * Convert a input GML file to an output GML file by joining together LineStrings 
   * and looking for simple Polygons (where a line joins back on itself).
   */
  public static void convert(File gmlFile, File gmlOutFile)
    throws ParserConfigurationException, FactoryConfigurationError,
    TransformerException, SAXException, IOException {

    // read in all features in the input gml file
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // do not resolve external entities or DTDs
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    dbf.setExpandEntityReferences(false);
    DocumentBuilder db = dbf.newDocumentBuilder();
    Document doc = db.parse(gmlFile);
    // Only the first featureCollection element is read; features outside it are neither copied nor
    // joined.
    Element featureCollectionElement = (Element) 
      doc.getDocumentElement()
      .getElementsByTagName("featureCollection").item(0);
    NodeList nlist = featureCollectionElement.getElementsByTagName("feature");
    System.err.println("found " + nlist.getLength() + " features");

    // LineStrings will contain the LineStrings we find
    ArrayList lineStrings = new ArrayList();
    // Polygons will contain arrays Vector of the coordinates of found Polygons
    ArrayList polygons = new ArrayList();

    Document docOut = GMLUtil.makeGMLDoc();
    Element fcOut = (Element) docOut.getDocumentElement()
                                    .getElementsByTagName("featureCollection")
                                    .item(0);

    // extract all LineString features from input doc
    for (int i = 0; i < nlist.getLength(); i++) {
      Element featureElement = (Element) nlist.item(i);

      // Matches the literal qualified tag name, so a LineString is found only when it is written
      // with the gml prefix. A feature with none is copied unchanged into the output.
      NodeList nl = featureElement.getElementsByTagName("gml:LineString");
      if (nl == null || nl.getLength() == 0) {
        // append all non LineStrings to the output doc
        fcOut.appendChild(docOut.importNode(featureElement, true));
        continue;
      }

      // Only the first LineString and its first coordinates element are used. A LineString without
      // coordinates is reported, and that whole feature is left out of the output.
      Element lineStringElement = (Element) nl.item(0);
      nl = lineStringElement.getElementsByTagName("gml:coordinates");
      if (nl == null || nl.getLength() == 0) {
        System.err.println("no coordinates found in.. ");
      } else {
        Element coordElement = (Element) nl.item(0);
        // extract all the coordinates in the LineString
        Vector[] vecs = GMLUtil.getCoordinates(coordElement);
        lineStrings.add(vecs);
      }
    }
    System.err.println("found " + lineStrings.size() + " LineStrings");

    // One join pass merges into a slot only the lines that come after it, so a chain whose pieces
    // lie out of order may need several rounds. Anything still open after the tenth round is
    // written as a LineString.
    for (int k = 0; k < 10; k++) {
      System.err.println("nLineStrings=" + lineStrings.size() + " nPolygon="
          + polygons.size());

      // look for possible joins and merge together
      joinStrings(lineStrings);

      // separate out finished polygons
      removePolygons(lineStrings, polygons);

      // remove all the unwanted content
      Iterator iter = lineStrings.iterator();
      // Rebuilds the list without sentinel slots, so the next round's pair loop sees only live
      // lines.
      ArrayList newLineStrings = new ArrayList(lineStrings.size());
      while (iter.hasNext()) {
        Vector[] va = (Vector[]) iter.next();
        if (va == NULL_LINESTRING) continue;
        newLineStrings.add(va);
      }
      lineStrings = newLineStrings;
    }
    System.err.println("remaining lineStrings: " + lineStrings.size());

    // output all remaining LineStrings
    if (lineStringFlag) {
      System.err.println("writing LineStrings");
      Iterator iter = lineStrings.iterator();
      while (iter.hasNext()) {
        Vector[] va = (Vector[]) iter.next();

        // append out the output feature element
        Element newFeatureElement = docOut.createElement("feature");
        fcOut.appendChild(newFeatureElement);
        Element newGeomElement = docOut.createElement("geometry");
        newFeatureElement.appendChild(newGeomElement);
        Element newLineStringElement = docOut.createElement("LineString");
        newGeomElement.appendChild(newLineStringElement);
        Element coordsElement = GMLUtil.makeCoordinatesElement(
            docOut, va);
        newLineStringElement.appendChild(coordsElement);
      }
    }

    // write out all Polygons
    if (polygonFlag) {
      System.err.println("writing Polygons");
      Iterator iter = polygons.iterator();
      while (iter.hasNext()) {
        Vector[] va = (Vector[]) iter.next();

        // calculate the enclosed area
        int intarea = (int) (GMLUtil.calcArea(va) * 1000000);
        System.err.println("writing polygon area "
            + intarea);

        // append out the output feature element
        Element newFeatureElement = docOut.createElement("feature");
        fcOut.appendChild(newFeatureElement);
        Element newGeomElement = docOut.createElement("geometry");
        newFeatureElement.appendChild(newGeomElement);
        Element newPolygonElement = docOut.createElement("Polygon");
        newGeomElement.appendChild(newPolygonElement);
        Element newBoundaryIsElement = docOut.createElement("outerBoundaryIs");
        newPolygonElement.appendChild(newBoundaryIsElement);
        Element newLinearRingElement = docOut.createElement("LinearRing");
        newBoundaryIsElement.appendChild(newLinearRingElement);
        Element coordsElement = GMLUtil.makeCoordinatesElement(
            docOut, va);
        newLinearRingElement.appendChild(coordsElement);
      }
    }

    try {
      // Write failures are printed rather than thrown, so convert returns normally even when no
      // output was written.
      GMLUtil.serialize(docOut, gmlOutFile);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Tries to join two lines that meet at an end point, testing start-start, start-end, end-start
   * and end-end in that order and using the first match. The shared point is kept once, so the
   * result has vecs.length + va.length - 1 points. Returns null when either argument is the
   * sentinel or no ends match. Passing the same array twice ends the JVM.
   */
  private static Vector[] compareLineStrings(Vector[] vecs, Vector[] va) {
    int k = 0;
    if (vecs == va) {
      System.err.println("comparing with self!!!");
      System.exit(-1);
    }

    if (vecs == NULL_LINESTRING || va == NULL_LINESTRING) return null;
    
    if (vecs[0].equals(va[0])) {
      if (debugFlag) {
        System.err.println("vecs[0] = va[0] joining two LineStrings...");
      }
      if (debugFlag) {
        System.err.println("join point " + vecs[0]);
      }
      // create new vector reversing order of vecs
      // and missing va[0]
      Vector[] newva = new Vector[vecs.length + va.length - 1];
      // put reversed vecs into newva
      k = 0;
      for (int j = vecs.length - 1; j >= 0; j--) {
        newva[k++] = vecs[j];
      }
      // put rest of va into new array
      for (int j = 1; j < va.length; j++) {
        newva[k++] = va[j];
      }
      return newva;
    }

    if (vecs[0].equals(va[va.length - 1])) {
      if (debugFlag) {
        System.err.println("vecs[0] = va[e] joining two LineStrings...");
      }
      if (debugFlag) {
        System.err.println("join point " + vecs[0]);
      }
      // create new vector with va followed by sub vecs
      // and missing vecs[0]
      Vector[] newva = new Vector[vecs.length + va.length - 1];
      k = 0;
      for (int j = 0; j < va.length; j++) {
        newva[k++] = va[j];
      }
      for (int j = 1; j < vecs.length; j++) {
        newva[k++] = vecs[j];
      }
      return newva;
    }

    if (vecs[vecs.length - 1].equals(va[0])) {
      if (debugFlag) {
        System.err.println("vecs[e] = va[0] joining two LineStrings...");
      }
      if (debugFlag) {
        System.err.println("join point " + va[0]);
      }

      // create new vector with vecs followed by sub va
      // so join point is at start of va
      Vector[] newva = new Vector[vecs.length + va.length - 1];
      k = 0;
      for (int j = 0; j < vecs.length; j++) {
        newva[k++] = vecs[j];
      }
      for (int j = 1; j < va.length; j++) {
        newva[k++] = va[j];
      }
      return newva;
    }

    if (vecs[vecs.length - 1].equals(va[va.length - 1])) {
      if (debugFlag) {
        System.err.println("vecs[e] = va[e] joining two LineStrings...");
      }
      if (debugFlag) {
        System.err.println("join point " + vecs[vecs.length - 1]);
      }

      // create new vector with va followed by vecs in reversed order
      // avoiding duplicate join point
      Vector[] newva = new Vector[vecs.length + va.length - 1];
      k = 0;
      for (int j = 0; j < va.length; j++) {
        newva[k++] = va[j];
      }
      // put rest of vecs, reversed, into new array
      for (int j = vecs.length - 2; j >= 0; j--) {
        newva[k++] = vecs[j];
      }
      return newva;
    }

    return null;
  }

  /**
   * Compares each live pair with i < j once. On a join, the merged array replaces slot i and
   * carries on as a, so one outer step can absorb several later lines, while slot j becomes the
   * sentinel. The list size stays fixed because only set is used.
   */
  private static void joinStrings(List lineStrings) {
    int nLineStrings = lineStrings.size();

    for (int i = 0; i < nLineStrings; i++) {
      Vector[] a = (Vector[]) lineStrings.get(i);
      if (a == NULL_LINESTRING) continue;

      for (int j = i + 1; j < nLineStrings; j++) {
        Vector[] b = (Vector[]) lineStrings.get(j);
        if (b == NULL_LINESTRING) continue;
        Vector[] c = compareLineStrings(a, b);
        if (c != null) {
          lineStrings.set(i, c);
          a = c;
          lineStrings.set(j, NULL_LINESTRING);
        }
      }
    }
  }

  /**
   * A live line whose first point equals its last is a closed ring: it moves to polygons and its
   * slot becomes the sentinel. This runs only after a full join pass, so a line that closes
   * mid-pass can still take in further lines that match its ends before it is removed.
   */
  private static void removePolygons(List lineStrings, List polygons) {
    int nPolygon = 0;
    for (int i = 0; i < lineStrings.size(); i++) {
      Vector[] va = (Vector[]) lineStrings.get(i);
      if (va == NULL_LINESTRING) continue;

      if (va[0].equals(va[va.length - 1])) {
        // polygon!
        lineStrings.set(i, NULL_LINESTRING);
        polygons.add(va);
        nPolygon++;
      }
    }
    System.err.println("removed " + nPolygon + " polygons from lineStrings");
  }

  /**
   * Printed for -help, after which main returns without converting.
   */
  private static void usage() {
    System.err.println(" -nopolygon     exclude Polygons");
    System.err.println(" -nolinestring  exclude LineStrings");
  }

}
