/*
 * Turns a weather XML feed into a WeatherData object held in the static forecastDetails, as a SAX
 * handler. startElement resets the text buffer for each element and, on WEATHER, creates a fresh
 * WeatherData with placeholder entries. characters collects element text into that buffer.
 * endElement matches the closing tag's local name and stores the collected text through the
 * matching setter, often after cleaning it with one of the private helpers. Because the result is
 * static, it is shared by every instance and replaced each time a WEATHER element starts.
 */
package co.uk.mivara;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherXML extends DefaultHandler {

	/**
	 * Text of the element being read; it is replaced at every element start, so a parent's closing
	 * tag sees only text that came after its last child began.
	 */
	private StringBuffer buffer;

	/**
	 * Static and public, so the last parsed report is visible without a handler reference; it is
	 * null until a WEATHER element starts, and endElement dereferences it for any closing tag met
	 * before then.
	 */
	public static WeatherData forecastDetails;

	/**
	 * currentElement and currentValue capture the first text chunk of an element, but endElement
	 * overwrites currentValue with the full buffer, so stored values never depend on that first
	 * chunk.
	 */
	Boolean currentElement = false;
	String currentValue = null;
	/**
	 * Placeholder stored in fields and list slots that the feed has not yet supplied.
	 */
	String noData = "-";
	/**
	 * Localised replacement for the phrase "less than", read once from the app's string resources.
	 */
	public String lt;

    public WeatherXML(Context context){
        Resources res = context.getResources();
        lt = res.getString( R.string.lessThan );
    }

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// A fresh buffer per element keeps one tag's text from running into the next.
		buffer = new StringBuffer();
		currentElement = true;

		if (localName.equals("WEATHER")) {
			forecastDetails = new WeatherData();
			forecastDetails.setForecastUpdate(noData);
			// Seeding each list with one entry keeps them non-empty and aligned, so real forecast
			// periods and custom items begin at index 1; icon is seeded with "bkn" instead of the
			// dash.
			forecastDetails.setDay(noData);
			forecastDetails.setIcon("bkn");
			forecastDetails.setCond(noData);
			forecastDetails.setTemp(noData);
			forecastDetails.setDir(noData);
			forecastDetails.setWind(noData);
			forecastDetails.setPrecip(noData);
			forecastDetails.setPop(noData);
			forecastDetails.setDesc(noData);
			forecastDetails.setItemText(noData);
			forecastDetails.setItemStyle(noData);
			forecastDetails.setItemSize(noData);
			forecastDetails.setItemUnderLine(noData);
			forecastDetails.setItemJustify(noData);
			forecastDetails.setItemBox(noData);
			forecastDetails.setItemColour(noData);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several chunks; appending each chunk keeps the
		// whole value.
		String readChars = new String(ch, start, length);
		if (buffer != null) {
			buffer.append(readChars); // tag with no children - append value
		}
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The buffer holds every chunk since this element began, so its text is what gets stored.
		currentValue = buffer.toString();
		currentElement = false;

		// Tags not listed in this chain are read but not stored.
		if (localName.equals("UPD")) {
			forecastDetails.setForecastUpdate(currentValue);
		} else if (localName.equals("dayName")) {
			forecastDetails.setDay(currentValue);
		} else if (localName.equals("icon")) {
			// noNumbers keeps letters only, e.g. "abc12" becomes "abc".
			forecastDetails.setIcon( noNumbers( currentValue ));
		} else if (localName.equals("conditions")) {
			// Capitalises each word, e.g. "light rain and drizzle" becomes "Light Rain and
			// Drizzle" once "And" is lowered again.
			String u = UppercaseFirstLetters(currentValue);
			forecastDetails.setCond(u);
		} else if (localName.equals("temp")) {
			// checkNum strips letters first, so addDegree finds no unit letters to append: "18 C"
			// gives "18" and then "18°".
			forecastDetails.setTemp( addDegree(checkNum (currentValue) ));
		} else if (localName.equals("winddir")) {
			forecastDetails.setDir(currentValue);
		} else if (localName.equals("wind")) {
			forecastDetails.setWind(currentValue);
		} else if (localName.equals("precip")) {
			// checkNum drops the words, so "less than" is put back in front of the number for lessThan.
			forecastDetails.setPrecip( lessThan((currentValue.contains("less than") ? "less than" : "") + checkNum (currentValue)));
		} else if (localName.equals("pop")) {
			forecastDetails.setPop(currentValue);
		} else if (localName.equals("text")) {
			forecastDetails.setDesc(currentValue);
		} else if (localName.equals("dn")) {
			forecastDetails.setDayNight(currentValue);
		} else if (localName.equals("city")) {
			forecastDetails.setCity(currentValue);
		} else if (localName.equals("updtime")) {
			forecastDetails.setUpdTime(currentValue);
		} else if (localName.equals("upddate")) {
			forecastDetails.setUpdDate(currentValue);
		} else if (localName.equals("tempuom")) {
			forecastDetails.setTempUOM(currentValue);
		} else if (localName.equals("baruom")) {
			forecastDetails.setBarUOM(currentValue);
		} else if (localName.equals("winduom")) {
			// kmh turns "km/h" into "kmh" and removes spaces, e.g. " km/h" becomes "kmh".
			forecastDetails.setWindUOM(kmh(currentValue));
		} else if (localName.equals("rainuom")) {
			forecastDetails.setRainUOM(currentValue);
		} else if (localName.equals("clouduom")) {
			forecastDetails.setCloudUOM(currentValue);
		} else if (localName.equals("sunrise")) {
			forecastDetails.setSunRise(currentValue);
		} else if (localName.equals("sunset")) {
			forecastDetails.setSunSet(currentValue);
		} else if (localName.equals("moonrise")) {
			forecastDetails.setMoonRise(currentValue);
		} else if (localName.equals("moonset")) {
			forecastDetails.setMoonSet(currentValue);
		} else if (localName.equals("moonage")) {
			forecastDetails.setMoonAge(currentValue);
		} else if (localName.equals("moonphase")) {
			forecastDetails.setMoonPhase(currentValue);
		} else if (localName.equals("moonphasename")) {
			forecastDetails.setMoonPhaseName(currentValue);
		} else if (localName.equals("fullmoon")) {
			forecastDetails.setThisFullMoon(currentValue);
		} else if (localName.equals("thisfullmoon")) {
			forecastDetails.setThisFullMoon(currentValue);
		} else if (localName.equals("nextfullmoon")) {
			forecastDetails.setNextFullMoon(currentValue);
		} else if (localName.equals("lighthrs")) {
			forecastDetails.setLightHrs(currentValue);
		} else if (localName.equals("nowtemp")) {
			forecastDetails.setNowTemp(currentValue);
		} else if (localName.equals("change")) {
			// noAlpha reformats through Float, so "1.5 C" gives "1.5" but a whole "12" gives
			// "12.0".
			forecastDetails.setChangeTemp( noAlpha(currentValue));
		} else if (localName.equals("maxtemp")) {
			forecastDetails.setMaxTemp( noAlpha(currentValue));
		} else if (localName.equals("maxtempt")) {
			forecastDetails.setMaxTempTime(currentValue);
		} else if (localName.equals("mintemp")) {
			forecastDetails.setMinTemp( noAlpha(currentValue));
		} else if (localName.equals("mintempt")) {
			forecastDetails.setMinTempTime(currentValue);
		} else if (localName.equals("feelslike")) {
			// Unlike noAlpha, checkNum writes whole values without a decimal point: "7 C" gives
			// "7".
			forecastDetails.setFeelsLike( checkNum(currentValue));
		} else if (localName.equals("heatcolourword")) {
			forecastDetails.setHeatColourWord(currentValue);
		} else if (localName.equals("solarpct")) {
			forecastDetails.setSolarPct(currentValue);
		} else if (localName.equals("solar")) {
			forecastDetails.setSolar(currentValue);
		} else if (localName.equals("uvindex")) {
			forecastDetails.setUVindex(currentValue);
		} else if (localName.equals("humidity")) {
			forecastDetails.setHumidity(currentValue);
		} else if (localName.equals("hum24")) {
			forecastDetails.setHumChange(currentValue);
		} else if (localName.equals("dewpt")) {
			forecastDetails.setDewPoint( noAlpha(currentValue));
		} else if (localName.equals("avgspd")) {
			forecastDetails.setAvWind( noAlpha(currentValue));
		} else if (localName.equals("gstspd")) {
			forecastDetails.setGustWind( noAlpha(currentValue));
		} else if (localName.equals("maxgst")) {
			forecastDetails.setMaxGust( noAlpha(currentValue));
		} else if (localName.equals("maxgstt")) {
			forecastDetails.setMaxGustTime(currentValue);
		} else if (localName.equals("dirlabel")) {
			forecastDetails.setDirWind(currentValue);
		} else if (localName.equals("bftspeedtext")) {
			forecastDetails.setBeaufort(currentValue);
		} else if (localName.equals("wind30")) {
			forecastDetails.setWind30( noAlpha(currentValue));
		} else if (localName.equals("dayrn")) {
			forecastDetails.setDayRain( noAlpha(currentValue));
		} else if (localName.equals("currentrainratehr")) {
			forecastDetails.setRainRate( noAlpha(currentValue));
		} else if (localName.equals("yesterdayrain")) {
			forecastDetails.setYesterdayRain( noAlpha(currentValue));
		} else if (localName.equals("monthrn")) {
			forecastDetails.setMonthRain( noAlpha(currentValue));
		} else if (localName.equals("yearrn")) {
			forecastDetails.setYearRain( noAlpha(currentValue));
		} else if (localName.equals("dayswithrain")) {
			forecastDetails.setDaysWithRain(currentValue);
		} else if (localName.equals("dayswithrainyear")) {
			forecastDetails.setRainDaysYear(currentValue);
		} else if (localName.equals("raincurrentweek")) {
			forecastDetails.setWeekRain( noAlpha(currentValue));
		} else if (localName.equals("iconnumber")) {
			forecastDetails.setConditionsIconNo(currentValue);
		} else if (localName.equals("weatherreport")) {
			String u = UppercaseFirstLetters(currentValue);
			forecastDetails.setWeatherReport(u);
		} else if (localName.equals("weathercond")) {
			forecastDetails.setWeatherConditions(currentValue);
		} else if (localName.equals("Currentsolardescription")) {
			forecastDetails.setCurrentSolarDescription(currentValue);
		} else if (localName.equals("cloudheightfeet")) {
			forecastDetails.setCloudHeight(currentValue);
		} else if (localName.equals("baro")) {
			forecastDetails.setBarometer( noAlpha(currentValue));
		} else if (localName.equals("trend")) {
			forecastDetails.setBarTrend(currentValue);
		} else if (localName.equals("barch24")) {
			forecastDetails.setBar24(noAlpha(currentValue));
		} else if (localName.equals("barch3")) {
			forecastDetails.setBar3(noAlpha(currentValue));
		} else if (localName.equals("customTitle")) {
			forecastDetails.setCustomTitle(currentValue);
		} else if (localName.equals("customBGcolour")) {
			forecastDetails.setCustomBGcolour(currentValue);
		} else if (localName.equals("itemText")) {
			forecastDetails.setItemText(currentValue);
		} else if (localName.equals("itemStyle")) {
			forecastDetails.setItemStyle( currentValue );
		} else if (localName.equals("itemSize")) {
			forecastDetails.setItemSize( currentValue );
		} else if (localName.equals("itemUnderLine")) {
			forecastDetails.setItemUnderLine( currentValue );
		} else if (localName.equals("itemJustify")) {
			forecastDetails.setItemJustify( currentValue );
		} else if (localName.equals("itemBox")) {
			forecastDetails.setItemBox( currentValue );
		} else if (localName.equals("itemColour")) {
			forecastDetails.setItemColour( currentValue );
		}
		// Always add cloud ft
		forecastDetails.setCloudUOM("ft");
	}

	/**
	 * Strips text down to a number reformatted by Float, e.g. "12 mm" becomes "12.0"; if Float
	 * cannot parse what is left, such as "" or "1.2.3", that stripped text is returned as it is.
	 */
	private String noAlpha(String s) {
		// split takes a regular expression, so the dot matches any character: in "29.92 inHg" the
		// " in" match cuts off the unit and everything after it, leaving "29.92".
		s = s.split(".in")[0];
		s = s.replaceAll("[^-+.0-9]+", "");
		s = s.trim();
		try { Float f = Float.valueOf(s); s = Float.toString(f); } catch (Exception nfe) {/* Not a float */}
		return s;
	}
	private String noNumbers(String s) {
		s = s.replaceAll("[^a-zA-Z]+", "");
		return s;
	}
	/**
	 * Joins the numeric characters, a degree sign, then any C, c, F, f or comma characters from
	 * the same text; "21F" gives "21°F".
	 */
	private String addDegree(String s) {
		s = s.replaceAll("[^-+.0-9]+", "") + "\u00b0" + s.replaceAll("[^C,c,F,f]+", "");
		return s;
	}
	private String kmh(String s) {
		s = s.replaceAll("km/h", "kmh");
		s = s.replaceAll(" ", "");
		return s;
	}

	/**
	 * replaceAll treats lt as a replacement pattern, so a dollar sign or backslash in the resource
	 * text would be read as a group reference or escape.
	 */
	private String lessThan(String s ) {
		s = s.replaceAll("less than",lt);
		return s;
	}

	/**
	 * Upper-cases a letter only when it starts the string or follows whitespace; other letters
	 * keep their case, so "north-west" becomes "North-west".
	 */
	public static String UppercaseFirstLetters(String str) {
		boolean prevWasWhiteSp = true;
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (Character.isLetter(chars[i])) {
				if (prevWasWhiteSp) {
					chars[i] = Character.toUpperCase(chars[i]);
				}
				prevWasWhiteSp = false;
			} else {
				// A non-letter sets the flag by whether it is whitespace, so a hyphen, dot or
				// digit stops the next letter being capitalised.
				prevWasWhiteSp = Character.isWhitespace(chars[i]);
			}
		}
		str = new String(chars);
		// Both patterns are regular expressions applied to every match: the dots in "A.m." match
		// any character, and every "And", even one starting a longer word, becomes "and".
		str = str.replaceAll("A.m.", "am");
		str = str.replaceAll("And", "and");

		return str;
	}

	/**
	 * Reduces text to a number string: null, or text with no digits, gives "0"; a whole value has
	 * no decimal point, e.g. "15 C" gives "15"; a fractional one keeps Double's form, e.g. "2.5
	 * mm" gives "2.5"; text that still fails to parse, such as "1.2.3", gives "0".
	 */
	@SuppressLint("DefaultLocale")
	private String checkNum(String str) {
		if (str == null) {
			str = "0";
		}
		// Only minus signs, dots and digits survive, so a plus sign and any unit letters are gone
		// before parsing.
		str = str.replaceAll("[^-.0-9]+", "");
		try {
			if (str.equals("")) {str = "0";}
			double d = Double.parseDouble(str.trim());
			// Comparing the value with its int cast detects whole numbers; Locale.US keeps the
			// formatted digits ASCII.
			if (d == (int) d) {
				str = String.format(Locale.US, "%d", (int) d);
			} else {
				str = String.format("%s", d);
			}
		} catch (NumberFormatException nfe) {
			str = "0";
		}
		return str;
	}
}
