/*
 * Holds one parsed weather report as plain strings. Single-valued current-conditions fields are
 * overwritten by their setters, while forecast periods and custom display items sit in parallel
 * lists that their setters append to. WeatherXML builds a new instance when a WEATHER element
 * starts and seeds index 0 of every list with a placeholder. It then fills the rest as each
 * closing tag is read. Readers use the public fields directly and the list getters, which return
 * the stored lists themselves, so a change one caller makes to a list is seen by every later
 * reader.
 */
package co.uk.mivara;

import java.util.ArrayList;

public class WeatherData {
	/**
	 * Forecast lists are filled in document order, one entry per closing tag, so index i of
	 * dayName, icon, cond and the rest refers to the same period only when every period in the
	 * feed carries each tag exactly once.
	 */
	private ArrayList<String> dayName = new ArrayList<String>();
	private ArrayList<String> icon = new ArrayList<String>();
	private ArrayList<String> cond = new ArrayList<String>();
	private ArrayList<String> temp = new ArrayList<String>();
	private ArrayList<String> winddir = new ArrayList<String>();
	private ArrayList<String> wind = new ArrayList<String>();
	private ArrayList<String> precip = new ArrayList<String>();
	private ArrayList<String> pop = new ArrayList<String>();
	private ArrayList<String> description = new ArrayList<String>();
	// Additional data
	private ArrayList<String> itemText = new ArrayList<String>();
	/**
	 * Style, size, underline, justify, box and colour line up with itemText by index in the same
	 * way; a tag missing from one item shifts every later entry of that list relative to the
	 * others.
	 */
	private ArrayList<String> itemStyle = new ArrayList<String>();
	private ArrayList<String> itemSize = new ArrayList<String>();
	private ArrayList<String> itemUnderLine = new ArrayList<String>();
	private ArrayList<String> itemJustify = new ArrayList<String>();
	private ArrayList<String> itemBox = new ArrayList<String>();
	private ArrayList<String> itemColour = new ArrayList<String>();

	/**
	 * Custom title and background colour stay empty strings unless the feed carries customTitle or
	 * customBGcolour.
	 */
	public String CustomBGcolour = "";
	public String CustomTitle = "";

	/**
	 * Scalar fields start as the empty string rather than null; WeatherXML sets ForecastUpdate to
	 * "-" when each report starts, so a feed without an UPD tag still yields a dash.
	 */
	public String ForecastUpdate = "";
	public String DayNight = "";
	public String City = "";
	public String UpdTime = "";
	public String UpdDate = "";
	public String TempUOM = "";
	public String BarUOM = "";
	public String WindUOM = "";
	public String RainUOM = "";
	public String CloudUOM = "";
	public String SunRise = "";
	public String SunSet = "";
	public String MoonRise = "";
	public String MoonSet = "";
	public String MoonAge = "";
	public String MoonPhase = "";
	public String MoonPhaseName = "";
	public String FullMoon = "";
	public String ThisFullMoon = "";
	public String NextFullMoon = "";
	public String LightHrs = "";

	/**
	 * These arrive with different cleaning: WeatherXML stores NowTemp as read, passes ChangeTemp,
	 * MaxTemp and MinTemp through noAlpha so only a Float-formatted number remains, and FeelsLike
	 * through checkNum, which writes whole values with no decimal point.
	 */
	public String NowTemp = "";
	public String ChangeTemp = "";
	public String MaxTemp = "";
	public String MaxTempTime = "";
	public String MinTemp = "";
	public String MinTempTime = "";
	public String FeelsLike = "";
	public String HeatColourWord = "";


	public String  SolarPct = "";
	public String  Solar = "";
	public String  UVindex = "";

	public String Humidity = "";
	public String  HumChange = "";
	public String DewPoint = "";

	public String AvWind = "";
	public String GustWind = "";
	public String MaxGust = "";
	public String MaxGustTime = "";
	public String DirWind = "";
	public String Beaufort = "";
	public String Wind30 = "";

	/**
	 * Rain amounts are reduced to a number by noAlpha, e.g. "2.4 mm" becomes "2.4", while
	 * DaysWithRain and RainDaysYear keep the feed's text unchanged.
	 */
	public String DayRain = "";
	public String RainRate = "";
	public String YesterdayRain = "";
	public String WeekRain = "";
	public String MonthRain = "";
	public String YearRain = "";
	public String DaysWithRain = "";
	public String RainDaysYear = "";


	public String ConditionsIconNo = "";
	public String WeatherReport = "";
	public String WeatherConditions = "";
	public String CurrentSolarDescription = "";
	public String CloudHeight = "";

	/**
	 * Barometer, Bar24 and Bar3 go through noAlpha, which first cuts the text at an "in" unit, so
	 * "29.92 inHg" gives "29.92"; BarTrend keeps its text.
	 */
	public String Barometer = "";
	public String BarTrend = "";
	public String Bar24 = "";
	public String Bar3 = "";

	//------------------------------------------------
	// forecast
	//------------------------------------------------
	public ArrayList<String> getDay() {
		// Returns the stored list itself; when WeatherXML has filled it, index 0 is the "-"
		// placeholder and real forecast days start at index 1.
		return dayName;
	}
	/**
	 * Each call appends rather than replaces, so two calls with the same name leave two entries;
	 * every list setter in this class works the same way.
	 */
	public void setDay(String DayName_) {
		this.dayName.add(DayName_);
	}

	public ArrayList<String> getIcon() {
		return icon;
	}
	public void setIcon(String Icon_) {
		// After the "bkn" placeholder, entries hold only the letters of the feed's icon value,
		// since WeatherXML strips everything else with noNumbers.
		this.icon.add(Icon_);
	}

	public ArrayList<String> getCond() {
		return cond;
	}
	public void setCond(String Cond_) {
		this.cond.add(Cond_);
	}

	public ArrayList<String> getTemp() {
		return temp;
	}
	public void setTemp(String Temp_) {
		// Entries arrive as a number followed by a degree sign, e.g. "18°".
		this.temp.add(Temp_);
	}

	public ArrayList<String> getDir() {
		return winddir;
	}
	public void setDir(String Dir_) {
		this.winddir.add(Dir_);
	}

	public ArrayList<String> getWind() {
		return wind;
	}
	public void setWind(String Wind_) {
		this.wind.add(Wind_);
	}

	public ArrayList<String> getPrecip() {
		return precip;
	}
	public void setPrecip(String Precip_) {
		this.precip.add(Precip_);
	}

	public ArrayList<String> getPop() {
		return pop;
	}
	public void setPop(String Pop_) {
		this.pop.add(Pop_);
	}

	public ArrayList<String> getDesc() {
		return description;
	}
	public void setDesc(String Description_) {
		this.description.add(Description_);
	}

	/**
	 * Scalar setters from here on just overwrite the public field, so the last value read for a
	 * tag wins; assigning the field directly has the same effect.
	 */
	public void setForecastUpdate(String ForecastUpdate_) {
		this.ForecastUpdate = ForecastUpdate_;
	}
	public void setDayNight(String DayNight_) {
		this.DayNight = DayNight_;
	}
	public void setCity(String City_) {
		this.City = City_;
	}
	public void setUpdTime(String UpdTime_) {
		this.UpdTime = UpdTime_;
	}
	public void setUpdDate(String UpdDate_) {
		this.UpdDate = UpdDate_;
	}
	public void setTempUOM(String TempUOM_) {
		this.TempUOM = TempUOM_;
	}
	public void setBarUOM(String BarUOM_) {
		this.BarUOM = BarUOM_;
	}
	public void setWindUOM(String WindUOM_) {
		this.WindUOM = WindUOM_;
	}
	public void setRainUOM(String RainUOM_) {
		this.RainUOM = RainUOM_;
	}
	/**
	 * WeatherXML calls this with "ft" after every closing tag, so a clouduom value from the feed
	 * is replaced before that tag's handling returns.
	 */
	public void setCloudUOM(String CloudUOM_) {
		this.CloudUOM = CloudUOM_;
	}

	public void setSunRise(String SunRise_) {
		this.SunRise = SunRise_;
	}
	public void setSunSet(String SunSet_) {
		this.SunSet = SunSet_;
	}
	public void setMoonRise(String MoonRise_) {
		this.MoonRise = MoonRise_;
	}
	public void setMoonSet(String MoonSet_) {
		this.MoonSet = MoonSet_;
	}
	public void setMoonAge(String MoonAge_) {
		this.MoonAge = MoonAge_;
	}
	public void setMoonPhase(String MoonPhase_) {
		this.MoonPhase = MoonPhase_;
	}
	public void setMoonPhaseName(String MoonPhaseName_) {
		this.MoonPhaseName = MoonPhaseName_;
	}
	/**
	 * WeatherXML routes both the fullmoon and thisfullmoon tags here, so whichever comes later in
	 * the feed is the one kept.
	 */
	public void setThisFullMoon(String ThisFullMoon_) {
		this.ThisFullMoon = ThisFullMoon_;
	}
	public void setNextFullMoon(String NextFullMoon_) {
		this.NextFullMoon = NextFullMoon_;
	}
	public void setLightHrs(String LightHrs_) {
		this.LightHrs = LightHrs_;
	}

	public void setNowTemp(String NowTemp_) {
		this.NowTemp = NowTemp_;
	}
	public void setChangeTemp(String ChangeTemp_) {
		this.ChangeTemp = ChangeTemp_;
	}
	public void setMaxTemp(String MaxTemp_) {
		this.MaxTemp = MaxTemp_;
	}
	public void setMaxTempTime(String MaxTempTime_) {
		this.MaxTempTime = MaxTempTime_;
	}
	public void setMinTemp(String MinTemp_) {
		this.MinTemp = MinTemp_;
	}
	public void setMinTempTime(String MinTempTime_) {
		this.MinTempTime = MinTempTime_;
	}
	public void setFeelsLike(String FeelsLike_) {
		this.FeelsLike = FeelsLike_;
	}
	public void setHeatColourWord(String HeatColourWord_) {
		this.HeatColourWord = HeatColourWord_;
	}

	public void setSolarPct(String SolarPct_) {
		this.SolarPct = SolarPct_;
	}
	public void setSolar(String  Solar_) {
		this.Solar = Solar_;
	}
	public void setUVindex(String UVindex_) {
		this.UVindex = UVindex_;
	}

	public void setHumidity(String Humidity_) {
		this.Humidity = Humidity_;
	}
	public void setHumChange(String HumChange_) {
		this.HumChange = HumChange_;
	}
	public void setDewPoint(String DewPoint_) {
		this.DewPoint = DewPoint_;
	}

	public void setAvWind(String AvWind_) {
		this.AvWind = AvWind_;
	}
	public void setGustWind(String GustWind_) {
		this.GustWind = GustWind_;
	}
	public void setMaxGust(String MaxGust_) {
		this.MaxGust = MaxGust_;
	}
	public void setMaxGustTime(String MaxGustTime_) {
		this.MaxGustTime = MaxGustTime_;
	}
	public void setDirWind(String DirWind_) {
		this.DirWind = DirWind_;
	}
	public void setBeaufort(String Beaufort_) {
		this.Beaufort = Beaufort_;
	}
	public void setWind30(String Wind30_) {
		this.Wind30 = Wind30_;
	}

	public void setDayRain(String DayRain_) {
		this.DayRain = DayRain_;
	}
	public void setRainRate(String RainRate_) {
		this.RainRate = RainRate_;
	}
	public void setYesterdayRain(String YesterdayRain_) {
		this.YesterdayRain = YesterdayRain_;
	}
	public void setWeekRain(String WeekRain_) {
		this.WeekRain = WeekRain_;
	}
	public void setMonthRain(String MonthRain_) {
		this.MonthRain = MonthRain_;
	}
	public void setYearRain(String YearRain_) {
		this.YearRain = YearRain_;
	}
	public void setDaysWithRain(String DaysWithRain_) {
		this.DaysWithRain = DaysWithRain_;
	}
	public void setRainDaysYear(String RainDaysYear_) {
		this.RainDaysYear = RainDaysYear_;
	}

	public void setConditionsIconNo(String ConditionsIconNo_) {
		this.ConditionsIconNo = ConditionsIconNo_;
	}
	public void setWeatherReport(String WeatherReport_) {
		this.WeatherReport = WeatherReport_;
	}
	public void setWeatherConditions(String WeatherConditions_) {
		this.WeatherConditions = WeatherConditions_;
	}
	public void setCurrentSolarDescription(String CurrentSolarDescription_) {
		this.CurrentSolarDescription = CurrentSolarDescription_;
	}
	public void setCloudHeight(String CloudHeight_) {
		this.CloudHeight = CloudHeight_;
	}

	public void setBarometer(String Barometer_) {
		this.Barometer = Barometer_;
	}
	public void setBarTrend(String BarTrend_) {
		this.BarTrend = BarTrend_;
	}
	public void setBar24(String Bar24_) {
		this.Bar24 = Bar24_;
	}
	public void setBar3(String Bar3_) {
		this.Bar3 = Bar3_;
	}

	public void setCustomTitle(String CustomTitle_) {
		this.CustomTitle = CustomTitle_;
	}
	public void setCustomBGcolour(String CustomBGcolour_) {
		this.CustomBGcolour = CustomBGcolour_;
	}

	public ArrayList<String> getItemText() {
		return itemText;
	}
	/**
	 * Each item's text is appended; index 0 holds the "-" placeholder added when a report starts.
	 */
	public void setItemText(String ItemText_) {
		this.itemText.add(ItemText_);
	}

	public ArrayList<String> getItemStyle() {
		return itemStyle;
	}
	public void setItemStyle(String ItemStyle_) {
		this.itemStyle.add(ItemStyle_);
	}

	public ArrayList<String> getItemSize() {
		return itemSize;
	}
	public void setItemSize(String ItemSize_) {
		this.itemSize.add(ItemSize_);
	}

	public ArrayList<String> getItemUnderLine() {
		return itemUnderLine;
	}
	public void setItemUnderLine(String UnderLine_) {
		this.itemUnderLine.add(UnderLine_);
	}

	public ArrayList<String> getItemJustify() {
		return itemJustify;
	}
	public void setItemJustify(String ItemJustify_) {
		this.itemJustify.add(ItemJustify_);
	}

	public ArrayList<String> getItemBox() {
		return itemBox;
	}
	public void setItemBox(String ItemBox_) {
		this.itemBox.add(ItemBox_);
	}

	public ArrayList<String> getItemColour() {
		return itemColour;
	}
	public void setItemColour(String ItemColour_) {
		this.itemColour.add(ItemColour_);
	}

}
