package ie.sytadex.gis;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base of the tool tests: a temporary folder for each test, input files written there, and the
 * GML a tool writes read back.
 */
public abstract class GisTestSupport extends TestCase {

  public interface Tool {
    void run() throws Exception;
  }

  protected File dir;

  protected void setUp() throws Exception {
    dir = File.createTempFile("gis", "");
    dir.delete();
    dir.mkdir();
  }

  protected void tearDown() throws Exception {
    File[] files = dir.listFiles();
    for (int i = 0; i < files.length; i++) {
      files[i].delete();
    }
    dir.delete();
  }

  protected File file(String name) {
    return new File(dir, name);
  }

  protected File write(String name, String text) throws IOException {
    File f = file(name);
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  /** A JCSDataFile holding the given feature elements. */
  protected File gml(String name, String features) throws IOException {
    return write(name, "<JCSDataFile xmlns:gml=\"http://www.opengis.net/gml\"><featureCollection>"
        + features + "</featureCollection></JCSDataFile>");
  }

  /**
   * An SRTM tile of 1201 x 1201 big-endian samples, all fill but those given as {row, col, z}.
   */
  protected File tile(String name, int fill, int[][] samples) throws IOException {
    short[] z = new short[1201 * 1201];
    java.util.Arrays.fill(z, (short) fill);
    for (int i = 0; i < samples.length; i++) {
      z[samples[i][0] * 1201 + samples[i][1]] = (short) samples[i][2];
    }
    File f = file(name);
    DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
    for (int i = 0; i < z.length; i++) {
      out.writeShort(z[i]);
    }
    out.close();
    return f;
  }

  /** A tool's arguments: the options, then the input and output files. */
  protected static String[] args(String[] options, File in, File out) {
    String[] arg = new String[options.length + 2];
    System.arraycopy(options, 0, arg, 0, options.length);
    arg[options.length] = in.getPath();
    arg[options.length + 1] = out.getPath();
    return arg;
  }

  protected static Document parse(File f) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
  }

  /** The coordinates of each element with that tag name, in document order. */
  protected static Vector[][] coords(Document doc, String tag) {
    NodeList nl = doc.getElementsByTagName(tag);
    Vector[][] ret = new Vector[nl.getLength()][];
    for (int i = 0; i < ret.length; i++) {
      ret[i] = GMLUtil.getCoordinates((Element) nl.item(i));
    }
    return ret;
  }

  /** Expected holds x0, y0, x1, y1, ... */
  protected static void assertPoints(double[] expected, Vector[] vecs) {
    assertEquals("points in " + java.util.Arrays.asList(vecs), expected.length / 2, vecs.length);
    for (int i = 0; i < vecs.length; i++) {
      assertEquals("x of point " + i, expected[2 * i], vecs[i].i, 1e-9);
      assertEquals("y of point " + i, expected[2 * i + 1], vecs[i].j, 1e-9);
    }
  }

  /** Runs a tool and returns what it printed on standard error, or else standard output. */
  protected static String capture(boolean err, Tool tool) throws Exception {
    PrintStream old = err ? System.err : System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(buf, true);
    if (err) System.setErr(ps); else System.setOut(ps);
    try {
      tool.run();
    } finally {
      if (err) System.setErr(old); else System.setOut(old);
    }
    return buf.toString();
  }
}
