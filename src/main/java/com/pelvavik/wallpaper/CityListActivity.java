/*
 * Lists the cities of the stored country as CityItem rows, sorted by name; tapping one saves it
 * and ends this screen. The static countryCities table feeds both this list and getLargestCity,
 * which FirstRunActivity uses as the default city when none is stored. onCreate reads the
 * "country" preference, falling back to "au", looks up that code's cities and adds one row per
 * city to the "id/list" container of the country-list layout.
 */
package com.pelvavik.wallpaper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CityListActivity extends Activity{
	/**
	 * Plain holder for a display name, time zone ID and coordinates; the float constructor
	 * arguments widen into the double fields.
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
	 * Resolves a "type/name" string such as "layout/activity_country_list" against this app's
	 * package. Resources.getIdentifier returns 0 when no such resource exists, and any thrown
	 * exception is printed and turned into -1.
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
	 * English names of each country's largest cities by population, largest first, keyed by the
	 * codes of CountryListActivity.countryCodes.
	 */
	static HashMap<String, String[]> countryCities = new HashMap<String, String[]>(){{
	    // Each array is ordered largest first, so index 0 is what getLargestCity returns. onCreate
	    // re-sorts by name for display, so this order only decides the default city.
	    put("ae", new String[]{"Dubai", "Abu Dhabi", "Sharjah"});
	    put("af", new String[]{"Kabul", "Kandahar", "Herat"});
	    put("al", new String[]{"Tirana", "Durres", "Vlore"});
	    put("am", new String[]{"Yerevan", "Gyumri", "Vanadzor"});
	    put("ao", new String[]{"Luanda", "Lubango", "Huambo"});
	    put("ar", new String[]{"Buenos Aires", "Cordoba", "Rosario"});
	    put("at", new String[]{"Vienna", "Graz", "Linz"});
	    put("au", new String[]{"Sydney", "Melbourne", "Brisbane"});
	    put("az", new String[]{"Baku", "Ganja", "Sumgait"});
	    put("ba", new String[]{"Sarajevo", "Banja Luka", "Tuzla"});
	    put("bd", new String[]{"Dhaka", "Chittagong", "Khulna"});
	    put("be", new String[]{"Brussels", "Antwerp", "Ghent"});
	    put("bf", new String[]{"Ouagadougou", "Bobo-Dioulasso", "Koudougou"});
	    put("bg", new String[]{"Sofia", "Plovdiv", "Varna"});
	    put("bh", new String[]{"Manama", "Riffa", "Muharraq"});
	    put("bi", new String[]{"Bujumbura", "Gitega", "Ngozi"});
	    put("bj", new String[]{"Cotonou", "Abomey-Calavi", "Porto-Novo"});
	    put("bo", new String[]{"Santa Cruz de la Sierra", "El Alto", "La Paz"});
	    put("br", new String[]{"Sao Paulo", "Rio de Janeiro", "Brasilia"});
	    put("bs", new String[]{"Nassau", "Freeport", "West End"});
	    put("bw", new String[]{"Gaborone", "Francistown", "Molepolole"});
	    put("by", new String[]{"Minsk", "Gomel", "Mogilev"});
	    put("ca", new String[]{"Toronto", "Montreal", "Calgary"});
	    put("cd", new String[]{"Kinshasa", "Lubumbashi", "Mbuji-Mayi"});
	    put("cf", new String[]{"Bangui", "Bimbo", "Berberati"});
	    put("cg", new String[]{"Brazzaville", "Pointe-Noire", "Dolisie"});
	    put("ch", new String[]{"Zurich", "Geneva", "Basel"});
	    put("ci", new String[]{"Abidjan", "Bouake", "Daloa"});
	    put("cl", new String[]{"Santiago", "Valparaiso", "Concepcion"});
	    put("cm", new String[]{"Yaounde", "Douala", "Garoua"});
	    put("cn", new String[]{"Shanghai", "Beijing", "Chongqing"});
	    put("co", new String[]{"Bogota", "Medellin", "Cali"});
	    put("cr", new String[]{"San Jose", "Alajuela", "Desamparados"});
	    put("cu", new String[]{"Havana", "Santiago de Cuba", "Camaguey"});
	    put("cv", new String[]{"Praia", "Mindelo", "Espargos"});
	    put("cy", new String[]{"Nicosia", "Limassol", "Larnaca"});
	    put("cz", new String[]{"Prague", "Brno", "Ostrava"});
	    put("de", new String[]{"Berlin", "Hamburg", "Munich"});
	    put("dj", new String[]{"Djibouti", "Ali Sabieh", "Dikhil"});
	    put("dk", new String[]{"Copenhagen", "Aarhus", "Odense"});
	    put("do", new String[]{"Santo Domingo", "Santiago de los Caballeros", "Santo Domingo Este"});
	    put("dz", new String[]{"Algiers", "Oran", "Constantine"});
	    put("ec", new String[]{"Guayaquil", "Quito", "Cuenca"});
	    put("ee", new String[]{"Tallinn", "Tartu", "Narva"});
	    put("eg", new String[]{"Cairo", "Alexandria", "Giza"});
	    put("er", new String[]{"Asmara", "Keren", "Massawa"});
	    put("es", new String[]{"Madrid", "Barcelona", "Valencia"});
	    put("et", new String[]{"Addis Ababa", "Dire Dawa", "Adama"});
	    put("fi", new String[]{"Helsinki", "Espoo", "Tampere"});
	    put("fr", new String[]{"Paris", "Marseille", "Lyon"});
	    put("ga", new String[]{"Libreville", "Port-Gentil", "Franceville"});
	    put("gb", new String[]{"London", "Birmingham", "Leeds"});
	    put("ge", new String[]{"Tbilisi", "Batumi", "Kutaisi"});
	    put("gh", new String[]{"Accra", "Kumasi", "Tamale"});
	    put("gm", new String[]{"Serekunda", "Brikama", "Bakau"});
	    put("gn", new String[]{"Conakry", "Nzerekore", "Kankan"});
	    put("gq", new String[]{"Bata", "Malabo", "Ebebiyin"});
	    put("gr", new String[]{"Athens", "Thessaloniki", "Patras"});
	    put("gt", new String[]{"Guatemala City", "Mixco", "Villa Nueva"});
	    put("gw", new String[]{"Bissau", "Bafata", "Gabu"});
	    put("gy", new String[]{"Georgetown", "Linden", "New Amsterdam"});
	    put("hn", new String[]{"Tegucigalpa", "San Pedro Sula", "Choloma"});
	    put("hr", new String[]{"Zagreb", "Split", "Rijeka"});
	    put("ht", new String[]{"Port-au-Prince", "Carrefour", "Delmas"});
	    put("hu", new String[]{"Budapest", "Debrecen", "Szeged"});
	    put("id", new String[]{"Jakarta", "Surabaya", "Bekasi"});
	    put("ie", new String[]{"Dublin", "Cork", "Limerick"});
	    put("il", new String[]{"Jerusalem", "Tel Aviv", "Haifa"});
	    put("in", new String[]{"Mumbai", "Delhi", "Bangalore"});
	    put("iq", new String[]{"Baghdad", "Basra", "Mosul"});
	    put("ir", new String[]{"Tehran", "Mashhad", "Isfahan"});
	    put("is", new String[]{"Reykjavik", "Kopavogur", "Hafnarfjordur"});
	    put("it", new String[]{"Rome", "Milan", "Naples"});
	    put("jm", new String[]{"Kingston", "Portmore", "Spanish Town"});
	    put("jo", new String[]{"Amman", "Zarqa", "Irbid"});
	    put("jp", new String[]{"Tokyo", "Yokohama", "Osaka"});
	    put("ke", new String[]{"Nairobi", "Mombasa", "Nakuru"});
	    put("kh", new String[]{"Phnom Penh", "Siem Reap", "Battambang"});
	    put("kr", new String[]{"Seoul", "Busan", "Incheon"});
	    put("kz", new String[]{"Almaty", "Astana", "Shymkent"});
	    put("la", new String[]{"Vientiane", "Pakse", "Savannakhet"});
	    put("lb", new String[]{"Beirut", "Tripoli", "Sidon"});
	    put("lk", new String[]{"Colombo", "Dehiwala-Mount Lavinia", "Moratuwa"});
	    put("lr", new String[]{"Monrovia", "Gbarnga", "Buchanan"});
	    put("ls", new String[]{"Maseru", "Teyateyaneng", "Mafeteng"});
	    put("lt", new String[]{"Vilnius", "Kaunas", "Klaipeda"});
	    put("lv", new String[]{"Riga", "Daugavpils", "Liepaja"});
	    put("ly", new String[]{"Tripoli", "Benghazi", "Misrata"});
	    put("ma", new String[]{"Casablanca", "Fez", "Tangier"});
	    put("md", new String[]{"Chisinau", "Tiraspol", "Balti"});
	    put("me", new String[]{"Podgorica", "Niksic", "Bar"});
	    put("mg", new String[]{"Antananarivo", "Toamasina", "Antsirabe"});
	    put("mk", new String[]{"Skopje", "Bitola", "Kumanovo"});
	    put("ml", new String[]{"Bamako", "Sikasso", "Koutiala"});
	    put("mm", new String[]{"Yangon", "Mandalay", "Naypyidaw"});
	    put("mn", new String[]{"Ulaanbaatar", "Erdenet", "Darkhan"});
	    put("mr", new String[]{"Nouakchott", "Nouadhibou", "Kiffa"});
	    put("mu", new String[]{"Port Louis", "Vacoas-Phoenix", "Beau Bassin-Rose Hill"});
	    put("mw", new String[]{"Lilongwe", "Blantyre", "Mzuzu"});
	    put("mx", new String[]{"Mexico City", "Tijuana", "Leon"});
	    put("my", new String[]{"Kuala Lumpur", "Kajang", "Seberang Perai"});
	    put("mz", new String[]{"Maputo", "Matola", "Nampula"});
	    put("na", new String[]{"Windhoek", "Rundu", "Walvis Bay"});
	    put("ne", new String[]{"Niamey", "Zinder", "Maradi"});
	    put("ng", new String[]{"Lagos", "Kano", "Ibadan"});
	    put("ni", new String[]{"Managua", "Leon", "Masaya"});
	    put("nl", new String[]{"Amsterdam", "Rotterdam", "The Hague"});
	    put("no", new String[]{"Oslo", "Bergen", "Trondheim"});
	    put("np", new String[]{"Kathmandu", "Pokhara", "Bharatpur"});
	    put("nz", new String[]{"Auckland", "Christchurch", "Wellington"});
	    put("om", new String[]{"Muscat", "Seeb", "Salalah"});
	    put("pa", new String[]{"Panama City", "San Miguelito", "Arraijan"});
	    put("pe", new String[]{"Lima", "Arequipa", "Trujillo"});
	    put("pg", new String[]{"Port Moresby", "Lae", "Mount Hagen"});
	    put("ph", new String[]{"Quezon City", "Manila", "Davao City"});
	    put("pk", new String[]{"Karachi", "Lahore", "Faisalabad"});
	    put("pl", new String[]{"Warsaw", "Krakow", "Wroclaw"});
	    put("pt", new String[]{"Lisbon", "Sintra", "Vila Nova de Gaia"});
	    put("py", new String[]{"Asuncion", "Ciudad del Este", "San Lorenzo"});
	    put("qa", new String[]{"Doha", "Al Rayyan", "Al Wakrah"});
	    put("re", new String[]{"Saint-Denis", "Saint-Paul", "Saint-Pierre"});
	    put("ro", new String[]{"Bucharest", "Cluj-Napoca", "Iasi"});
	    put("rs", new String[]{"Belgrade", "Novi Sad", "Nis"});
	    put("ru", new String[]{"Moscow", "Saint Petersburg", "Novosibirsk"});
	    put("rw", new String[]{"Kigali", "Rubavu", "Musanze"});
	    put("sa", new String[]{"Riyadh", "Jeddah", "Mecca"});
	    put("sd", new String[]{"Omdurman", "Khartoum", "Khartoum North"});
	    put("se", new String[]{"Stockholm", "Gothenburg", "Malmo"});
	    // One entry only, so this list shows a single row, and that city is also the default.
	    put("sg", new String[]{"Singapore"});
	    put("si", new String[]{"Ljubljana", "Maribor", "Kranj"});
	    put("sk", new String[]{"Bratislava", "Kosice", "Presov"});
	    put("sl", new String[]{"Freetown", "Kenema", "Bo"});
	    put("sn", new String[]{"Dakar", "Touba", "Thies"});
	    put("so", new String[]{"Mogadishu", "Hargeisa", "Bosaso"});
	    put("sr", new String[]{"Paramaribo", "Lelydorp", "Nieuw Nickerie"});
	    put("sv", new String[]{"San Salvador", "Soyapango", "Santa Ana"});
	    put("sy", new String[]{"Aleppo", "Damascus", "Homs"});
	    put("sz", new String[]{"Manzini", "Mbabane", "Nhlangano"});
	    put("td", new String[]{"N'Djamena", "Moundou", "Abeche"});
	    put("tg", new String[]{"Lome", "Sokode", "Kara"});
	    put("th", new String[]{"Bangkok", "Nonthaburi", "Pak Kret"});
	    put("tj", new String[]{"Dushanbe", "Khujand", "Bokhtar"});
	    put("tm", new String[]{"Ashgabat", "Turkmenabat", "Dashoguz"});
	    put("tn", new String[]{"Tunis", "Sfax", "Sousse"});
	    put("tr", new String[]{"Istanbul", "Ankara", "Izmir"});
	    put("tw", new String[]{"New Taipei", "Taichung", "Kaohsiung"});
	    put("tz", new String[]{"Dar es Salaam", "Mwanza", "Dodoma"});
	    put("ua", new String[]{"Kyiv", "Kharkiv", "Odesa"});
	    put("ug", new String[]{"Kampala", "Nansana", "Kira"});
	    put("us", new String[]{"New York", "Los Angeles", "Chicago"});
	    put("uy", new String[]{"Montevideo", "Salto", "Ciudad de la Costa"});
	    put("uz", new String[]{"Tashkent", "Namangan", "Samarkand"});
	    put("ve", new String[]{"Caracas", "Maracaibo", "Valencia"});
	    put("vn", new String[]{"Ho Chi Minh City", "Hanoi", "Haiphong"});
	    put("ye", new String[]{"Sanaa", "Aden", "Taiz"});
	    put("za", new String[]{"Johannesburg", "Cape Town", "Durban"});
	    put("zm", new String[]{"Lusaka", "Kitwe", "Ndola"});
	    put("zw", new String[]{"Harare", "Bulawayo", "Chitungwiza"});
	}};
		
	/**
	 * The country's largest city, or null for a code with no cities.
	 */
	public static String getLargestCity(String countryCode)
	{
		// A code that is not a key, including null, gets null from HashMap.get and so null here.
		// Every array shown has at least one city, so cities[0] exists for each key.
		String[] cities = countryCities.get(countryCode);
		return cities == null ? null : cities[0];
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		super.onCreate(savedInstanceState);
        // Reuses the country list layout; only its "id/list" container is filled here.
        setContentView(getResourceId("layout/activity_country_list"));
	     
        LinearLayout list = (LinearLayout) findViewById(getResourceId("id/list"));
        
        // Clears any children the layout brings, so only the generated rows remain.
        list.removeAllViews();
        
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // This is the key CountryItem writes. It is read each time the screen opens, so a country
        // picked just before already applies.
        String currentCountryCode = sharedPref.getString("country", null);
        // As on the first-run screen, no stored country means "au".
        if(currentCountryCode == null){
        	currentCountryCode = "au";
        }
        
        // Name and value are both the city name, so the code CityItem stores is the shown name.
        // For "au" the pairs are (Sydney,Sydney), (Melbourne,Melbourne) and (Brisbane,Brisbane).
        List<BasicNameValuePair> sortedNames = new ArrayList<BasicNameValuePair>();
        String[] cities = countryCities.get(currentCountryCode);
        // A stored code with no entry leaves the list empty.
        if(cities != null){
        	for(String city : cities){
        		sortedNames.add(new BasicNameValuePair(city, city));
        	}
        }
        // A case-insensitive sort by value turns the "au" example into Brisbane, Melbourne,
        // Sydney, so display order is alphabetical rather than by size.
        Collections.sort(sortedNames, new ValueComparator());
        
        // Each row gets the pair's value as its label and the pair's name as its code.
        for(int i = 0; i < sortedNames.size(); i++){
        	CityItem newCity = new CityItem(this);
        	newCity.setText(sortedNames.get(i).getValue());
        	newCity.setCityCode(sortedNames.get(i).getName());
        	list.addView(newCity);
        }
    }
	
	/**
	 * Orders pairs by value text ignoring case, so "cairo" and "Cairo" compare equal.
	 * Collections.sort is stable and keeps such ties in input order.
	 */
	class ValueComparator implements Comparator<BasicNameValuePair> {
		@Override
		public int compare(BasicNameValuePair a, BasicNameValuePair b) {
			return a.getValue().compareToIgnoreCase(b.getValue());
	    }
	}	
}
