/*
 * Turns a text log of positions into a GML point file. Each line is split on single spaces, field
 * 1 is read as latitude and field 2 as longitude, and each is stored as a three-element array of
 * latitude, longitude and 0. The list is handed to GMLUtil.makeGMLFromPoints, which writes the
 * output. Lines that cannot be read are dropped without a message.
 */
package ie.sytadex.gis.convert;

import ie.sytadex.gis.GMLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.xml.sax.SAXException;

/**
 * Convert a space separated lat/lon log file into GML
 *
 */
public class LLAToGML
{

   private static final String GMLNS= "http://www.opengis.net/gml";

   /**
   * @param arg String[]
   */
  public static void main( String[] arg )
  {
     // The first argument is the input and the second the output; with fewer arguments this throws
     // before the try.
     File llaFile= new File(arg[0]);
     File gmlOutFile= new File(arg[1]);
     try
     {
        convert(llaFile,gmlOutFile);
     }
     catch(Exception e)
     {
        e.printStackTrace();
     }
  }

    /**
     * @param llaFile File
     * @param gmlOutFile File
     * @throws ParserConfigurationException
     * @throws FactoryConfigurationError
     * @throws SAXException
     * @throws TransformerFactoryConfigurationError
     * @throws TransformerException
     * @throws IOException
     */
    public static void convert( File llaFile, File gmlOutFile )
        throws ParserConfigurationException, FactoryConfigurationError,
            SAXException, TransformerFactoryConfigurationError,
            TransformerException, IOException
    {
		// Column indexes count from zero, so field 0 is not read; the line "a 53.3 -6.2" gives
		// latitude 53.3 and longitude -6.2.
		final int LAT_COL= 1;
		final int LON_COL= 2;
        FileInputStream in= new FileInputStream(llaFile);
        LineNumberReader reader= new LineNumberReader(new InputStreamReader(in));
        String line;
        ArrayList pointList= new ArrayList();
        while( (line= reader.readLine()) != null )
        {
			// Splitting on a single space means repeated spaces make empty fields and shift the
			// columns.
			String[] p= line.split(" ");
			// A line with exactly two fields passes this check, but reading p[2] then throws and
			// the line is dropped by the catch below.
			if( p.length < 2 )
				continue;
			try
			{
				// The third element stays 0.0; only latitude and longitude are set.
				double[] lla= new double[3];
				lla[1]= Double.parseDouble(p[LON_COL]);
				lla[0]= Double.parseDouble(p[LAT_COL]);
				pointList.add(lla);
			}
			catch(Exception e)
			{
			}
        }
        reader.close();
		GMLUtil.makeGMLFromPoints(pointList,gmlOutFile);
    }
}
