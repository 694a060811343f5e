/*
 * Collects the premium site list as eight parallel string lists, one per site field. The SAX
 * handler in ServiceGetSites calls the matching setter at each closing element. ServiceGetSites
 * then walks the lists by index to build one content row per site. The lists therefore stay
 * aligned only if every site supplies every field exactly once.
 */
package co.uk.mivara;

import java.util.ArrayList;

/**
 * Premium site list as parallel lists: index i of every list describes one site. Setters append
 * and getters return the live lists.
 */
public class SiteData
{
	private ArrayList<String> key=new ArrayList<String>();
	private ArrayList<String> sort=new ArrayList<String>();
	private ArrayList<String> name=new ArrayList<String>();
	private ArrayList<String> country=new ArrayList<String>();
	private ArrayList<String> location=new ArrayList<String>();
	private ArrayList<String> latitude=new ArrayList<String>();
	private ArrayList<String> longitude=new ArrayList<String>();
	/**
	 * Station base URL: FragmentSiteList saves it as the chosen station, and WeatherViewService
	 * appends "/WeatherView.php" to it.
	 */
	private ArrayList<String> address=new ArrayList<String>();

	public void setKey(String k)
	{
		key.add(k);
	}
	public ArrayList<String> getKey()
	{
		return key;
	}
	public void setSort(String s)
	{
		sort.add(s);
	}
	public ArrayList<String> getSort()
	{
		return sort;
	}
	public void setName(String n)
	{
		name.add(n);
	}
	public ArrayList<String> getName()
	{
		return name;
	}
	public void setCountry(String coun)
	{
		country.add(coun);
	}
	public ArrayList<String> getCountry()
	{
		return country;
	}
	public void setLocation(String loc)
	{
		location.add(loc);
	}
	public ArrayList<String> getLocation()
	{
		return location;
	}
	public void setLatitude(String lat)
	{
		latitude.add(lat);
	}
	public ArrayList<String> getLatitude()
	{
		return latitude;
	}
	public void setLongitude(String longi)
	{
		longitude.add(longi);
	}
	public ArrayList<String> getLongitude()
	{
		return longitude;
	}
	public void setAddress(String addr)
	{
		address.add(addr);
	}
	public ArrayList<String> getAddress()
	{
		return address;
	}
}
