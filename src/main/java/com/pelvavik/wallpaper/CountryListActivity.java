/*
 * Shows each code in countryCodes as a CountryItem row, sorted by its shown name; tapping a row
 * saves that country. For each code, onCreate takes the display name from a
 * "string/country_<code>" resource, pairs the code with that name, sorts the pairs by name and
 * adds the rows to the "id/list" container.
 */
package com.pelvavik.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CountryListActivity extends Activity{
	/**
	 * Plain holder pairing an index with a name.
	 */
	public class Country{
		public Country(int Index, String Name){
			this.Index = Index;
			this.Name = Name;
		}
		public int Index;
		public String Name;
	}
	
	/**
	 * Holder for a display name, time zone ID and coordinates; the float arguments widen into the
	 * double fields.
	 */
	public class City{
		public City(String DisplayName, String TimeZoneID, float Latitude, float Longitude){
			this.DisplayName = DisplayName;
			this.TimeZoneID = TimeZoneID;
			this.Latitude = Latitude;
			this.Longitude = Longitude;
		}
		public String DisplayName;
		public String TimeZoneID;
		public double Latitude;
		public double Longitude;
	}

	/**
	 * Resolves "type/name" strings against this package. It returns 0 for a missing resource, and
	 * an exception is printed and returned as -1.
	 */
	public int getResourceId(String pVariableName) {
	      try {
	          return getResources().getIdentifier(pVariableName, null, getPackageName());
	      } catch (Exception e) {
	          e.printStackTrace();
	          return -1;
	      }
	}
	
	/**
	 * Each code here is also a key of CityListActivity.countryCities, so any country picked has
	 * cities to list.
	 */
	ArrayList<String> countryCodes = new ArrayList<String>(){{
	    add("ae");
	    add("af");
	    add("al");
	    add("am");
	    add("ao");
	    add("ar");
	    add("at");
	    add("au");
	    add("az");
	    add("ba");
	    add("bd");
	    add("be");
	    add("bf");
	    add("bg");
	    add("bh");
	    add("bi");
	    add("bj");
	    add("bo");
	    add("br");
	    add("bs");
	    add("bw");
	    add("by");
	    add("ca");
	    add("cd");
	    add("cf");
	    add("cg");
	    add("ch");
	    add("ci");
	    add("cl");
	    add("cm");
	    add("cn");
	    add("co");
	    add("cr");
	    add("cu");
	    add("cv");
	    add("cy");
	    add("cz");
	    add("de");
	    add("dj");
	    add("dk");
	    add("do");
	    add("dz");
	    add("ec");
	    add("ee");
	    add("eg");
	    add("er");
	    add("es");
	    add("et");
	    add("fi");
	    add("fr");
	    add("ga");
	    add("gb");
	    add("ge");
	    add("gh");
	    add("gm");
	    add("gn");
	    add("gq");
	    add("gr");
	    add("gt");
	    add("gw");
	    add("gy");
	    add("hn");
	    add("hr");
	    add("ht");
	    add("hu");
	    add("id");
	    add("ie");
	    add("il");
	    add("in");
	    add("iq");
	    add("ir");
	    add("is");
	    add("it");
	    add("jm");
	    add("jo");
	    add("jp");
	    add("ke");
	    add("kh");
	    add("kr");
	    add("kz");
	    add("la");
	    add("lb");
	    add("lk");
	    add("lr");
	    add("ls");
	    add("lt");
	    add("lv");
	    add("ly");
	    add("ma");
	    add("md");
	    add("me");
	    add("mg");
	    add("mk");
	    add("ml");
	    add("mm");
	    add("mn");
	    add("mr");
	    add("mu");
	    add("mw");
	    add("mx");
	    add("my");
	    add("mz");
	    add("na");
	    add("ne");
	    add("ng");
	    add("ni");
	    add("nl");
	    add("no");
	    add("np");
	    add("nz");
	    add("om");
	    add("pa");
	    add("pe");
	    add("pg");
	    add("ph");
	    add("pk");
	    add("pl");
	    add("pt");
	    add("py");
	    add("qa");
	    add("re");
	    add("ro");
	    add("rs");
	    add("ru");
	    add("rw");
	    add("sa");
	    add("sd");
	    add("se");
	    add("sg");
	    add("si");
	    add("sk");
	    add("sl");
	    add("sn");
	    add("so");
	    add("sr");
	    add("sv");
	    add("sy");
	    add("sz");
	    add("td");
	    add("tg");
	    add("th");
	    add("tj");
	    add("tm");
	    add("tn");
	    add("tr");
	    add("tw");
	    add("tz");
	    add("ua");
	    add("ug");
	    add("us");
	    add("uy");
	    add("uz");
	    add("ve");
	    add("vn");
	    add("ye");
	    add("za");
	    add("zm");
	    add("zw");
	}};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		super.onCreate(savedInstanceState);
        // The no-title request above has to come before this call.
        setContentView(getResourceId("layout/activity_country_list"));
	     
        LinearLayout list = (LinearLayout) findViewById(getResourceId("id/list"));
        
        list.removeAllViews();
        
        List<BasicNameValuePair> sortedNames = new ArrayList<BasicNameValuePair>();
        for(int i = 0; i < countryCodes.size(); i++)
        {
        	// Starts as the raw code, so a code without a string resource is shown and sorted as,
        	// e.g., "zw".
        	String countryName = countryCodes.get(i);
        	int id = getResourceId("string/country_"+countryCodes.get(i));
            // getIdentifier gives 0 for a missing resource, which keeps the fallback.
            if(id != 0){
            	countryName = getResources().getString(id);
            }
        	// The name holds the code that CountryItem stores; the value holds the text shown and
        	// sorted on.
        	sortedNames.add(new BasicNameValuePair(countryCodes.get(i), countryName));
        }

        // The sort follows the resource texts of the current locale rather than the codes, so a
        // row lands where its shown name falls.
        Collections.sort(sortedNames, new ValueComparator());
       
        for(int i = 0; i < sortedNames.size(); i++){
       	 CountryItem newCountry = new CountryItem(this);
       	 newCountry.setText(sortedNames.get(i).getValue());
       	 newCountry.setCountryCode(sortedNames.get(i).getName());
       	 list.addView(newCountry);
        }
    }
	
	/**
	 * Compares shown names ignoring case; since Collections.sort is stable, ties keep countryCodes
	 * order.
	 */
	class ValueComparator implements Comparator<BasicNameValuePair> {
		@Override
		public int compare(BasicNameValuePair a, BasicNameValuePair b) {
			return a.getValue().compareToIgnoreCase(b.getValue());
	    }
	}	
}
