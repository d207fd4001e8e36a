/*
 * Reads GPGGA sentences from an NMEA text file and writes them as GML line features. Each fix is
 * turned into signed decimal-degree latitude and longitude plus altitude, and a fix at the same
 * position as the last kept one is dropped. The kept fixes are then chained into "lon,lat" lines
 * in a buffer. The buffer is flushed into a new LineString by addLineString whenever a single step
 * or the running length passes a threshold, and once more at the end, before the document is
 * serialized.
 */
package ie.sytadex.gis.convert;

import ie.sytadex.gis.GMLUtil;
import ie.sytadex.gis.Vector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class NMEAToGML {

	private static final String GMLNS = "http://www.opengis.net/gml";

	/**
	 * Needs exactly two arguments, the NMEA input and the GML output; otherwise it prints usage
	 * and returns. Any exception from convert is printed and not rethrown.
	 */
	public static void main(String[] args) {
		if (args.length != 2) {
			System.err.println("parameters: <nmeaFile> <gmlOutFile>");
			return;
		}

		File nmeaFile = new File(args[0]);
		File gmlOutFile = new File(args[1]);

		try {
			convert(nmeaFile, gmlOutFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void convert(File nmeaFile, File gmlOutFile)
			throws ParserConfigurationException, FactoryConfigurationError,
			SAXException, TransformerFactoryConfigurationError,
			TransformerException, IOException {
		FileInputStream in;
		LineNumberReader reader;
		String line;
		ArrayList pointList;
		double[] prevlla = null;
		in = new FileInputStream(nmeaFile);
		reader = new LineNumberReader(new InputStreamReader(in));
		pointList = new ArrayList();
		// Only $GPGGA sentences are used; every other line is skipped.
		while ((line = reader.readLine()) != null) {
			if (!line.startsWith("$GPGGA")) {
				continue;
			}
			double lla[] = new double[3];
			// A sentence with missing fields or malformed numbers throws inside this block. The
			// exception is printed and only that sentence is lost.
			try {
				String[] parts = line.split(",");
				String lat_dm = parts[2];
				String lon_dm = parts[4];

				// Latitude is ddmm.mmmm, two degree digits then minutes: "5320.1234" gives 53 +
				// 20.1234/60 = 53.33539. An "S" hemisphere makes it negative.
				lla[0] = Double.parseDouble(lat_dm.substring(0, 2))
						+ Double.parseDouble(lat_dm.substring(2)) / 60.0;
				if (parts[3].equals("S"))
					lla[0] = -lla[0];
				// Longitude has three degree digits: "00615.5000" gives 6 + 15.5/60 = 6.25833, and
				// "W" makes it -6.25833.
				lla[1] = Double.parseDouble(lon_dm.substring(0, 3))
						+ Double.parseDouble(lon_dm.substring(3)) / 60.0;
				if (parts[5].equals("W"))
					lla[1] = -lla[1];
				// Field 9 of a GGA sentence is the antenna altitude.
				lla[2] = Double.parseDouble(parts[9]);
				// Only the last kept fix is compared, with exact equality, so a repeated position
				// is dropped only when the repeats are consecutive.
				if ((prevlla != null) && (lla[0] == prevlla[0])
						&& (lla[1] == prevlla[1])) {
					continue;
				} else {
					pointList.add(lla);
					prevlla = lla;
				}
			} catch (Exception e) {
				System.err.println(e);
			}
		}
		reader.close();
		Document doc = GMLUtil.makeGMLDoc();
		Element featureCollectionElement = GMLUtil
				.getFeatureCollectionElement(doc);
		Iterator iter = pointList.iterator();
		Vector vec = new Vector();
		Vector prevVec = new Vector();
		double len = 0;
		StringBuffer buf = new StringBuffer();
		while (iter.hasNext()) {
			double[] lla = (double[]) iter.next();
			// The first fix only seeds prevVec and the buffer, without a step. A fix whose
			// longitude is exactly 0 takes this branch too.
			if (prevVec.i == 0) {
				prevVec.i = lla[1];
				prevVec.j = lla[0];
				// The first fix opens the first line.
				buf.append(lla[1]);
				buf.append(",");
				buf.append(lla[0]);
				buf.append("\n");
				continue;
			} else {
				vec.i = lla[1];
				vec.j = lla[0];
				// The squared distance is compared against the threshold directly, and its square
				// root adds to the running length of the current line.
				double dsq = Vector.d2(vec, prevVec);
				double d = Math.sqrt(dsq);
				len += d;
				// A line is cut when one step's squared distance exceeds 0.001 (a step longer than
				// about 0.0316 degrees) or the running length exceeds 0.2. The current fix then
				// opens the next buffer, so the jump itself is never drawn.
				if (dsq > 0.001 || len > 0.2) {
					System.err.println("break! d2=" + dsq + " len=" + len);
					addLineString(featureCollectionElement, buf);
					len = 0;
					buf = new StringBuffer();
				}
				buf.append(lla[1]);
				buf.append(",");
				buf.append(lla[0]);
				buf.append("\n");
				prevVec.i = vec.i;
				prevVec.j = vec.j;
			}
		}
		// Flushes the last open line; it is empty only when no fix was kept.
		if (buf.length() > 0)
			addLineString(featureCollectionElement, buf);

		GMLUtil.serialize(doc, gmlOutFile);
	}

	/**
	 * Appends feature, geometry, gml:LineString and gml:coordinates elements under the collection,
	 * with the buffer's text as the coordinates.
	 */
	private static void addLineString(Element featureCollectionElement,
			StringBuffer buf) {
		Document doc = featureCollectionElement.getOwnerDocument();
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
}
