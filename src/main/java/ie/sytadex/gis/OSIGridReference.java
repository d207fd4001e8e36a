package ie.sytadex.gis;

import ie.sytadex.gis.convert.OSILLAConvert;

import java.text.DecimalFormat;

/**
 *  Represents an OS Ireland Grid references from format M12345678 or 345678,567890
 */
public class OSIGridReference extends GridReference {
  private static final double RAD2DEG = 180 / Math.PI;

  private static final String INVALID_GRIDREF_MESSAGE = "OSI Grid reference be of "
    + "format xeenn, xeeennn, xeeeennnn, xeeeeennnn or E,N.  Eg M1245, M123456, "
    + "M123404560 or 112300,245600.";

  /**
   * Rows run north to south: row 0 holds the squares with northings 400000 to 499999, matching the
   * n0 values below. Columns run west to east in 100 km steps. There is no I.
   */
  private static final String[][] zoneArray = { { "A", "B", "C", "D", "E" },
      { "F", "G", "H", "J", "K" }, { "L", "M", "N", "O", "P" },
      { "Q", "R", "S", "T", "U" }, { "V", "W", "X", "Y", "Z" } };

  // values for number of digits
  public static final int FORMAT_XEENN = 2;
  public static final int FORMAT_XEEENNN = 3;
  public static final int FORMAT_XEEEENNNN = 4;
  public static final int FORMAT_XEEEEENNNNN = 5;
  /**
   * FORMAT_EN is not a digit count; it selects the comma form of full six-digit metres.
   */
  public static final int FORMAT_EN = 6;

  private static final DecimalFormat sixdigits = new DecimalFormat("000000");

  private double latitude;
  private double longitude;

  /**
   * normalised number of digits of easting and northing format ndigit e.g.
   * 1234,5678 would be 4
   */
  private int ndigit;

  private String canonicalGridRef;

  /**
   * Create GridReference from easting and northing in meters.
   * 
   * @param easting
   *          in meters
   * @param northing
   *          in meters
   */
  public OSIGridReference(int easting, int northing) {
    this.easting = easting;
    this.northing = northing;
    // getGridReference returns the comma form for references built from numbers.
    this.ndigit = FORMAT_EN;

    calcLatLon();
  }

  /**
   * Constructor from gridReference string of format M12345678 or 345678,
   * 567890
   * 
   * @param gridRef
   */
  public OSIGridReference(String gridRef)
      throws InvalidGridReferenceException {
    setGridReference(gridRef);
  }

  /**
   * Set grid references from string.
   * 
   * @param gridRef
   * @throws InvalidGridReferenceException
   */
  private void setGridReference(String gridRef)
      throws InvalidGridReferenceException {
    boolean hasComma = false;
    // Case and stray characters are ignored, so " z 12 34 " becomes "Z1234" before any checks.
    gridRef = gridRef.toUpperCase();

    // filter out white space and punctuation other than commas from input
    StringBuffer gr = new StringBuffer();
    for (int i = 0; i < gridRef.length(); i++) {
      char c = gridRef.charAt(i);
      if (Character.isLetterOrDigit(c)) gr.append(c);
      else if (c == ',') {
        gr.append(c);
        hasComma = true;
      }
    }
    gridRef = gr.toString();

    // if grid reference contain a comma then assume it is in format 542143,
    // 456343
    if (hasComma) {
      try {
        String[] p = gridRef.split(",");
        easting = Integer.parseInt(p[0]);
        northing = Integer.parseInt(p[1]);
      } catch (Exception e) {
        throw new InvalidGridReferenceException(INVALID_GRIDREF_MESSAGE);
      }
      // Comma input is taken as whole metres, e.g. "135300,220000".
      ndigit = FORMAT_EN;
      calcLatLon();
      return;
    }

    // if there is no code letter, e.g. M, then assume grid reference
    // is in form e,n format (x,y display on many gis and CAD software)
    ndigit = -1;
    if (gridRef.length() == 0) throw new InvalidGridReferenceException(
        INVALID_GRIDREF_MESSAGE);
    char c = gridRef.charAt(0);
    if (!Character.isLetter(c)) {
      String[] p = gridRef.split(",");
      if (p.length == 2) {
        try {
          easting = Double.parseDouble(p[0]);
          northing = Double.parseDouble(p[1]);
          ndigit = FORMAT_EN;
        } catch (Exception e) {
        }
      }

      if (ndigit < 0) throw new InvalidGridReferenceException(
          OSIGridReference.INVALID_GRIDREF_MESSAGE);

      calcLatLon();

      return;
    }

    // check length is one of the various valid grid reference lengths
    if (gridRef.length() == 5 || gridRef.length() == 7 || gridRef.length() == 9
        || gridRef.length() == 11) {
      // we will handle this
    } else {
      throw new InvalidGridReferenceException(INVALID_GRIDREF_MESSAGE);
    }

    int e0; // default easting offset, left edge of zone
    int n0; // default northing offset, bottom edge of zone

    // These are the offsets of the 100 km square's south-west corner, e.g. M gives e0 = 100000, n0
    // = 200000.
    switch (gridRef.charAt(0)) {
    case 'A':
      e0 = 0;
      n0 = 400000;
      break;
    case 'B':
      e0 = 100000;
      n0 = 400000;
      break;
    case 'C':
      e0 = 200000;
      n0 = 400000;
      break;
    case 'D':
      e0 = 300000;
      n0 = 400000;
      break;
    case 'E':
      e0 = 400000;
      n0 = 400000;
      break;
    case 'F':
      e0 = 0;
      n0 = 300000;
      break;
    case 'G':
      e0 = 100000;
      n0 = 300000;
      break;
    case 'H':
      e0 = 200000;
      n0 = 300000;
      break;
    case 'J':
      e0 = 300000;
      n0 = 300000;
      break;
    case 'K':
      e0 = 400000;
      n0 = 300000;
      break;
    case 'L':
      e0 = 0;
      n0 = 200000;
      break;
    case 'M':
      e0 = 100000;
      n0 = 200000;
      break;
    case 'N':
      e0 = 200000;
      n0 = 200000;
      break;
    case 'O':
      e0 = 300000;
      n0 = 200000;
      break;
    case 'P':
      e0 = 400000;
      n0 = 200000;
      break;
    case 'Q':
      e0 = 0;
      n0 = 100000;
      break;
    case 'R':
      e0 = 100000;
      n0 = 100000;
      break;
    case 'S':
      e0 = 200000;
      n0 = 100000;
      break;
    case 'T':
      e0 = 300000;
      n0 = 100000;
      break;
    case 'U':
      e0 = 400000;
      n0 = 100000;
      break;
    case 'V':
      e0 = 0;
      n0 = 0;
      break;
    case 'W':
      e0 = 100000;
      n0 = 0;
      break;
    case 'X':
      e0 = 200000;
      n0 = 0;
      break;
    case 'Y':
      e0 = 300000;
      n0 = 0;
      break;
    case 'Z':
      e0 = 400000;
      n0 = 0;
      break;
    default:
      throw new InvalidGridReferenceException(c + " is not a valid OSI grid zone");
    }

    // find out in which square the required point is
    int e = 0;
    int n = 0;
    // Fewer digits mean a coarser square, and each half is scaled so it counts metres. Example:
    // M123456 has length 7, so easting = 123 * 100 + 100000 = 112300 and northing = 456 * 100 +
    // 200000 = 245600.
    try {
    switch (gridRef.length()) {
    case 5: // f, dd, dd
      e = Integer.parseInt(gridRef.substring(1, 3)) * 1000 + e0;
      n = Integer.parseInt(gridRef.substring(3, 5)) * 1000 + n0;
      ndigit = FORMAT_XEENN;
      break;

    case 7: // f, ddd, ddd
      e = Integer.parseInt(gridRef.substring(1, 4)) * 100 + e0;
      n = Integer.parseInt(gridRef.substring(4, 7)) * 100 + n0;
      ndigit = FORMAT_XEEENNN;
      break;

    case 9: // f, dddd, dddd
      e = Integer.parseInt(gridRef.substring(1, 5)) * 10 + e0;
      n = Integer.parseInt(gridRef.substring(5, 9)) * 10 + n0;
      ndigit = FORMAT_XEEEENNNN;
      break;

    case 11: // f, ddddd, ddddd
      e = Integer.parseInt(gridRef.substring(1, 6)) + e0;
      n = Integer.parseInt(gridRef.substring(6, 11)) + n0;
      ndigit = FORMAT_XEEEEENNNNN;
      break;
    }
    } catch (NumberFormatException nfe) {
      throw new InvalidGridReferenceException(INVALID_GRIDREF_MESSAGE);
    }

    easting = e;
    northing = n;

    calcLatLon();
  }

  /**
   * Get estimated latitude for grid reference.
   * 
   * @return latitude in radians
   */
  public double getLatitude() {
    return latitude;
  }

  /**
   * Get estimated latitude for grid reference.
   * 
   * @return latitude in degrees
   */
  public double getLatitudeDeg() {
    return latitude * RAD2DEG;
  }

  /**
   * Get estimated longitude for grid reference.
   * 
   * @return longitude in radians
   */
  public double getLongitude() {
    return longitude;
  }

  /**
   * Get estimated longitude for grid reference.
   * 
   * @return longitude in degrees
   */
  public double getLongitudeDeg() {
    return longitude * RAD2DEG;
  }

  /**
   * Calculate latitude and longitude (radians) based on current easting and
   * northing.
   */
  private void calcLatLon() {
    // Index 0 of the result is latitude and index 1 is longitude, in radians as the getters
    // assume. This must run again whenever easting or northing changes.
    OSILLAConvert conv = new OSILLAConvert();
    double[] lla = conv.ng2lla(getEasting(), getNorthing(), getAltitude());
    this.latitude = lla[0];
    this.longitude = lla[1];
  }

  /**
   * Get grid reference in same format as input.
   * 
   * @return grid reference string
   */
  public String getGridReference() {
    return getGridReference(ndigit);
  }

  /**
   * Get grid reference in the given format.
   * 
   * @param format
   *          one of the FORMAT_ constants
   * @return grid reference string
   */
  public String getGridReference(int format) {
    System.err.println("format=" + format);
    StringBuffer buf = new StringBuffer();
    switch (format) {
    case FORMAT_XEENN:
    case FORMAT_XEEENNN:
    case FORMAT_XEEEENNNN:
    case FORMAT_XEEEEENNNNN:
       // Each value is zero-padded to six digits. The leading 100 km digit is dropped because the
       // letter stands for it, and the next format digits are kept, truncating. Example: easting
       // 112340 at format 4 gives "112340", then "1234".
       buf.append(getZoneLetter());
       buf.append(sixdigits.format(easting).substring(1, format+1));
       buf.append(sixdigits.format(northing).substring(1, format+1));
       return buf.toString();

    case FORMAT_EN:
      buf.append(sixdigits.format(easting));
      buf.append(",");
      buf.append(sixdigits.format(northing));
      return buf.toString();

    default:
      return "?????????";
    }
  }

  /**
   * Get letter of largest zone (100km) grid that contains grid reference
   * 
   * @return zone letter
   */
  public String getZoneLetter() {
    // The column is easting in 100 km steps. The row is counted from the north, so northing 245600
    // gives row 4 - 2 = 2, which with easting 112300 in column 1 is "M".
    int j = (int) (this.easting / 100000);
    int i = 4 - (int) (this.northing / 100000);
    // Points outside the 500 km square covered by zoneArray give "?".
    if (j < 0 || j > 4) return "?";
    if (i < 0 || i > 4) return "?";
    return zoneArray[i][j];
  }

  /**
   * Gets a descriptive string
   * 
   * @return String in format getGridReference(FORMAT_XEEEENNNN)
   */
  public String toString() {
    // Always returns the four-digit form, whatever the input format.
    return getGridReference(FORMAT_XEEEENNNN);
  }
}
