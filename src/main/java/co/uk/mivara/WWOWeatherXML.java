/*
 * Parses a weather XML response with SAX into one shared, static WWOData object that the rest of
 * the app reads after parsing. startElement starts a fresh text buffer for each tag. On "data" it
 * also creates a new WWOData and fills its main fields with the "-" placeholder, and it remembers
 * which section is open: current_condition, nearest_area or weather. characters collects the
 * element text. endElement matches the open section and the tag name to a setter, reformatting
 * some values with addDegree and getDay. A "data" start tag must come before any field end tag, or
 * the setters would run on a null object.
 */
package co.uk.mivara;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WWOWeatherXML extends DefaultHandler {

	// ===========================================================
	// Fields
	// ===========================================================

	private static final String TAG = "WWOxml";
	/**
	 * Static, so every handler instance writes to the same object. It is replaced each time a
	 * "data" start tag is seen, so callers read it after the parse has finished.
	 */
	public static WWOData WWODetails = null;
	/**
	 * Reset at every start tag, so an end tag reads all text gathered since the most recent start
	 * tag. A parent closing after a child therefore also sees the child's text.
	 */
	private StringBuffer buffer;
	/**
	 * Gates every Log.v call in endElement; while false, nothing is logged.
	 */
	Boolean debug = false;
	/**
	 * True only between a start tag and the first characters call that follows it.
	 */
	Boolean currentElement = false;
	/**
	 * Holds only the first text chunk in characters, but endElement overwrites it with the whole
	 * buffer before any setter uses it.
	 */
	String currentValue = null;
	/**
	 * Placeholder shown for fields that the response did not supply.
	 */
	String noData = "-"; 
	/**
	 * Name of the open section; tags seen before any section starts match no branch in endElement.
	 * It changes only when another of the three section names opens, so nested tags inherit it.
	 */
	String Element = "";
    /**
     * Text of the lessThan string resource, read once in the constructor.
     */
    public String lt;
	

	// ===========================================================
	// Constructors
	// ===========================================================
	public WWOWeatherXML(Context ctx) {
		// Init Vars
		lt = ctx.getResources().getString(R.string.lessThan);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Reset the buffer
		this.buffer = new StringBuffer();
		// Marks that the next characters call is the first text chunk of this element.
		currentElement = true;
		
		// Region, the sunrise, sunset, moonrise and moonset times and the chance values are not
		// given the placeholder here, so they keep whatever a new WWOData starts with.
		if (localName.equals("data")) {
			
			// Create new objects
			WWODetails = new WWOData();
			
			// Reset Data
			WWODetails.setObservationTime(noData);
			WWODetails.setTemp_C(noData);
			WWODetails.setTemp_F(noData);
			WWODetails.setWeatherCode(noData);
			WWODetails.setWeatherDesc(noData);
			WWODetails.setWindSpeedMiles(noData);
			WWODetails.setWindDirDegree(noData);
			WWODetails.setWindDir16(noData);
			WWODetails.setPrecipMM(noData);
			WWODetails.setHumidity(noData);
			WWODetails.setVisibility(noData);
			WWODetails.setPressure(noData);
			WWODetails.setCloudCover(noData);
			WWODetails.setDayNight(noData);
			WWODetails.setFeelsLike(noData);
			
			// Forecast 
			WWODetails.setFDate(noData);
			WWODetails.setFTempMaxC(noData);
			WWODetails.setFTempMaxF(noData);
			WWODetails.setFTempMinC(noData);
			WWODetails.setFTempMinF(noData);
			WWODetails.setFWindSpeedMiles(noData);
			WWODetails.setFWindSpeedKmph(noData);
			WWODetails.setFWindDirection(noData);
			WWODetails.setFwindDir16(noData);
			WWODetails.setFWeatherCode(noData);
			WWODetails.setFWeatherDesc(noData);
			WWODetails.setFPrecip(noData);
			
			WWODetails.setAreaName(noData);
			
		}
		
		
		// Only these three names switch the section, so a child such as areaName stays attributed
		// to nearest_area.
		if (localName.equals("current_condition") || localName.equals("nearest_area") ||  localName.equals("weather")) {
			Element = localName;
		}
	

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one element's text across several characters calls, so each chunk is
		// appended rather than replacing the last.
		String s = new String(ch, start, length);
		// Guards a call made before any startElement, when no buffer exists yet.
		if (this.buffer != null)
			this.buffer.append(s);
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// The whole gathered text, which is whatever followed the latest start tag.
		currentValue = buffer.toString();
		currentElement = false;
			
			// The section is checked along with the tag name because weatherCode, humidity,
			// precipMM and others appear in both current_condition and weather. If a section
			// appears more than once, later values overwrite earlier ones in the single object.
			if (Element.equals("nearest_area") && localName.equals("areaName")) {
				if (debug) { Log.v(TAG,"AreaName: "+currentValue); }
				WWODetails.setAreaName(currentValue);	
			} else if (Element.equals("nearest_area") && localName.equals("region")) {
				if (debug) { Log.v(TAG,"Region: "+currentValue); }
				WWODetails.setRegion(currentValue);		
			} else if (Element.equals("current_condition") && localName.equals("observation_time")) {
				if (debug) { Log.v(TAG,"Obs Time: "+currentValue); }
				WWODetails.setObservationTime(currentValue);		
			} else if (Element.equals("current_condition") && localName.equals("isdaytime")) {
				if (debug) { Log.v(TAG,"isdaytime: "+currentValue); }
					// Only the exact string "yes" gives "Day"; "Yes", an empty string or anything
					// else gives "Night".
					if (currentValue.equals("yes")) {
						WWODetails.setDayNight("Day");
					} else { WWODetails.setDayNight("Night"); }
			} else if (Element.equals("current_condition") && localName.equals("temp_C")) {
				if (debug) { Log.v(TAG,"Temperature (C): "+currentValue); }
				// addDegree turns a raw "12" into "12°" before it is stored.
				WWODetails.setTemp_C(addDegree(currentValue));
			} else if (Element.equals("current_condition") && localName.equals("temp_F")) {
				if (debug) { Log.v(TAG,"Temperature (F): "+currentValue); }
				WWODetails.setTemp_F(addDegree(currentValue));
			} else if (Element.equals("current_condition") && localName.equals("weatherCode")) {
				if (debug) { Log.v(TAG,"Weather Code: "+currentValue); }
				WWODetails.setWeatherCode(currentValue);
			} else if (Element.equals("current_condition") && localName.equals("weatherDesc")) {
				if (debug) { Log.v(TAG,"Description: "+currentValue); }
				WWODetails.setWeatherDesc(currentValue);
			} else if (Element.equals("current_condition") && localName.equals("windspeedMiles")) {
				if (debug) { Log.v(TAG,"Wind (mph)): "+currentValue); }
				WWODetails.setWindSpeedMiles(currentValue);
			} else if (Element.equals("current_condition") && localName.equals("winddirDegree")) {
				if (debug) { Log.v(TAG,"TWind Dir (deg): "+currentValue); }
				WWODetails.setWindDirDegree(currentValue);
			} else if (Element.equals("current_condition") && localName.equals("winddir16Point")) {
				if (debug) { Log.v(TAG,"Wind direction (Compass): "+currentValue); }
				WWODetails.setWindDir16(currentValue);	
			} else if (Element.equals("current_condition") && localName.equals("precipMM")) {
				if (debug) { Log.v(TAG,"Precipitation (mm): "+currentValue); }
				WWODetails.setPrecipMM(currentValue);
			} else if (Element.equals("current_condition") && localName.equals("humidity")) {
				if (debug) { Log.v(TAG,"Humidity: "+currentValue); }
				WWODetails.setHumidity(currentValue);
			} else if (Element.equals("current_condition") && localName.equals("visibility")) {
				if (debug) { Log.v(TAG,"Visibility: "+currentValue); }
				WWODetails.setVisibility(currentValue);
			} else if (Element.equals("current_condition") && localName.equals("pressure")) {
				if (debug) { Log.v(TAG,"Pressure: "+currentValue); }
				WWODetails.setPressure(currentValue);
			} else if (Element.equals("current_condition") && localName.equals("cloudcover")) {
				if (debug) { Log.v(TAG,"Cloud Cover: "+currentValue); }
				WWODetails.setCloudCover(currentValue);
			} else if (Element.equals("current_condition") && localName.equals("FeelsLikeC")) {
				if (debug) { Log.v(TAG,"Feels like (C): "+currentValue); }
				// Stored as received, without the degree sign that the temperatures get.
				WWODetails.setFeelsLike(currentValue);
			}
			
			
			//  Forecast Data
			else if (Element.equals("weather") && localName.equals("date")) {
				if (debug) { Log.v(TAG,"Forecast Date: "+currentValue); }
				// Stored as a weekday name such as "Tuesday", or as an empty string if the date
				// fails to parse.
				WWODetails.setFDate(getDay(currentValue));
			}
			
			else if (Element.equals("weather") && localName.equals("sunrise")) {
				if (debug) { Log.v(TAG,"Forecast Sunrise: "+currentValue); }
				WWODetails.setFSunRise(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("sunset")) {
				if (debug) { Log.v(TAG,"Forecast Sunset: "+currentValue); }
				WWODetails.setFSunSet(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("moonrise")) {
				if (debug) { Log.v(TAG,"Forecast Moonrise: "+currentValue); }
				WWODetails.setFMoonRise(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("moonset")) {
				if (debug) { Log.v(TAG,"Forecast Moonset: "+currentValue); }
				WWODetails.setFMoonSet(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("maxtempC")) {
				if (debug) { Log.v(TAG,"Max Temp: "+currentValue); }
				WWODetails.setFTempMaxC(addDegree(currentValue));
			}
			else if (Element.equals("weather") && localName.equals("maxtempF")) {
				WWODetails.setFTempMaxF(addDegree(currentValue));
			}
			else if (Element.equals("weather") && localName.equals("mintempC")) {
				if (debug) { Log.v(TAG,"Min Temp: "+currentValue); }
				WWODetails.setFTempMinC(addDegree(currentValue));
			}
			else if (Element.equals("weather") && localName.equals("mintempF")) {
				WWODetails.setFTempMinF(addDegree(currentValue));
			}
			else if (Element.equals("weather") && localName.equals("time")) {
				// Stored with setFinterval; if several time elements occur, the last one seen is
				// kept.
				WWODetails.setFinterval(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("windspeedMiles")) {
				if (debug) { Log.v(TAG,"Wind (mph): "+currentValue); }
				WWODetails.setFWindSpeedMiles(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("windspeedKmph")) {
				WWODetails.setFWindSpeedKmph(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("winddirDegree")) {
				WWODetails.setFWindDirection(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("winddir16Point")) {
				if (debug) { Log.v(TAG,"Wind Compass: "+currentValue); }
				WWODetails.setFwindDir16(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("weatherCode")) {
				if (debug) { Log.v(TAG,"Weather Code: "+currentValue); }
				WWODetails.setFWeatherCode(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("weatherDesc")) {
				if (debug) { Log.v(TAG,"Description: "+currentValue); }
				WWODetails.setFWeatherDesc(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("precipMM")) {
				if (debug) { Log.v(TAG,"Precipitation: "+currentValue); }
				WWODetails.setFPrecip(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("humidity")) {
				if (debug) { Log.v(TAG,"Humidity: "+currentValue); }
				WWODetails.setFHumidity(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("pressure")) {
				if (debug) { Log.v(TAG,"Pressure: "+currentValue); }
				WWODetails.setFPressure(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("cloudcover")) {
				if (debug) { Log.v(TAG,"Cloudcover: "+currentValue); }
				WWODetails.setFCloudCover(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("HeatIndexC")) {
				if (debug) { Log.v(TAG,"Heat index: "+currentValue); }
				WWODetails.setFHeatindex(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("DewPointC")) {
				if (debug) { Log.v(TAG,"Dew Point: "+currentValue); }
				WWODetails.setFDewPoint(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("WindChillC")) {
				if (debug) { Log.v(TAG,"Wind Chill: "+currentValue); }
				WWODetails.setFWindChill(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("WindGustMiles")) {
				if (debug) { Log.v(TAG,"Gust: "+currentValue); }
				WWODetails.setFWindGust(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("FeelsLikeC")) {
				if (debug) { Log.v(TAG,"Feels Like: "+currentValue); }
				WWODetails.setFFeelTemp(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("chanceofremdry")) {
				if (debug) { Log.v(TAG,"Chance of remaing dry: "+currentValue); }
				WWODetails.setFChDry(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("chanceofwindy")) {
				if (debug) { Log.v(TAG,"Chance of being windy: "+currentValue); }
				WWODetails.setFChWind(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("chanceofovercast")) {
				if (debug) { Log.v(TAG,"Chance of being overcast: "+currentValue); }
				WWODetails.setFChOvercast(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("chanceofsunshine")) {
				if (debug) { Log.v(TAG,"Chance of Sunshine: "+currentValue); }
				WWODetails.setFChSunny(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("chanceoffrost")) {
				if (debug) { Log.v(TAG,"Chance of frost: "+currentValue); }
				WWODetails.setFChFrost(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("chanceofhightemp")) {
				if (debug) { Log.v(TAG,"Chance of high temp: "+currentValue); }
				WWODetails.setFChHighTemp(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("chanceoffog")) {
				if (debug) { Log.v(TAG,"Chance of fog: "+currentValue); }
				WWODetails.setFChFog(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("chanceofsnow")) {
				if (debug) { Log.v(TAG,"Chance of snow: "+currentValue); }
				WWODetails.setFChSnow(currentValue);
			}
			else if (Element.equals("weather") && localName.equals("chanceofthunder")) {
				if (debug) { Log.v(TAG,"Chance of thunder: "+currentValue); }
				WWODetails.setFChThunder(currentValue);
			}

	}
	
	/**
	 * Keeps the digits, signs and dots, adds a degree sign, then appends any C, c, F, f or comma
	 * characters found. For example, "-3 C" gives "-3" + "°" + "C" = "-3°C", and an empty string
	 * gives just "°".
	 */
	private String addDegree(String str)
    {
         return str.replaceAll("[^-+.0-9]+", "") + "\u00b0" + str.replaceAll("[^C,c,F,f]+", "");
    }
	
	/**
	 * Capitalises every letter that starts the string or follows whitespace, so "partly cloudy"
	 * becomes "Partly Cloudy". A letter after a digit or punctuation is left alone, so
	 * "light-rain" becomes "Light-rain".
	 */
	public static String UppercaseFirstLetters(String str)
    {
        // Starts true so that the first letter of the string is capitalised.
        boolean prevWasWhiteSp = true;
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            if (Character.isLetter(chars[i]))
            {
                if (prevWasWhiteSp)
                {
                    chars[i] = Character.toUpperCase(chars[i]);
                }
                // Any letter ends the word start, so later letters of the word stay as they are.
                prevWasWhiteSp = false;
            }
            else
            {
                // A non-letter starts a new word only if it is whitespace; digits and punctuation
                // do not.
                prevWasWhiteSp = Character.isWhitespace(chars[i]);
            }
        }

        String temp = new String(chars);
        // Both replacements are regular expressions applied to every match. The dots in "A.m."
        // match any character, and "And" is lowered inside longer words too.
        temp = temp.replaceAll("A.m.", "am");
        temp = temp.replaceAll("And", "and");
        return temp;
        
    }
	
	/**
	 * Returns true when Double.parseDouble accepts the text, so "12.5" and "-3" are true while "-"
	 * and "" are false. Only NumberFormatException is caught, so a null argument lets
	 * Double.parseDouble's NullPointerException escape.
	 */
	public static boolean isNumeric(String str)  
    {  
          boolean status = false;
          try  
          {  
            Double.parseDouble(str);  
            status = true;
          }  
          catch(NumberFormatException nfe)  
         { }
          
          return status;
    }
	
	/**
	 * Expects text in the form year-month-day with numeric parts. Any failure, such as fewer than
	 * three parts or a non-numeric part, is swallowed and returns the empty string.
	 */
	private String getDay(String str) {
		String[] s1;
		String Day = "";
		try {
			s1 = str.split("-");
			int yr = Integer.valueOf(s1[0]);
			// Calendar months count from zero, so the month is reduced by one, and "05" becomes 4.
			int mnth = Integer.valueOf(s1[1])-1;
			int dy = Integer.valueOf(s1[2]);
			
			// set leaves the current time of day in place, and a lenient calendar rolls values
			// that are out of range, so day 32 moves into the next month.
			Calendar c = Calendar.getInstance();
			c.set(yr, mnth, dy);
			// Locale.US keeps the weekday names in English whatever the device language is.
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.US);
			Day = sdf.format(c.getTime());
		} catch (Exception e) { }
		// Return the day of the week
		return Day;
	}

}
