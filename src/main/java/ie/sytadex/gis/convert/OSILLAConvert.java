/*
 * Converts between latitude/longitude in radians and grid eastings/northings on a transverse
 * Mercator projection over the irl1965 datum. lla2ng and ng2lla share the Datum and
 * TransverseMercatorProjection constants, and both use meridionalArc to get the northward distance
 * from the projection's origin latitude. lla2ng evaluates series in the longitude offset from the
 * central meridian. ng2lla first iterates latitude until the arc matches the northing, then
 * evaluates series in the easting offset. Altitude is passed through unchanged.
 */
package ie.sytadex.gis.convert;

public class OSILLAConvert {

    private Datum irl1965 = new Datum(6377340.189, 299.32495646, 506.00, -122.0, 611.0);
    private Datum wgs84 = new Datum(6378137.00, 298.257223563, 0.0, 0.0, 0.0);
    /**
     * The origin is 53.5N, 8W, with false easting 200 km, false northing 250 km and scale factor
     * 1.000035 on the central meridian.
     */
    private TransverseMercatorProjection tm = new TransverseMercatorProjection(RAD(53.5), RAD(-8.0), 200e3,
            250e3, 1.000035);

    /**
     * Ellipsoid constants, with the derived values computed once in the constructor.
     */
    private static class Datum {

        double a; // semi-major radius
        double f1; // f^-1 flattening factor
        double dx; // x translation WGS84 to local (m)
        double dy; // y translation
        double dz; // z translation
        double b; // semi minor radius
        double e2; // square of eccentricity
        double n;

        public Datum(double a, double f1, double dx, double dy, double dz) {
            this.a = a;
            this.f1 = f1;
            this.dx = dx;
            this.dy = dy;
            this.dz = dz;
            // With f = 1/f1, these two lines give e2 = (2f1 - 1)/f1² = 2f - f².
            e2 = (2 * f1 - 1) / f1;
            e2 = e2 / f1;
            // n = 1/(2f1 - 1), which equals (a - b)/(a + b).
            n = 1 / (2 * f1 - 1);
            // b = a(1 - f); for irl1965 this is about 6377340.189 - 21305.74 = 6356034.45 m.
            b = a - (a / f1);
        }
    }

    /**
     * Degrees to radians, for example RAD(53.5) = 0.93375.
     */
    private static double RAD(double deg) {
        return Math.PI * deg / 180.0;
    }

    private static double sin(double a) {
        return Math.sin(a);
    }

    private static double cos(double a) {
        return Math.cos(a);
    }

    private static double sqrt(double d) {
        return Math.sqrt(d);
    }

    private static double tan(double a) {
        return Math.tan(a);
    }

    private static double fabs(double d) {
        return Math.abs(d);
    }

    /**
     * lat and lon must be in radians. The result holds easting, then northing, then the altitude
     * unchanged.
     */
    public double[] lla2ng(double lat, double lon, double alt) {
        Datum d = irl1965;
        double m, p, v, c2l, t2l, nn, pp, n1, n2, n3, n4, n5, n6, n7;
        double[] answer = new double[3];
        answer[2] = alt;
        m = tm.meridionalArc(d, lat) * tm.f0;
        v = sin(lat);
        // v holds 1 - e2·sin²(lat) here. The next two lines turn it into the scaled meridian
        // radius p and the prime vertical radius.
        v = 1.0 - d.e2 * v * v;
        p = d.a * tm.f0 * (1.0 - d.e2) / v / sqrt(v);
        v = d.a * tm.f0 / sqrt(v);
        // nn is the ratio of the two radii minus one, used as a correction term in the series.
        nn = v / p - 1.0;
        pp = lon - tm.lon0;
        t2l = tan(lat);
        t2l = t2l * t2l;
        c2l = cos(lat);
        c2l = c2l * c2l;
        n1 = m + tm.n0;
        n2 = v / 2 * sin(lat) * cos(lat);
        n3 = v * sin(lat) * cos(lat) * cos(lat) * cos(lat);
        n3 = n3 * (5 - t2l + 9 * nn) / 24;
        n4 = 61 - 58 * t2l + t2l * t2l;
        n4 = n4 * c2l * c2l * cos(lat) * sin(lat) * v / 720;
        answer[1] = n4;
        // The northing is n1 + n2·P² + n3·P⁴ + n4·P⁶, in nested form, where P is the longitude
        // offset. At the origin P and m are 0, so the northing is exactly 250000.
        answer[1] = (answer[1] * pp * pp + n3) * pp * pp + n2;
        answer[1] = answer[1] * pp * pp + n1;
        n5 = v * cos(lat);
        n6 = v / 6 * cos(lat) * cos(lat) * cos(lat) * (v / p - t2l);
        n7 = 5 - 18 * t2l + t2l * t2l + 14 * nn - 58 * t2l * nn;
        n7 = v / 120 * n7 * c2l * c2l * cos(lat);
        answer[0] = (pp * pp * n7 + n6) * pp * pp + n5;
        // The easting is e0 + n5·P + n6·P³ + n7·P⁵; at P = 0 it is 200000.
        answer[0] = tm.e0 + answer[0] * pp;
        return answer;
    }

    /**
     * Returns latitude, then longitude, both in radians, plus the altitude unchanged.
     */
    public double[] ng2lla(double eastings, double northings, double altitude) {
        double[] en = new double[3];
        en[0] = eastings;
        en[1] = northings;
        en[2] = altitude;
        Datum d = irl1965;
        double[] ans = new double[3];
        ans[2] = en[2];

        // The first latitude guess treats the northing as arc length on a sphere of radius a·f0.
        double lat0 = (en[1] - tm.n0) / d.a / tm.f0 + tm.lat0;
        double m = tm.meridionalArc(d, lat0) * tm.f0;
        lat0 = (en[1] - tm.n0 - m) / d.a / tm.f0 + lat0;
        // Repeats until the arc from the current latitude matches the northing within 1 mm. A
        // northing of exactly 250000 gives m = 0 and no iterations.
        while (fabs(en[1] - tm.n0 - m) > 0.001) {
            m = tm.meridionalArc(d, lat0) * tm.f0;
            lat0 = (en[1] - tm.n0 - m) / d.a / tm.f0 + lat0;
        }
        double v = sin(lat0);
        v = 1.0 - d.e2 * v * v; // n'
        double p = d.a * tm.f0 * (1.0 - d.e2) / v / sqrt(v);
        v = d.a * tm.f0 / sqrt(v); // nu
        double v2 = v * v;
        double nn = v / p - 1.0;
        double tl = tan(lat0);
        double t2l = tl * tl;
        double n8 = tl / 2 / p / v;
        double n9 = tl / 24 / p / v2 / v;
        n9 = n9 * (5 + 3 * t2l + nn - 9 * nn * t2l);
        double n10 = tl / 720 / p / v2 / v2 / v;
        n10 = n10 * ((90 + 45 * t2l) * t2l + 61);
        double y = en[0] - tm.e0;
        double y2 = y * y;
        // Latitude is lat0 - n8·y² + n9·y⁴ - n10·y⁶ in nested form, where y is the easting offset
        // from 200000.
        ans[0] = n9 - n10 * y2;
        ans[0] = ans[0] * y2 - n8;
        ans[0] = ans[0] * y2 + lat0;
        double n11 = 1 / cos(lat0) / v;
        double n12 = n11 / 6 / v2 * (v / p + 2 * t2l);
        double n13 = n11 / 120 / v2 / v2 * ((28 + 24 * t2l) * t2l + 5);
        double n14 = n11 / 5040 / v2 / v2 / v2 * ((((1320 + 720 * t2l) * t2l + 662) * t2l) + 61);
        // Longitude is lon0 + n11·y - n12·y³ + n13·y⁵ - n14·y⁷, also nested.
        ans[1] = n13 - n14 * y2;
        ans[1] = ans[1] * y2 - n12;
        ans[1] = (ans[1] * y2 + n11) * y;
        ans[1] += tm.lon0;
        return ans;
    }

    private static class TransverseMercatorProjection {
        // base, zero and fudge factors
        double lat0, lon0, e0, n0, f0;

        public TransverseMercatorProjection(double lat0, double lon0, double e0, double n0, double f0) {
            this.lat0 = lat0;
            this.lon0 = lon0;
            this.e0 = e0;
            this.n0 = n0;
            this.f0 = f0;
        }

        /**
         * Returns the scaled-down arc length b·(series in n) from the projection's origin
         * latitude. At lat == lat0 every term is 0.
         */
        double meridionalArc(Datum d, double lat) {
            double m, m1, m2, m3, m4;
            double n1 = 1.0 + d.n;
            double n2 = d.n * d.n;
            m1 = n1 + 5.0 / 4.0 * n2 * n1;
            m1 = m1 * (lat - lat0);
            m2 = 3 * d.n * n1 + 21.0 / 8.0 * n2 * d.n;
            m2 = m2 * sin(lat - lat0) * cos(lat + lat0);
            m3 = 1.875 * n2 * n1 * sin(2 * (lat - lat0)) * cos(2 * (lat + lat0));
            m4 = 35.0 / 24.0 * n2 * d.n;
            m4 = m4 * sin(3.0 * (lat - lat0)) * cos(3.0 * (lat + lat0));
            m = d.b * (m1 - m2 + m3 - m4);
            return m;
        }
    }

    /**
     * Takes latitude and then longitude in degrees, with altitude fixed at 0; fewer than two
     * arguments throws.
     */
    public static void main(String[] args) {
        double lat = RAD(Double.parseDouble(args[0]));
        double lon = RAD(Double.parseDouble(args[1]));
        OSILLAConvert conv = new OSILLAConvert();
        double[] ans = conv.lla2ng(lat, lon, 0);
        System.out.println("easting: " + ans[0] + " northing: " + ans[1]);
    }
}
