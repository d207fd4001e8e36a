/*
 * Rewrites the text of every gml:coordinates element in a GML file and serializes the document to
 * a second file. There are three modes: lon/lat degrees through OSILLAConvert.lla2ng, the reverse
 * through ng2lla, or a linear scale and offset on each axis. main turns the flags and paths into a
 * mode and arguments for convert. convert gathers each element's text, converts every "x,y" token
 * and replaces the element's first child with the new text.
 */
package ie.sytadex.gis.convert;

import ie.sytadex.gis.GMLUtil;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GMLCoordinateConvert
{
   private static final String GMLNS= "http://www.opengis.net/gml";
   /**
    * Degrees per radian, 180/π, about 57.2958.
    */
   private static final double rad2deg= 360.0 / ( 2.0 * Math.PI );

   /**
    * Mode codes chosen by the command-line flags; when several mode flags are given the last one
    * wins, and LATLON_TO_NG is the default.
    */
   private static final int LATLON_TO_NG= 0;
   private static final int NG_TO_LATLON= 1;
   private static final int COORD_SCALE= 2;

   /**
    * @param arg String[]
    */
   public static void main( String[] arg )
   {
      if( arg.length == 0 )
      {
         usage();
         return;
      }
      boolean toNg= false;
      int conversionType= LATLON_TO_NG;
      double xscale= 0;
      double yscale= 0;
      double xoffset= 0;
      double yoffset= 0;
      File gmlFile= null;
      File gmlOutFile= null;
      for( int i= 0; i < arg.length; i++ )
      {
         if( arg[i].startsWith("-"))
         {
            if( arg[i].equals("-tolatlon"))
            {
               conversionType= NG_TO_LATLON;
               continue;
            }
            if( arg[i].equals("-tong"))
            {
               conversionType= LATLON_TO_NG;
               continue;
            }
            if( arg[i].equals("-scale"))
            {
               conversionType= COORD_SCALE;
               // -scale takes four numbers in the order xscale, yscale, xoffset, yoffset; with
               // "-scale 2 2 100 0", x=5 becomes 5*2+100=110. Too few or non-numeric values throw
               // out of main, outside its try.
               i++;
               xscale= Double.parseDouble(arg[i]);
               i++;
               yscale= Double.parseDouble(arg[i]);
               i++;
               xoffset= Double.parseDouble(arg[i]);
               i++;
               yoffset= Double.parseDouble(arg[i]);
               continue;
            }
            if( arg[i].equals("-help"))
            {
               // -help prints usage and stops, as a run with no arguments does.
               usage();
               return;
            }
         }
         // Any other argument, an unknown dash option included, fills the input path first and
         // then the output path; extras are ignored.
         if( gmlFile == null )
         {
            gmlFile= new File(arg[i]);
         }
         else if( gmlOutFile == null )
         {
            gmlOutFile= new File(arg[i]);
         }
      }
      try
      {
         convert(gmlFile, gmlOutFile, conversionType, xscale, yscale, xoffset, yoffset );
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Convert the coordinates elements in gmlFile according to convType
    * and write GML to gmlOutFile
    * @param gmlFile File
    * @param gmlOutFile File
    * @throws ParserConfigurationException
    * @throws FactoryConfigurationError
    * @throws SAXException
    * @throws IOException
    */
   public static void convert( File gmlFile, File gmlOutFile, int convType, double xscale, double yscale, double xoffset, double yoffset )
      throws ParserConfigurationException, FactoryConfigurationError,
      SAXException, IOException
   {
      DocumentBuilderFactory dbf= DocumentBuilderFactory.newInstance();
      //Do not resolve external entities or DTDs
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder db= dbf.newDocumentBuilder();
      Document doc= db.parse(gmlFile);
      // Only the first featureCollection element is searched.
      Element featureCollectionElement= (Element)doc.getElementsByTagName("featureCollection").item(0);
      System.err.println("conversionType="+convType);
      System.err.println("xoffset="+xoffset);
      // The parser is not namespace aware, so this matches the literal name; the same elements
      // under a different prefix are not found.
      NodeList geomList= featureCollectionElement.getElementsByTagName("gml:coordinates");
      System.err.println("found "+geomList.getLength()+" geometry elements");
      for( int i= 0; i < geomList.getLength(); i++ )
      {
         Element geometryElement= (Element)geomList.item(i);
         Node coordsNode= geometryElement.getFirstChild();
         if( coordsNode == null )
         {
            continue;
         }
         System.err.println("geometryElement has "+geometryElement.getChildNodes().getLength()+" children");
         NodeList nlist= geometryElement.getChildNodes();
         StringBuffer buf= new StringBuffer();
         // All text children are joined with spaces, so text split across several nodes is read as
         // one list; nodes that are not plain text, such as CDATA sections, are left out.
         for( int j= 0; j < nlist.getLength(); j++ )
         {
            Node n= nlist.item(j);
            if( n.getNodeType() == Node.TEXT_NODE )
            {
               buf.append(n.getNodeValue());
               buf.append(" ");
            }
         }
         String coords= buf.toString();
         // Every token must be x,y. Leading white space is trimmed so it yields no empty token.
         String[] pairs= coords.trim().split("\\s+");
         System.err.println("found "+pairs.length+" pairs");
         OSILLAConvert conv= new OSILLAConvert();
         buf= new StringBuffer();
         for( int j= 0; j < pairs.length; j++ )
         {
            String[] c= pairs[j].split(",");
            // A token with no comma throws here; the exception leaves convert before serialize, so
            // no output file is written.
            double x= Double.parseDouble(c[0]);
            double y= Double.parseDouble(c[1]);
            double[] result;
            switch( convType )
            {
               case LATLON_TO_NG:
                  // Moves longitudes given in 0..360 into the -180..180 range; for example, 353.5
                  // becomes -6.5.
                  if( x >= 180.0 )
                  {
                     x-= 360;
                  }
                  // Pairs are lon,lat, so y goes in as latitude. Both are in radians.
                  result= conv.lla2ng(y / rad2deg,x / rad2deg, 0.0);
                  buf.append(result[0]);
                  buf.append(",");
                  buf.append(result[1]);
                  buf.append("\n");
                  break;
               case NG_TO_LATLON:
                  // result[1] is written before result[0], each turned from radians into degrees,
                  // so the output uses the x,y order that LATLON_TO_NG reads.
                  result= conv.ng2lla(x, y, 0.0);
                  buf.append(result[1]*rad2deg);
                  buf.append(",");
                  buf.append(result[0]*rad2deg);
                  buf.append("\n");
                  break;
               case COORD_SCALE:
                  buf.append(x * xscale + xoffset );
                  buf.append(",");
                  buf.append(y * yscale + yoffset );
                  buf.append("\n");
                  break;
            }
         }
         // Only the first child is replaced; any further child nodes of the element stay after the
         // new text.
         Node newCoordsNode= doc.createTextNode(buf.toString());
         geometryElement.replaceChild(newCoordsNode,coordsNode);
      }
      try
      {
         GMLUtil.serialize(doc, gmlOutFile);
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }

   }

    /**
     * Prints the flag syntax to standard output.
     */
    private static void usage()
    {
       System.out.println("[-tong | -tolatlon | -scale scalex scaley offsetx offsety] gmlInFile gmlOutFile");
    }


}
