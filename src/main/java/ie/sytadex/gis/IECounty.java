package ie.sytadex.gis;

import java.util.Hashtable;

/**
 * Fixed list of counties with numeric ids. The ids are not contiguous and the array is not ordered
 * by id (70 comes before 64).
 */
public class IECounty
{
    private static Hashtable hash = null;

    final static IECounty[] array = {
        new IECounty(1,"Carlow" ),   // Co. Carlow
        new IECounty(2,"Cavan" ),   // Co. Cavan
        new IECounty(3,"Clare" ),   // Co. Clare
        new IECounty(4,"Cork" ),   // Co. Cork
        new IECounty(6,"Donegal" ),   // Co. Donegal
        new IECounty(7,"Dublin" ),   // Co. Dublin
        new IECounty(10,"Galway" ),   // Co. Galway
        new IECounty(11,"Kerry" ),   // Co. Kerry
        new IECounty(12,"Kildare" ),   // Co. Kildare
        new IECounty(13,"Kilkenny" ),   // Co. Kilkenny
        new IECounty(14,"Laois" ),   // Co. Laois
        new IECounty(15,"Leitrim" ),   // Co. Leitrim
        new IECounty(16,"Limerick" ),   // Co. Limerick
        new IECounty(18,"Longford" ),   // Co. Longford
        new IECounty(19,"Louth" ),   // Co. Louth
        new IECounty(20,"Mayo" ),   // Co. Mayo
        new IECounty(21,"Meath" ),   // Co. Meath
        new IECounty(22,"Monaghan" ),   // Co. Monaghan
        new IECounty(23,"Offaly" ),   // Co. Offaly
        new IECounty(24,"Roscommon" ),   // Co. Roscommon
        new IECounty(25,"Sligo" ),   // Co. Sligo
        new IECounty(26,"Tipperary" ),   // Co. Tipperary
        new IECounty(27,"Waterford" ),   // Co. Waterford
        new IECounty(29,"Westmeath" ),   // Co. Westmeath
        new IECounty(30,"Wexford" ),   // Co. Wexford
        new IECounty(31,"Wicklow" ),   // Co. Wicklow
        new IECounty(52,"Antrim" ),   // Co. Antrim
        new IECounty(54,"Armagh" ),   // Co. Armagh
        new IECounty(70,"Londonderry" ),   // Co. Londonderry
        new IECounty(64,"Down" ),   // Co. Down
        new IECounty(66,"Fermanagh" ),   // Co. Fermanagh
        new IECounty(90,"Tyrone" ),   // Co. Tyrone
    };

    private Long id;
    private String name;

    public IECounty(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public IECounty(int id, String name) {
        this(new Long(id), name );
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

    /**
     * Returns the shared array itself, not a copy.
     */
    public static IECounty[] getCounties() {
        return array;
    }

    /**
     * Lookup is by Long, so the key must be a Long of the same value. An unknown id gives null,
     * and a null id throws NullPointerException from Hashtable. The map is built on the first
     * call; an id changed afterwards with setId stays under its old key.
     */
    public synchronized static IECounty getCounty(Long id) {
        if(hash == null) {
            makeHash();
        }
        return (IECounty) hash.get(id);
    }

    private synchronized static void makeHash() {
        hash = new Hashtable();
        for(int i = 0; i < array.length; i++) {
            hash.put(array[i].getId(), array[i]);
        }
    }
}
