/*
 * Mutable two-component vector with components i and j, giving the subtraction, dot product,
 * squared length and squared distance that the polyline and GML code use.
 */
package ie.sytadex.gis;

public class Vector
{
   private static final double TOL= 1.0e-4;
    public double i;
    public double j;

    public Vector( )
    {
    }

    public Vector( double i, double j )
    {
        this.i= i;
        this.j= j;
    }

    //vector difference
    public Vector sub( Vector b )
    {
        Vector vec= new Vector();
        vec.i= this.i - b.i;
        vec.j= this.j - b.j;
        return vec;
    }

    //vector difference
    public Vector sub( double ii, double jj )
    {
        Vector vec= new Vector();
        vec.i= this.i - ii;
        vec.j= this.j - jj;
        return vec;
    }

    /**
     * For example, (1,2)·(3,4) = 3 + 8 = 11.
     */
    public static double dot(Vector u, Vector v)
    {
        return u.i * v.i + u.j * v.j;
    }

    public static double norm2(Vector u)
    {
        return Vector.dot(u,u);
    }

    /**
     * Squared distance between u and v; no square root is taken.
     */
    public static double d2(Vector u, Vector v)
    {
        Vector d= u.sub(v);
        return Vector.norm2(d);
    }

	/**
	 * Compares components exactly. Because it takes a Vector, it overloads Object.equals rather
	 * than overriding it, so collections calling equals(Object) still compare references.
	 */
	public boolean equals( Vector vec2 )
	{
		if( vec2.i == this.i && vec2.j == this.j )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

    public String toString()
    {
        return "("+i+","+j+")";
    }
}
