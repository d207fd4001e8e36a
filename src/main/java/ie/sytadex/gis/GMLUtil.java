/*
 * Builds GML-style XML in memory with the DOM API and writes it out as indented UTF-8. makeGMLDoc
 * must come first: it creates the root, an input template with an empty ColumnDefinitions, and an
 * empty featureCollection. The other helpers find those two elements by tag name and append to
 * them. The add methods attach one feature each under the collection from
 * getFeatureCollectionElement, and addProperty attaches a value to a feature returned by addPoint.
 * makeGMLFromPoints runs the whole sequence for a point list, and getCoordinates and calcArea read
 * coordinate text back and measure it.
 */
package ie.sytadex.gis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GMLUtil {

    /**
     * The template's text values feature, featureCollection and geometry are the same tag names
     * the add methods create, so renaming one side without the other breaks the match.
     * ColumnDefinitions is left empty for addColumnDefinition to fill.
     */
    public static Document makeGMLDoc()
        throws ParserConfigurationException,
               FactoryConfigurationError,
               TransformerFactoryConfigurationError,
               TransformerException,
               IOException
    {
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document doc = db.newDocument();

        Element gmlRootElement = doc.createElement("JCSDataFile");
        doc.appendChild(gmlRootElement);
        
        // The document is built without namespace awareness, so this is a plain attribute, but in
        // the serialized output it declares the gml prefix used by the gml:LineString and
        // gml:coordinates elements in makeGMLFromPoints.
        gmlRootElement.setAttribute("xmlns:gml", "http://www.opengis.net/gml");
        Element inputTemplateElement = doc.createElement("JCSGMLInputTemplate");
        gmlRootElement.appendChild(inputTemplateElement);

        Element e = doc.createElement("FeatureElement");
        inputTemplateElement.appendChild(e);
        e.appendChild(doc.createTextNode("feature"));
        e = doc.createElement("CollectionElement");
        inputTemplateElement.appendChild(e);
        e.appendChild(doc.createTextNode("featureCollection"));
        e = doc.createElement("GeometryElement");
        inputTemplateElement.appendChild(e);
        e.appendChild(doc.createTextNode("geometry"));

        Element colDefElement = doc.createElement("ColumnDefinitions");
        inputTemplateElement.appendChild(colDefElement);

        Element featureCollectionElement = doc.createElement("featureCollection");
        gmlRootElement.appendChild(featureCollectionElement);

        return doc;
    }

    /**
     * item(0) yields null when no featureCollection exists, so this returns null for documents not
     * built by makeGMLDoc; with several, the first in document order wins.
     */
    public static Element getFeatureCollectionElement(Document doc) {
        return (Element) doc.getElementsByTagName("featureCollection").item(0);
    }

    public static void serialize(Document doc, File outFile)
        throws TransformerFactoryConfigurationError,
               TransformerException,
               IOException
    {
        Transformer serializer = TransformerFactory.newInstance().newTransformer();

        serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
        serializer.setOutputProperty(OutputKeys.INDENT, "yes");

        DOMSource source = new DOMSource(doc);
        // The stream is closed in the finally block so the file handle is released even when
        // transform throws, though a partly written file can remain.
        FileOutputStream out = new FileOutputStream(outFile);
        StreamResult result = new StreamResult(out);

        try {
            serializer.transform(source, result);
        } finally {
            out.close();
        }
    }

    /**
     * Unlike the File variant, this leaves the Writer open; flushing and closing it is up to the
     * caller.
     */
    public static void serialize(Document doc, Writer w)
        throws TransformerFactoryConfigurationError,
               TransformerException,
               IOException
    {
        Transformer serializer = TransformerFactory.newInstance().newTransformer();

        serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
        serializer.setOutputProperty(OutputKeys.INDENT, "yes");

        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(w);

        serializer.transform(source, result);
    }
    
    /**
     * Writes each point as an x,y pair followed by a newline; append(double) uses Double.toString,
     * so (1.5, 2, 3, 4) gives "1.5,2.0\n3.0,4.0\n". Nothing is returned, so properties cannot be
     * attached to this feature, unlike with addPoint.
     */
    public static void addLine(Element featureCollectionElement, double x0, double y0, double x1, double y1) {
        Document doc = featureCollectionElement.getOwnerDocument();

        Element featureElement = doc.createElement("feature");
        featureCollectionElement.appendChild(featureElement);
        
        Element geometryElement = doc.createElement("geometry");
        featureElement.appendChild(geometryElement);

        Element lineStringElement = doc.createElement("LineString");
        geometryElement.appendChild(lineStringElement);

        Element coordinatesElement = doc.createElement("coordinates");
        lineStringElement.appendChild(coordinatesElement);

        StringBuffer buf = new StringBuffer();
        buf.append(x0);
        buf.append(",");
        buf.append(y0);
        buf.append("\n");
        buf.append(x1);
        buf.append(",");
        buf.append(y1);
        buf.append("\n");
        coordinatesElement.appendChild(doc.createTextNode(buf.toString()));
    }

    /**
     * Uses the same feature/geometry nesting as addLine, with one coordinate pair per entry of
     * vecs in array order.
     */
    public static void addLineString(Element featureCollectionElement, Vector[] vecs) {
        Document doc = featureCollectionElement.getOwnerDocument();

        Element featureElement = doc.createElement("feature");
        featureCollectionElement.appendChild(featureElement);
        
        Element geometryElement = doc.createElement("geometry");
        featureElement.appendChild(geometryElement);

        Element lineStringElement = doc.createElement("LineString");
        geometryElement.appendChild(lineStringElement);

        Element coordinatesElement = makeCoordinatesElement(doc, vecs);
        lineStringElement.appendChild(coordinatesElement);
    }

    /**
     * The vectors are written exactly as given; no point is added to close the ring, and no inner
     * boundary is created.
     */
    public static void addLinearRing(Element featureCollectionElement, Vector[] vecs) {
        Document doc = featureCollectionElement.getOwnerDocument();

        Element featureElement = doc.createElement("feature");
        featureCollectionElement.appendChild(featureElement);
        
        Element geometryElement = doc.createElement("geometry");
        featureElement.appendChild(geometryElement);

        Element polygonElement = doc.createElement("Polygon");
        geometryElement.appendChild(polygonElement);

        Element boundaryIsElement = doc.createElement("outerBoundaryIs");
        polygonElement.appendChild(boundaryIsElement);

        Element linearRingElement = doc.createElement("LinearRing");
        boundaryIsElement.appendChild(linearRingElement);

        Element coordinatesElement = makeCoordinatesElement(doc, vecs);
        linearRingElement.appendChild(coordinatesElement);
    }

    /**
     * Returns the new feature element rather than void so that addProperty can attach properties
     * to it.
     */
    public static Element addPoint(Element featureCollectionElement, double x, double y) {
        Document doc = featureCollectionElement.getOwnerDocument();

        Element featureElement = doc.createElement("feature");
        featureCollectionElement.appendChild(featureElement);
        
        Element geometryElement = doc.createElement("geometry");
        featureElement.appendChild(geometryElement);

        Element pointElement = doc.createElement("Point");
        geometryElement.appendChild(pointElement);

        Element coordinatesElement = doc.createElement("coordinates");
        pointElement.appendChild(coordinatesElement);

        StringBuffer buf = new StringBuffer();
        buf.append(x);
        buf.append(",");
        buf.append(y);
        buf.append("\n");
        coordinatesElement.appendChild(doc.createTextNode(buf.toString()));
        return featureElement;
    }

    /**
     * The value is stored as the element's text, and the name attribute must equal the propName
     * passed to addColumnDefinition for that column to find it.
     */
    public static void addProperty(Element featureElement, String propName, String propValue) {
        Document doc = featureElement.getOwnerDocument();

        Element propertyElement = doc.createElement("property");
        featureElement.appendChild(propertyElement);

        propertyElement.setAttribute("name", propName);
        propertyElement.appendChild(doc.createTextNode(propValue));
    }

    /**
     * If the document has no ColumnDefinitions element, item(0) is null and the appendChild below
     * throws NullPointerException, so the document must come from makeGMLDoc or have had
     * getInputTemplateElement applied.
     */
    public static void addColumnDefinition(Document doc, String propName, String dataType) {
        Element gmlRootElement = doc.getDocumentElement();
        Element colDefElement = (Element) gmlRootElement.getElementsByTagName("ColumnDefinitions").item(0);

        Element colElement = doc.createElement("column");
        colDefElement.appendChild(colElement);
        
        Element nameElement = doc.createElement("name");
        colElement.appendChild(nameElement);
        nameElement.appendChild(doc.createTextNode(propName));

        Element typeElement = doc.createElement("type");
        colElement.appendChild(typeElement);
        typeElement.appendChild(doc.createTextNode(dataType));

        // These three attributes point the column at property elements whose name attribute equals
        // propName, which is the shape addProperty writes.
        Element valueElement = doc.createElement("valueElement");
        colElement.appendChild(valueElement);
        valueElement.setAttribute("elementName", "property");
        valueElement.setAttribute("attributeName", "name");
        valueElement.setAttribute("attributeValue", propName);

        Element valueLocationElement = doc.createElement("valueLocation");
        colElement.appendChild(valueLocationElement);
        valueLocationElement.setAttribute("position", "body");
    }

    /**
     * Each call creates a fresh template and appends it to gmlRootElement rather than looking one
     * up, so a document from makeGMLDoc ends up with two.
     */
    public static Element getInputTemplateElement(Element gmlRootElement)
        throws ParserConfigurationException,
               FactoryConfigurationError,
               TransformerFactoryConfigurationError,
               TransformerException,
               IOException
    {
        Document doc = gmlRootElement.getOwnerDocument();
        Element inputTemplateElement = doc.createElement("JCSGMLInputTemplate");
        gmlRootElement.appendChild(inputTemplateElement);

        Element e = doc.createElement("FeatureElement");
        inputTemplateElement.appendChild(e);
        e.appendChild(doc.createTextNode("feature"));
        e = doc.createElement("CollectionElement");
        inputTemplateElement.appendChild(e);
        e.appendChild(doc.createTextNode("featureCollection"));
        e = doc.createElement("GeometryElement");
        inputTemplateElement.appendChild(e);
        e.appendChild(doc.createTextNode("geometry"));

        Element colDefElement = doc.createElement("ColumnDefinitions");
        inputTemplateElement.appendChild(colDefElement);
        
        return inputTemplateElement;
    }    

    /**
     * Each list entry is a double array whose index 1 is written as x and index 0 as y. The list
     * must hold at least one entry, or the first iter.next() throws NoSuchElementException.
     */
    public static void makeGMLFromPoints(ArrayList pointList, File gmlOutFile)
        throws ParserConfigurationException,
               FactoryConfigurationError,
               TransformerFactoryConfigurationError,
               TransformerException,
               IOException
    {
        Document doc = GMLUtil.makeGMLDoc();

        Element featureCollectionElement = getFeatureCollectionElement(doc);

        Iterator iter = pointList.iterator();
        // Both objects are reused on every pass; prevVec is updated field by field because
        // assigning the reference would make it track vec.
        Vector vec = new Vector();
        Vector prevVec = new Vector();
        double len = 0;
        StringBuffer buf = new StringBuffer();
        double[] lla = (double[]) iter.next();
        prevVec.i = lla[1];
        prevVec.j = lla[0];
        // The first point opens the first line.
        buf.append(lla[1]);
        buf.append(",");
        buf.append(lla[0]);
        buf.append("\n");
        int pointsInLine = 1;
        while(iter.hasNext()) {
            lla = (double[]) iter.next();
            vec.i = lla[1];
            vec.j = lla[0];
            // Repeated consecutive points are skipped entirely, so they add no length and do not
            // count toward pointsInLine.
            if(vec.equals(prevVec)) continue;

            double d2 = Vector.d2(vec, prevVec);

            double d = Math.sqrt(d2);
            // len holds the summed square roots of d2 since the last break, including the step
            // that triggers a break.
            len += d;
            
            // Start a new line on a large jump or once the line gets too long
            if(d2 > 1.0e-3 || len > 0.2) {
                System.err.println("break! d2=" + d2 + " len=" + len);

                // A run with a single point before a break is dropped, so an isolated point
                // between two jumps is written nowhere.
                if(pointsInLine >= 2) {
                    Element featureElement = doc.createElement("feature");
                    featureCollectionElement.appendChild(featureElement);
                    
                    Element geometryElement = doc.createElement("geometry");
                    featureElement.appendChild(geometryElement);

                    Element lineStringElement = doc.createElement("gml:LineString");
                    geometryElement.appendChild(lineStringElement);

                    Element coordinatesElement = doc.createElement("gml:coordinates");
                    lineStringElement.appendChild(coordinatesElement);
                    coordinatesElement.appendChild(doc.createTextNode(buf.toString()));
                }
                len = 0.;
                buf = new StringBuffer();
                // pointsInLine drops to 0 here and is raised to 1 just below by the point that
                // caused the break.
                pointsInLine = 0;
            }
            buf.append(lla[1]);
            buf.append(",");
            buf.append(lla[0]);
            buf.append("\n");
            pointsInLine++;
            prevVec.i = vec.i;
            prevVec.j = vec.j;
        }
        // Flushes the last pending run, which the loop never writes, under the same two-point
        // minimum.
        if(pointsInLine >= 2) {
            Element featureElement = doc.createElement("feature");
            featureCollectionElement.appendChild(featureElement);

            Element geometryElement = doc.createElement("geometry");
            featureElement.appendChild(geometryElement);

            Element lineStringElement = doc.createElement("gml:LineString");
            geometryElement.appendChild(lineStringElement);

            Element coordinatesElement = doc.createElement("gml:coordinates");
            lineStringElement.appendChild(coordinatesElement);
            coordinatesElement.appendChild(doc.createTextNode(buf.toString()));
        }
        GMLUtil.serialize(doc, gmlOutFile);
    }

    /* Handle getting coordinates element. */

    /**
     * Assumes 2D
     */
    public static Vector[] getCoordinates(Element coordinatesElement) {
        // Only the first child's value is read. An empty element has no child and throws
        // NullPointerException, while a non-text first child yields null and an empty array.
        String coords = coordinatesElement.getFirstChild().getNodeValue();
        if(coords == null) return new Vector[0];
        // Splitting on whitespace matches the newline-separated pairs written by
        // makeCoordinatesElement. A leading blank gives an empty token whose single comma part is
        // skipped, and parts past the second, such as a z value, are ignored.
        String[] pairs = coords.split("\\s+");
        ArrayList list = new ArrayList();
        for(int j = 0; j < pairs.length; j++) {
            String[] c = pairs[j].split(",");
            if(c.length >= 2) {
                try {
                    double x = Double.parseDouble(c[0]);
                    double y = Double.parseDouble(c[1]);
                    Vector vec = new Vector(x, y);
                    list.add(vec);
                }
                catch(Exception e) {
                    // A pair that fails to parse is reported on standard error and skipped, so the
                    // result can be shorter than the number of tokens.
                    System.err.println(e);
                }
            }
        }
        Vector[] ret = new Vector[list.size()];
        list.toArray(ret);
        return ret;
    }

    /**
     * Writes i as x and j as y, the inverse of getCoordinates; an empty array gives an empty text
     * node. The element is not attached, so the caller must append it.
     */
    public static Element makeCoordinatesElement(Document doc, Vector[] vecs) {
        Element coordsElement = doc.createElement("coordinates");
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < vecs.length; i++) {
            buf.append(vecs[i].i);
            buf.append(",");
            buf.append(vecs[i].j);
            buf.append("\n");
        }
        coordsElement.appendChild(doc.createTextNode(buf.toString()));
        return coordsElement;
    }
    
    /* Handle shoelace algorithm. */

    /**
     * Assumes 2D
     */
    public static double calcArea(Vector[] vecs) {
        double area = 0.;
        // The sum covers only consecutive pairs with no wrap from the last point to the first. A
        // ring must repeat its first point to get its full area, and arrays of length 0 or 1 give
        // 0.
        for(int i = 0; i < vecs.length - 1; i++) {
            area += vecs[i].i * vecs[i + 1].j - vecs[i + 1].i * vecs[i].j;
        }
        // The result is signed: (0,0),(1,0),(1,1),(0,1),(0,0) gives terms 0, 1, 1, 0, a sum of 2
        // and an area of 1, and reversing the order gives -1.
        return area / 2;
    }
}
