/*
 * Reads a 1201 by 1201 grid of big-endian 16-bit heights and writes some samples as GML Point
 * features with a z property. Each sample's cell centre is placed from a start latitude and
 * longitude taken from the file name. lla2ng converts that centre, and only points whose x is in
 * [132000, 142000) and y in [220000, 230000] are written. Void and negative heights are skipped,
 * but negative values still count toward zMin.
 */
package ie.sytadex.gis.convert;

import ie.sytadex.gis.GMLUtil;

import java.io.File;
import java.io.FileInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HgtToGML
{

	public static void main( String[] arg )
		throws Exception
	{
		File inFile= new File(arg[0]);
		File outFile= new File(arg[1]);
		FileInputStream in= new FileInputStream(inFile);
		Document doc= GMLUtil.makeGMLDoc();
		GMLUtil.addColumnDefinition(doc,"z","DOUBLE");
		Element fc= GMLUtil.getFeatureCollectionElement(doc);

		// Estimated samples per side from the file size at two bytes per sample, for example
		// 2884802 bytes gives 1201; it is only printed, and the loops always use 1201.
		double d= Math.sqrt(inFile.length()/2);
		System.err.println("d="+d);

		double dd= 3.0 / 3600.0;
		// Half a sample spacing, 1/2400 of a degree, which moves each coordinate to the centre of
		// its cell.
		double hdd= dd / 2.0;
		String fn= inFile.getName();
		double startLat= Double.parseDouble(fn.substring(1,3));
		if( "S".equals(fn.substring(0,1)))
			startLat*= -1.0;
		double startLon= Double.parseDouble(inFile.getName().substring(4,7));
		if( "W".equals(fn.substring(3,4)))
			startLon*= -1.0;
		System.err.println("startLat="+startLat);
		System.err.println("startLon="+startLon);
		short zMin= 32767;
		short zMax= -32767;
		short NULL_DATA= -32768;
		int nullDataCount= 0;
		int i;
		OSILLAConvert conv= new OSILLAConvert();
		double lon= 0;
		double rad2deg= 360.0 / ( 2.0 * Math.PI );
		double x=0, y=0;
		int b= 0;		//Row/column skip factor; 0 keeps every sample
		for( int j= 0; j <= 1200; j++ )
		{
			// A skipped row still reads its 1201 pairs of bytes so that the stream stays aligned
			// with the next row.
			if( b > 0 )
			if( j % b != 0 )
			{				//Skip latitude
				for( int i2= 0; i2 <= 1200; i2++  )
				{
					in.read();
					in.read();
				}
				continue;
			}
			// For a file starting at latitude 53, row 0 maps to 54 - 1/2400, about 53.99958.
			double lat= (startLat + 1.0) - ( j * dd + hdd);		//Rows run from north to south
			for( i= 0; i <= 1200; i++ )
			{
				// Both bytes are read before the column-skip test so the stream position stays in
				// step with i.
				short z= (short)( in.read() * 256 + in.read());
				if( b > 0 && i % b != 0 )
					continue;		//Skip longitude
				lon= startLon + ( i * dd ) + hdd;
				if( z == NULL_DATA )
				{
					nullDataCount++;
					continue;
				}
				if( z < zMin )
					zMin= z;
				if( z > zMax )
					zMax= z;
				// Negative heights have already updated zMin and zMax but produce no feature.
				if( z < 0 )
					continue;
				double[] result= conv.lla2ng(lat / rad2deg,lon / rad2deg, 0.0);
				x= result[0];
				y= result[1];
				// Only samples whose converted position falls inside this fixed window become
				// features.
				if( x < 132000.0 || x >= 142000 )
					continue;
				if( y < 220000.0 || y > 230000.0 )
					continue;
				Element featureElement= doc.createElement("feature");
				fc.appendChild(featureElement);
				Element geometryElement= doc.createElement("geometry");
				featureElement.appendChild(geometryElement);
				Element pointElement= doc.createElement("Point");
				geometryElement.appendChild(pointElement);
				Element coordinatesElement= doc.createElement("coordinates");
				pointElement.appendChild(coordinatesElement);
				String coords= x+","+y;
				coordinatesElement.appendChild(doc.createTextNode(coords));
				Element propertyElement= doc.createElement("property");
				featureElement.appendChild(propertyElement);
				propertyElement.setAttribute("name","z");
				propertyElement.appendChild(doc.createTextNode(""+z));
			}
		}
		in.close();
		System.err.println("zMin="+zMin+" zMax="+zMax);
		System.err.println("nullDataCount="+nullDataCount);
		GMLUtil.serialize(doc,outFile);
	}
}
