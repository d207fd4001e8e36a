package ie.sytadex.gis;

/**
 * A named point of interest with a numeric id and x, y coordinates, as read by POIToGML.
 */
public class PointOfInterest
{
    private Long id;
    private String name;
    private double x;
    private double y;

    public PointOfInterest() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getX() {
        return this.x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return this.y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
