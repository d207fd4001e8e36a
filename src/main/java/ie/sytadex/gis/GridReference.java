/*
 * Holds a mutable easting, northing and altitude triple; the no-argument constructor leaves all
 * three at 0.0, and the final getters return the public fields.
 */
package ie.sytadex.gis;

public class GridReference {
    public double easting;
    public double northing;
    public double alt;

    public GridReference() {
    }

    public GridReference(double easting, double northing, double alt) {
        this.easting = easting;
        this.northing = northing;
        this.alt = alt;
    }

    public final double getEasting() {
        return easting;
    }

    public final double getNorthing() {
        return northing;
    }

    public final double getAltitude() {
        return alt;
    }
}
