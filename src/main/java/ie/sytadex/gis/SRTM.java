/*
 * Turns each elevation file named on the command line into a 1201 by 1201 binary greymap (PGM,
 * type P5) with one byte per sample. Each sample is a big-endian signed 16-bit height. It is
 * divided by 4 and clamped to 0..255, and void samples are written as 255. The lowest and highest
 * heights and the void count are collected across all files and printed at the end.
 */
package ie.sytadex.gis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SRTM
{
	public static void main( String[] arg )
		throws Exception
	{
		short zMin= 32767;
		short zMax= -32767;
		// Sample value that marks a void and is kept out of zMin and zMax.
		short NULL_DATA= -32768;
		int nullDataCount= 0;
		System.err.println(arg.length+" files");
		for( int f= 0; f < arg.length; f++ )
		{
			File inFile= new File(arg[f]);
			String fn= inFile.getName();
			System.err.println("processing file "+fn);
			FileInputStream in= new FileInputStream(inFile);
			// Only the bare file name is used, so the output goes into the working directory.
			File outFile= new File(fn+".pgm");
			FileOutputStream out= new FileOutputStream(outFile);
			out.write("P5\n".getBytes());
			out.write("1201 1201\n".getBytes());
			out.write("255\n".getBytes());
			double dd= 3.0 / 3600.0;
			// Names follow the form hemisphere letter, two latitude digits, hemisphere letter,
			// three longitude digits; for N53W007 the start is 53 and -7.
			double startLat= Double.parseDouble(fn.substring(1,3));
			if( "S".equals(fn.substring(0,1)))
				startLat*= -1.0;
			double startLon= Double.parseDouble(inFile.getName().substring(4,7));
			if( "W".equals(fn.substring(3,4)))
				startLon*= -1.0;
			System.err.println("startLat="+startLat);
			System.err.println("startLon="+startLon);
			for( int j= 0; j <= 1200; j++ )
			{
				double lat= startLat + (j * dd);
				System.err.print('.');
				for( int i= 0; i <= 1200; i++ )
				{
					double lon= startLon + ( i * dd );
					// Combines the high byte and then the low byte and casts the sum to short, so
					// a value of 65535 becomes -1.
					short z= (short)( in.read() * 256 + in.read());
					if( z == NULL_DATA )
					{
						nullDataCount++;
						out.write(255);
					}
					else
					{
						if( z < zMin )
							zMin= z;
						if( z > zMax )
							zMax= z;
						// Clamped to 0-255, since write keeps only the low 8 bits, e.g. 1100/4 =
						// 275 is written as 255.
						out.write(Math.min(Math.max(z/4, 0), 255));
					}
				}
				out.flush();
			}
			out.close();
			in.close();
			// zMin and zMax are not reset per file, so this line shows the running totals so far.
			System.err.println("zMin="+zMin+" zMax="+zMax);
		}
		System.err.println("zMin="+zMin+" zMax="+zMax);
		System.err.println("nullDataCount="+nullDataCount);
	}
}
