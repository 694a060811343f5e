/*
 * Holds one parsed weather result. Current conditions and location sit in public string fields
 * that start as "" and are replaced by their setters. Forecast values sit in private lists whose
 * setters append rather than replace. A parser that calls each list setter once per forecast entry
 * therefore keeps index i of every list describing the same entry. The getters hand back the live
 * lists, so whatever a caller changes in them changes this object.
 */
package co.uk.mivara;

import java.util.ArrayList;

public class WWOData
{
	/**
	 * Nothing here keeps the lists the same length. If one setter is skipped for an entry, every
	 * later value in that list pairs with the wrong entry.
	 */
	private ArrayList<String> FDate=new ArrayList<String>();
	private ArrayList<String> FInterval=new ArrayList<String>();
	private ArrayList<String> FSunRise=new ArrayList<String>();
	private ArrayList<String> FSunSet=new ArrayList<String>();
	private ArrayList<String> FMoonRise=new ArrayList<String>();
	private ArrayList<String> FMoonSet=new ArrayList<String>();
	private ArrayList<String> FTempMaxC=new ArrayList<String>();
	private ArrayList<String> FTempMaxF=new ArrayList<String>();
	private ArrayList<String> FTempMinC=new ArrayList<String>();
	private ArrayList<String> FTempMinF=new ArrayList<String>();
	private ArrayList<String> FWindSpeedMiles=new ArrayList<String>();
	private ArrayList<String> FWindSpeedKmph=new ArrayList<String>();
	private ArrayList<String> FWindDirection=new ArrayList<String>();
	private ArrayList<String> FwindDir16=new ArrayList<String>();
	private ArrayList<String> FWeatherCode=new ArrayList<String>();
	private ArrayList<String> FWeatherDesc=new ArrayList<String>();
	private ArrayList<String> FPrecip=new ArrayList<String>();
	private ArrayList<String> FHumidity=new ArrayList<String>();
	private ArrayList<String> FPressure=new ArrayList<String>();
	private ArrayList<String> FCloudCover=new ArrayList<String>();
	private ArrayList<String> FHeatIndex=new ArrayList<String>();
	private ArrayList<String> FDewPoint=new ArrayList<String>();
	private ArrayList<String> FWindChill=new ArrayList<String>();
	private ArrayList<String> FWindGust=new ArrayList<String>();
	private ArrayList<String> FFeelTemp=new ArrayList<String>();
	private ArrayList<String> FChDry=new ArrayList<String>();
	private ArrayList<String> FChWind=new ArrayList<String>();
	private ArrayList<String> FChOvercast=new ArrayList<String>();
	private ArrayList<String> FChSunny=new ArrayList<String>();
	private ArrayList<String> FChFrost=new ArrayList<String>();
	private ArrayList<String> FChHighTemp=new ArrayList<String>();
	private ArrayList<String> FChFog=new ArrayList<String>();
	private ArrayList<String> FChSnow=new ArrayList<String>();
	private ArrayList<String> FChThunder=new ArrayList<String>();
	/**
	 * Readers see "" rather than null until the matching setter runs; a setter given null stores
	 * null.
	 */
	public String forecastUpdate="";
	public String areaName="";
	public String region="";
	public String observation_time="";
	public String temp_C="";
	public String temp_F="";
	public String weatherCode="";
	public String weatherDesc="";
	public String windspeedMiles="";
	public String windspeedKmph="";
	public String winddirDegree="";
	public String winddir16Point="";
	public String precipMM="";
	public String humidity="";
	public String visibility="";
	public String pressure="";
	public String cloudcover="";
	public String DayNight="";
	public String FeelsLike="";
	/**
	 * Appends, so calling it twice for one forecast entry adds two dates and shifts the pairing of
	 * every later date.
	 */
	public void setFDate(String date)
	{
		FDate.add(date);
	}
	/**
	 * Returns the internal list itself, so clearing or editing it empties or changes this object's
	 * forecast dates.
	 */
	public ArrayList<String> getFDate()
	{
		return FDate;
	}
	public void setFSunRise(String sunrise)
	{
		FSunRise.add(sunrise);
	}
	public ArrayList<String> getFSunRise()
	{
		return FSunRise;
	}
	public void setFSunSet(String sunset)
	{
		FSunSet.add(sunset);
	}
	public ArrayList<String> getFSunSet()
	{
		return FSunSet;
	}
	public void setFMoonRise(String moonrise)
	{
		FMoonRise.add(moonrise);
	}
	public ArrayList<String> getFMoonRise()
	{
		return FMoonRise;
	}
	public void setFMoonSet(String moonset)
	{
		FMoonSet.add(moonset);
	}
	public ArrayList<String> getFMoonSet()
	{
		return FMoonSet;
	}
	/**
	 * The value goes into FTempMaxC whatever the parameter is called; the minimum lists are filled
	 * only by setFTempMinC and setFTempMinF.
	 */
	public void setFTempMaxC(String mintempc)
	{
		FTempMaxC.add(mintempc);
	}
	public ArrayList<String> getFTempMaxC()
	{
		return FTempMaxC;
	}
	/**
	 * Fills the maximum-Fahrenheit list; keep it called once per entry alongside setFTempMaxC so
	 * both scales stay aligned.
	 */
	public void setFTempMaxF(String mintempf)
	{
		FTempMaxF.add(mintempf);
	}
	public ArrayList<String> getFTempMaxF()
	{
		return FTempMaxF;
	}
	public void setFTempMinC(String mintempc)
	{
		FTempMinC.add(mintempc);
	}
	public ArrayList<String> getFTempMinC()
	{
		return FTempMinC;
	}
	public void setFTempMinF(String mintempf)
	{
		FTempMinF.add(mintempf);
	}
	public ArrayList<String> getFTempMinF()
	{
		return FTempMinF;
	}
	/**
	 * Fills FInterval despite the lower-case method name; getFinterval returns the same list.
	 */
	public void setFinterval(String intervals)
	{
		FInterval.add(intervals);
	}
	public ArrayList<String> getFinterval()
	{
		return FInterval;
	}
	public void setFWindSpeedMiles(String windspeedMiles)
	{
		FWindSpeedMiles.add(windspeedMiles);
	}
	public ArrayList<String> getFWindSpeedMiles()
	{
		return FWindSpeedMiles;
	}
	public void setFWindSpeedKmph(String windspeedKmph)
	{
		FWindSpeedKmph.add(windspeedKmph);
	}
	public ArrayList<String> getFWindSpeedKmph()
	{
		return FWindSpeedKmph;
	}
	/**
	 * FWindDirection and FwindDir16 are separate lists, so a caller filling only one leaves the
	 * other empty.
	 */
	public void setFWindDirection(String winddir)
	{
		FWindDirection.add(winddir);
	}
	public ArrayList<String> getFWindDirection()
	{
		return FWindDirection;
	}
	public void setFwindDir16(String winddir16)
	{
		FwindDir16.add(winddir16);
	}
	public ArrayList<String> getFwindDir16()
	{
		return FwindDir16;
	}
	public void setFWeatherCode(String weathercode)
	{
		FWeatherCode.add(weathercode);
	}
	public ArrayList<String> getFWeatherCode()
	{
		return FWeatherCode;
	}
	public void setFWeatherDesc(String weatherdesc)
	{
		FWeatherDesc.add(weatherdesc);
	}
	public ArrayList<String> getFWeatherDesc()
	{
		return FWeatherDesc;
	}
	public void setFPrecip(String precip)
	{
		FPrecip.add(precip);
	}
	public ArrayList<String> getFPrecip()
	{
		return FPrecip;
	}
	public void setFHumidity(String humidity)
	{
		FHumidity.add(humidity);
	}
	public ArrayList<String> getFHumidity()
	{
		return FHumidity;
	}
	public void setFPressure(String pressure)
	{
		FPressure.add(pressure);
	}
	public ArrayList<String> getFPressure()
	{
		return FPressure;
	}
	public void setFCloudCover(String cloudcover)
	{
		FCloudCover.add(cloudcover);
	}
	public ArrayList<String> getFCloudCover()
	{
		return FCloudCover;
	}
	/**
	 * Writes to FHeatIndex; the method pair uses a lower-case i that callers must match.
	 */
	public void setFHeatindex(String heatindex)
	{
		FHeatIndex.add(heatindex);
	}
	public ArrayList<String> getFHeatindex()
	{
		return FHeatIndex;
	}
	public void setFDewPoint(String dewpt)
	{
		FDewPoint.add(dewpt);
	}
	public ArrayList<String> getFDewPoint()
	{
		return FDewPoint;
	}
	public void setFWindChill(String windchill)
	{
		FWindChill.add(windchill);
	}
	public ArrayList<String> getFWindChill()
	{
		return FWindChill;
	}
	public void setFWindGust(String windgust)
	{
		FWindGust.add(windgust);
	}
	public ArrayList<String> getFWindGust()
	{
		return FWindGust;
	}
	public void setFFeelTemp(String feelTemp)
	{
		FFeelTemp.add(feelTemp);
	}
	public ArrayList<String> getFFeelTemp()
	{
		return FFeelTemp;
	}
	/**
	 * The FCh lists each take one appended value per forecast entry. They follow the same index
	 * pairing as the other forecast lists.
	 */
	public void setFChDry(String chDry)
	{
		FChDry.add(chDry);
	}
	public ArrayList<String> getFChDry()
	{
		return FChDry;
	}
	public void setFChWind(String chWind)
	{
		FChWind.add(chWind);
	}
	public ArrayList<String> getFChWind()
	{
		return FChWind;
	}
	public void setFChOvercast(String chOver)
	{
		FChOvercast.add(chOver);
	}
	public ArrayList<String> getFChOvercast()
	{
		return FChOvercast;
	}
	public void setFChSunny(String chSunny)
	{
		FChSunny.add(chSunny);
	}
	public ArrayList<String> getFChSunny()
	{
		return FChSunny;
	}
	public void setFChFrost(String chFrost)
	{
		FChFrost.add(chFrost);
	}
	public ArrayList<String> getFChFrost()
	{
		return FChFrost;
	}
	public void setFChHighTemp(String chTemp)
	{
		FChHighTemp.add(chTemp);
	}
	public ArrayList<String> getFChHighTemp()
	{
		return FChHighTemp;
	}
	public void setFChFog(String chFog)
	{
		FChFog.add(chFog);
	}
	public ArrayList<String> getFChFog()
	{
		return FChFog;
	}
	public void setFChSnow(String chSnow)
	{
		FChSnow.add(chSnow);
	}
	public ArrayList<String> getFChSnow()
	{
		return FChSnow;
	}
	public void setFChThunder(String chThunder)
	{
		FChThunder.add(chThunder);
	}
	public ArrayList<String> getFChThunder()
	{
		return FChThunder;
	}
	/**
	 * Unlike the list setters, this overwrites, so a second call replaces the earlier value
	 * instead of adding one.
	 */
	public void setForecastUpdate(String date)
	{
		forecastUpdate=date;
	}
	public void setAreaName(String area)
	{
		areaName=area;
	}
	public void setRegion(String reg)
	{
		region=reg;
	}
	/**
	 * Stored in the public field observation_time, which callers may also assign directly without
	 * this setter.
	 */
	public void setObservationTime(String obs)
	{
		observation_time=obs;
	}
	public void setTemp_C(String tempc)
	{
		temp_C=tempc;
	}
	public void setTemp_F(String tempf)
	{
		temp_F=tempf;
	}
	public void setWeatherCode(String code)
	{
		weatherCode=code;
	}
	public void setWeatherDesc(String desc)
	{
		weatherDesc=desc;
	}
	public void setWindSpeedMiles(String speed)
	{
		windspeedMiles=speed;
	}
	public void setWindSpeedKmph(String speed)
	{
		windspeedKmph=speed;
	}
	/**
	 * Current wind direction as given by the caller; winddir16Point is set separately by
	 * setWindDir16.
	 */
	public void setWindDirDegree(String degree)
	{
		winddirDegree=degree;
	}
	public void setWindDir16(String direction)
	{
		winddir16Point=direction;
	}
	public void setPrecipMM(String precip)
	{
		precipMM=precip;
	}
	public void setHumidity(String hum)
	{
		humidity=hum;
	}
	public void setVisibility(String visible)
	{
		visibility=visible;
	}
	public void setPressure(String press)
	{
		pressure=press;
	}
	public void setCloudCover(String cloud)
	{
		cloudcover=cloud;
	}
	/**
	 * Sets DayNight for the current conditions; nothing in this class derives it from the
	 * observation time.
	 */
	public void setDayNight(String day)
	{
		DayNight=day;
	}
	/**
	 * A single current value, separate from the per-entry FFeelTemp list filled by setFFeelTemp.
	 */
	public void setFeelsLike(String FT)
	{
		FeelsLike=FT;
	}
}
