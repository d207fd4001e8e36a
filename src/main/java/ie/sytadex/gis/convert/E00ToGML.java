/*
 * Reads a text file of coordinate blocks and writes each non-empty block as a GML line string. A
 * line holding a positive integer starts a block, and readCoordinates then collects "x,y" lines
 * until a line reading END. All blocks are gathered first, then added to a new GMLUtil document,
 * which is serialized to the second path.
 */
package ie.sytadex.gis.convert;

import ie.sytadex.gis.GMLUtil;
import ie.sytadex.gis.Vector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class E00ToGML
{
	public static void main( String[] arg )
		throws Exception
	{
		File inFile= new File(arg[0]);
		File outFile= new File(arg[1]);
		BufferedReader r= new BufferedReader(new FileReader(inFile));
		ArrayList list= new ArrayList();
		while( true )
		{
			String line= r.readLine();
			if( line == null )
				break;
			// An END line at the top level, outside any block, stops reading altogether.
			if( "END".equals(line))
				break;
			try
			{
				// Only a line that parses as an integer of 1 or more starts a block; any other
				// line is passed over.
				int n= Integer.parseInt(line);
				if( n < 1 )
					continue;
			}
			catch(NumberFormatException nfe)
			{
				continue;
			}
			Vector[] vecs= readCoordinates(r);
			// An empty block is skipped, and reading goes on with the next one.
			if( vecs.length == 0 )
				continue;
			list.add(vecs);
		}
		r.close();
		Document outDoc= GMLUtil.makeGMLDoc();
		Element featureCollectionElement= (Element)outDoc.getDocumentElement().getElementsByTagName("featureCollection").item(0);
		Iterator iter= list.iterator();
		while( iter.hasNext() )
		{
			Vector[] vecs= (Vector[])iter.next();
			GMLUtil.addLineString(featureCollectionElement,vecs);
		}
		GMLUtil.serialize(outDoc,outFile);
	}

	/**
	 * Reads "x,y" lines up to a line that is exactly END. The block must end that way: at end of
	 * file readLine returns null, and the call to split then throws.
	 */
	public static Vector[] readCoordinates( BufferedReader r )
		throws IOException
	{
		ArrayList list= new ArrayList();
		String line;
		while( ! "END".equals(line= r.readLine()))
		{
			String[] c= line.split(",");
			// Lines with fewer than two comma fields are skipped; fields after the second are
			// ignored.
			if( c.length < 2 )
			{
				continue;
			}
			try
			{
				double x= Double.parseDouble(c[0]);
				double y= Double.parseDouble(c[1]);
				Vector vec= new Vector(x,y);
				list.add(vec);
			}
			catch(Exception ex)
			{
				System.err.println(ex);
				continue;
			}
		}
		Vector[] ret= new Vector[list.size()];
		list.toArray(ret);
		return ret;
	}
}
