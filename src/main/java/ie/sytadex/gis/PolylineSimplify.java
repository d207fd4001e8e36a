/*
 * Reads a GML file, thins the points of each geometry's coordinate list, and writes the result to
 * a second file. main reads an optional -tol value and the two paths, then calls convert. For
 * every geometry element under the first featureCollection element, convert parses the text of its
 * first coordinates element into Vector points and passes them to simplifyPolyline. It then writes
 * the kept points back as one "x,y" line per point. The tolerance is a distance in the same units
 * as the coordinates.
 */
package ie.sytadex.gis;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PolylineSimplify {

    private static final String GMLNS = "http://www.opengis.net/gml";

    /**
    * @param arg String[]
    */
   public static void main( String[] arg )
   {
      // Default tolerance used when -tol is absent; simplifyPolyline compares it squared against
      // squared distances.
      double tol= 1.0e-5;
      File gmlFile= null;
      File gmlOutFile= null;
      for( int i= 0; i < arg.length; i++ )
      {
         // -tol takes the next argument as its value. If that value is missing or not a number,
         // the message is printed and i is not advanced, so the next argument is then read as a
         // file path.
         if( arg[i].startsWith("-") && "-tol".equals(arg[i]))
         {
            try
            {
               tol= Double.parseDouble(arg[i+1]);
               i++;
            }
            catch(Exception ex)
            {
               System.err.println("Arg to -tol must be a double. Example -tol 0.001");
            }
         }
         else if( gmlFile == null )
         {
            // The first argument that is not -tol is the input path and the second is the output
            // path; any further arguments are ignored.
            gmlFile= new File(arg[i]);
         }
         else if( gmlOutFile == null )
         {
            gmlOutFile= new File(arg[i]);
         }
      }
      try
      {
         convert(gmlFile, gmlOutFile, tol);
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * @param gmlFile File
    * @param gmlOutFile File
    * @throws ParserConfigurationException
    * @throws FactoryConfigurationError
    * @throws SAXException
    * @throws IOException
    */
   public static void convert( File gmlFile, File gmlOutFile, double tol )
      throws ParserConfigurationException,FactoryConfigurationError,SAXException,IOException
   {
      DocumentBuilderFactory dbf= DocumentBuilderFactory.newInstance();
      //Do not resolve external entities or DTDs
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder db=
         dbf.newDocumentBuilder();
      Document doc= db.parse(gmlFile);
      // The parser is not namespace aware, so tag names here and below match the literal element
      // name; only the first featureCollection element is searched.
      Element featureCollectionElement=(Element)doc.getElementsByTagName("featureCollection").item(0);
      NodeList geomList= featureCollectionElement.getElementsByTagName("geometry");
      for( int i= 0; i < geomList.getLength(); i++ )
      {
         Element geometryElement= (Element)geomList.item(i);
         // Only the first coordinates element inside each geometry is rewritten.
         NodeList nl= geometryElement.getElementsByTagName("coordinates");
         if( nl == null || nl.getLength() == 0 )
         {
            System.err.println("no coordinates found");
            continue;
         }
         System.err.println("Process LineString "+i);
         Element coordinatesElement= (Element)nl.item(0);
         Element parentElement=(Element)coordinatesElement.getParentNode();						
         // Only the first child node's text is read and later replaced; the tokens are separated
         // by white space and each is "x,y" with any further comma fields ignored.
         Node coordsNode= coordinatesElement.getFirstChild();
         String coords= coordsNode.getNodeValue();
         String[] pairs= coords.split("\\s+");
         ArrayList oldList= new ArrayList();
         for( int j= 0; j < pairs.length; j++ )
         {
            String[] c= pairs[j].split(",");
            // Skips tokens without a comma, such as the empty token that split yields when the
            // text starts with white space.
            if( c.length < 2 )
            {
               continue;
            }
            try
            {
               double x= Double.parseDouble(c[0]);
               double y= Double.parseDouble(c[1]);
               Vector vec= new Vector(x,y);
               oldList.add(vec);
            }
            catch(Exception ex)
            {
               System.err.println(ex);
               continue;
            }
         }
         Vector[] old= new Vector[oldList.size()];
         oldList.toArray(old);
         Vector[] simple= simplifyPolyline(old,tol);
         System.err.println(simple.length+" points in simplified polyline");
         // The output holds only x and y, so any third value in the input is dropped.
         StringBuffer buf= new StringBuffer();
         for( int j= 0; j < simple.length; j++ )
         {
            Vector vec= simple[j];
            buf.append(vec.i);
            buf.append(",");
            buf.append(vec.j);
            buf.append("\n");
         }
         coordinatesElement.replaceChild(doc.createTextNode(buf.toString()),coordsNode);
      }
      try
      {
         GMLUtil.serialize(doc,gmlOutFile);
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }

   }

	/**
	 * Keeps a point whenever it lies farther than tol from the chord running from the current
	 * anchor to a later point. For each end index k, every point j between the anchor i and k is
	 * tested; the first j outside tolerance is kept and becomes the new anchor. Example with tol
	 * 0.5: anchor (0,0), k at (2,0), j at (1,1) gives u=(2,0), uu=4, v=(1,1), vv=2, uv=2, and d2 =
	 * 2 - 4/4 = 1 > 0.25, so (1,1) is kept.
	 */
	private static Vector[] simplifyPolyline( Vector[] vec, double tol )
	{
		double tol2= tol * tol;
		System.err.println("simply polyline of "+vec.length+" points");
		ArrayList newList= new ArrayList();
		//Keep first point
		int i= 0;
		// The input needs at least one point; an empty array fails on this index.
		newList.add(vec[i]);
		for( int k= 2; k < vec.length; k++ )
		{
			Vector u= vec[k].sub(vec[i]);
			double uu= Vector.dot(u,u);
			for( int j= i+1; j < k; j++ )
			{
				Vector v= vec[j].sub(vec[i]);
				double vv= Vector.dot(v,v);
				double uv= Vector.dot(u,v);
				// Squared perpendicular distance from vec[j] to the line through vec[i] and
				// vec[k]: |v|² minus the squared projection of v on u. If vec[k] equals the
				// anchor, uu and uv are both 0, so d2 is NaN, the test below is false, and no
				// point is kept for that k.
				double d2= vv - uv*uv/uu;
				if( d2 > tol2 )
				{
					//That point was outside tol. Keep it.
					newList.add(vec[j]);
					i= j;
					System.err.print(".");
					break;
				}
			}
		}
		//Keep last point, unless it is the first point of a one-point geometry
		if( newList.get(newList.size()-1) != vec[vec.length-1] )
			newList.add(vec[vec.length-1]);
		System.err.println("kept "+newList.size()+" points, discarded "+(vec.length-newList.size()));
		// Integer percentage of the input size that is kept; for example, 7 of 20 points prints
		// 35.
		System.err.println((newList.size() * 100 / vec.length) +"% of original size");
		Vector[] ret= new Vector[newList.size()];
		newList.toArray(ret);
		return ret;
	}
	
}
