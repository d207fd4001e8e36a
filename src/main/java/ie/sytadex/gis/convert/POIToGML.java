/*
 * Reads "id,name,x,y" lines into PointOfInterest objects, then has makePOIGMLFile write them as a
 * GML point collection to the file named by the second argument. The collection has integer id and
 * string name_en columns. Each point gets its id and name as properties.
 */
package ie.sytadex.gis.convert;

import ie.sytadex.gis.GMLUtil;
import ie.sytadex.gis.PointOfInterest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Writer;
import java.util.ArrayList;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class POIToGML {

	public static void main(String[] args) throws Exception {
		InputStream in;
		File inFile;
		LineNumberReader lnr;
		String line;
		ArrayList list;
		inFile = new File(args[0]);
		in = new FileInputStream(inFile);
		lnr = new LineNumberReader(new InputStreamReader(in));
		list = new ArrayList();
		while ((line = lnr.readLine()) != null) {
			String[] parts = line.split(",");
			// split drops trailing empty fields, so "7,Pier,1.0," yields three parts and is
			// skipped. A name containing a comma also changes the count and is skipped.
			if (parts.length != 4) {
				System.err.println("skipping " + line);
				continue;
			}
			
			// A non-integer id or non-numeric coordinate throws here and aborts the whole run,
			// unlike a wrong field count.
			Long id = new Long(parts[0]);
			String name = parts[1];
			double x = Double.parseDouble(parts[2]);
			double y = Double.parseDouble(parts[3]);
			PointOfInterest poi = new PointOfInterest();
			poi.setId(id);
			poi.setName(name);
			poi.setX(x);
			poi.setY(y);
			list.add(poi);
		}
		lnr.close();
		PointOfInterest[] poiArray = new PointOfInterest[list.size()];
		list.toArray(poiArray);
		File jmlOutFile = new File(args[1]);
		FileWriter jmlOut = new FileWriter(jmlOutFile);
		// The writer is closed even when building or serializing the GML throws.
		try {
			makePOIGMLFile(poiArray, jmlOut);
		} finally {
			jmlOut.close();
		}
	}

	/**
	 * The column names defined here must match the property names added to each feature below.
	 */
	public static void makePOIGMLFile(PointOfInterest[] poiArray, Writer w)
			throws ParserConfigurationException, FactoryConfigurationError,
			TransformerFactoryConfigurationError, TransformerException,
			IOException {
		Document gmlDoc = GMLUtil.makeGMLDoc();
		GMLUtil.addColumnDefinition(gmlDoc, "id", "INTEGER");
		GMLUtil.addColumnDefinition(gmlDoc, "name_en", "STRING");
		Element featureCollectionElement = GMLUtil
				.getFeatureCollectionElement(gmlDoc);
		for (int i = 0; i < poiArray.length; i++) {
			// A failure on one POI is caught, so the remaining POIs are still added.
			try {
				double x = poiArray[i].getX();
				double y = poiArray[i].getY();
				Element featureElement = GMLUtil.addPoint(
						featureCollectionElement, x, y);
				GMLUtil.addProperty(featureElement, "id", poiArray[i].getId()
						.toString());
				GMLUtil.addProperty(featureElement, "name_en", poiArray[i]
						.getName());
			} catch (Exception e) {
			}
		}
		GMLUtil.serialize(gmlDoc, w);
	}

}
