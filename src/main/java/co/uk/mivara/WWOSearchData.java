/*
 * Collects location search results as five lists filled in step. Each setter appends, so result i
 * spreads over index i of area, country, region, latitude and longitude. That holds only while
 * callers set all five once per result.
 */
package co.uk.mivara;

import java.util.ArrayList;

public class WWOSearchData
{
	private ArrayList<String> area=new ArrayList<String>();
	private ArrayList<String> country=new ArrayList<String>();
	private ArrayList<String> region=new ArrayList<String>();
	private ArrayList<String> latitude=new ArrayList<String>();
	private ArrayList<String> longitude=new ArrayList<String>();

	public void setArea(String ar)
	{
		area.add(ar);
	}
	/**
	 * Returns the internal list itself, so caller edits change this object's results.
	 */
	public ArrayList<String> getArea()
	{
		return area;
	}
	public void setCountry(String coun)
	{
		country.add(coun);
	}
	public ArrayList<String> getCountry()
	{
		return country;
	}
	public void setRegion(String reg)
	{
		region.add(reg);
	}
	public ArrayList<String> getRegion()
	{
		return region;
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
}
