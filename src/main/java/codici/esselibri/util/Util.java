/*
 * Gathers helpers used across the app. A lazily created singleton keeps a Context to show short
 * Toasts and to cut an article number out of an id string; everything else is static. filtra and
 * evidenzia search HTML case-insensitively and skip matches that sit inside tags or entities, and
 * evidenzia wraps each kept match in a yellow span. color and colors turn an RRGGBB hex string
 * into a darker/original color pair. format splits and rebuilds numeric article ids with help from
 * numbers for Roman conversion. parse turns typed references such as "art. 5 bis" into that same
 * id layout, using numbers and format.
 */
package codici.esselibri.util;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

public class Util {

	private static final String TAG = Util.class.getName();
	
	private Context context;

	private static Util instance = null;

	private Util(Context context) {
		this.context = context;
	}

	/**
	 * The Context from the first call is the one kept; every later call returns that instance and
	 * ignores its argument.
	 */
	public static Util getInstance(Context context) {
		if (instance == null)
			instance = new Util(context);
		return instance;
	}
	/**
	 * Mostra un breve messaggio (Toast)
	 * 
	 * @param message
	 */
	public void alert(String message) {
		int duration = Toast.LENGTH_SHORT;
		Toast.makeText(context, message, duration).show();
	}
	
	/**
	 * Ricava il numero dell'articolo dalle ultime cifre del codice articolo.
	 */
	public int getRealArtId(String artid){
		// Keeps five characters: it takes the last seven and drops the final two. For example,
		// "1234567890" gives "4567890", then "45678", then 45678. Input shorter than seven
		// characters throws StringIndexOutOfBoundsException, and a null artid becomes "null",
		// which is too short.
		String tmp = "" + artid;
		tmp = tmp.substring(tmp.length()-7, tmp.length());
		String artnum = tmp.substring(0,tmp.length()-2);
		return Integer.parseInt(artnum);
 	}
	

	/**
	 * Controlla se la stringa da cercare c'e' anche fuori dai tag
	 * 
	 * @param testoHtml
	 * @param searchText
	 * @return
	 */
	public static boolean filtra(String testoHtml, String searchText) {

		// chiudo turns true at the first match that lies outside tags and entities, which also
		// ends the loop. It stays false once indexOf runs out of matches.
		boolean chiudo = false;
		String s = testoHtml.toLowerCase();
		String s1 = searchText.toLowerCase();
		
		int index = 0;

		while(true) {
			index = s.indexOf(s1, index);
			if(index != -1) {
			
			    int indexAmpersandBefore = -1;
				int indexGreaterBefore = -1;
				int indexLessBefore = -1;
				int indexSemicolonAfter = -1;
			    // These backward scans find the nearest '&', '>' and '<' before the match, or -1
			    // if there is none. Comparing the last '>' with the last '<' tells whether the
			    // match sits in text or inside a tag.
			    for(int i=index-1; i!=-1; i--) {
			        if(s.charAt(i) == '&') {
			            indexAmpersandBefore = i;
			            break;
			        }
			    }
			    for(int i=index-1; i!=-1; i--) {
			        if(s.charAt(i) == '>') {
			            indexGreaterBefore = i;
			            break;
			        }
			    }
			    for(int i=index-1; i!=-1; i--) {
			        if(s.charAt(i) == '<') {
			            indexLessBefore = i;
			            break;
			        }
			    }
			    // look out for a semicolon denoting the end of the HTML entity
			    if(indexAmpersandBefore != -1) {
			        indexSemicolonAfter = s.indexOf(';', indexAmpersandBefore + s1.length());
			    }
			    int indexGreaterAfter = s.indexOf('>', index + s1.length());
			    int indexLessAfter = s.indexOf('<', index + s1.length());
			    // re-assign indexes to the string length when they are equals to -1
			    if(indexSemicolonAfter == -1) {
			        // A missing forward delimiter counts as the end of the text, so that it can
			        // still be compared with the other forward positions.
			        indexSemicolonAfter = s.length();
			    }
			    if(indexGreaterAfter == -1) {
			        indexGreaterAfter = s.length();
			    }
			    if(indexLessAfter == -1) {
			        indexLessAfter = s.length();
			    }

			    // check if indexGreaterBefore > indexLessBefore or viceversa
			    if(indexGreaterBefore > indexLessBefore) {
			    	// For text after a tag, the match is skipped only if an '&' lies between that
			    	// '>' and the match, and a ';' closes at or after the match's end, before the
			    	// next '<'. Example: in "<p>&amp;</p>" with search "amp", the match is at 4,
			    	// '&' at 3, '>' at 2, ';' at 7 and the next '<' at 8, so it is skipped.
			    	if(indexAmpersandBefore < index && indexSemicolonAfter >= (index+s1.length()) && indexAmpersandBefore > indexGreaterBefore && indexSemicolonAfter < indexLessAfter) {
			    		// the string to find is included in an HTML entity
			    		index += s1.length();
			    		continue;
			    	}
			    } else if(index > indexGreaterBefore && indexGreaterBefore < indexLessBefore) {
			    	// the string to find is included in an HTML tag
			    	index += s1.length();
			    	// Reached when the last '<' is after the last '>'. In "<b class='x'>x</b>"
			    	// with search "x", the x at 10 follows '<' at 0 and is skipped, while the x at
			    	// 13 follows '>' at 12 and counts. If neither '<' nor '>' precedes the match,
			    	// both are -1, no branch runs and the match counts.
			    	continue;
			    }
			    // and this is the case you found a "valid" string matching
			    chiudo = true;
			    break;
			} else {
				break;
			}
		}

		return chiudo;
	}
	
	/**
	 * Evidenzia le occorrenze della stringa da cercare che si trovano fuori dai tag
	 * 
	 * @param testoHtml
	 * @param searchText
	 * @return il testo con le occorrenze evidenziate
	 */
	public static String evidenzia(String testoHtml, String searchText) {

		String testoHtmlOrig = testoHtml;
		String s = testoHtml.toLowerCase();
		String s1 = searchText.toLowerCase();

		// indexOf finds an empty string at every position, so the text is returned untouched
		// instead.
		if(s1.length() == 0) {
			return testoHtmlOrig;
		}

		int index = 0;

		while(index != -1) {
			index = s.indexOf(s1, index);
			if(index != -1) {
			
			    int indexAmpersandBefore = -1;
				int indexGreaterBefore = -1;
				int indexLessBefore = -1;
				int indexSemicolonAfter = -1;
			    // The match is classified exactly as in filtra: nearest '&', '>' and '<' before
			    // it, and ';', '>' and '<' after it.
			    for(int i=index-1; i!=-1; i--) {
			        if(s.charAt(i) == '&') {
			            indexAmpersandBefore = i;
			            break;
			        }
			    }
			    for(int i=index-1; i!=-1; i--) {
			        if(s.charAt(i) == '>') {
			            indexGreaterBefore = i;
			            break;
			        }
			    }
			    for(int i=index-1; i!=-1; i--) {
			        if(s.charAt(i) == '<') {
			            indexLessBefore = i;
			            break;
			        }
			    }
			    // look out for a semicolon denoting the end of the HTML entity
			    if(indexAmpersandBefore != -1) {
			        indexSemicolonAfter = s.indexOf(';', indexAmpersandBefore + s1.length());
			    }
			    int indexGreaterAfter = s.indexOf('>', index + s1.length());
			    int indexLessAfter = s.indexOf('<', index + s1.length());
			    // re-assign indexes to the string length when they are equals to -1
			    if(indexSemicolonAfter == -1) {
			        indexSemicolonAfter = s.length();
			    }
			    if(indexGreaterAfter == -1) {
			        indexGreaterAfter = s.length();
			    }
			    if(indexLessAfter == -1) {
			        indexLessAfter = s.length();
			    }

			    String searchTextResult = "";

			    // check if indexGreaterBefore > indexLessBefore or viceversa
			    if(indexGreaterBefore > indexLessBefore) {
			    	if(indexAmpersandBefore < index && indexSemicolonAfter >= (index+s1.length()) && indexAmpersandBefore > indexGreaterBefore && indexSemicolonAfter < indexLessAfter) {
			    		// the string to find is included in an HTML entity
			    		index += s1.length();
			    		continue;
			    	}
			    } else if(index > indexGreaterBefore && indexGreaterBefore < indexLessBefore) {
			    	// the string to find is included in an HTML tag
			    	index += s1.length();
			    	continue;
			    }

			    // and this is the case you found a "valid" string matching
			    String testoBefore = testoHtmlOrig.substring(0,index);
			    // The pieces come from testoHtmlOrig, so the highlighted text keeps its original
			    // case even though matching ignored case.
			    searchTextResult = testoHtmlOrig.substring(index, index+s1.length());
			    String testoAfter = testoHtmlOrig.substring(index+s1.length());
			    testoHtmlOrig = testoBefore + "<span style='background-color: yellow'>" + searchTextResult + "</span>" + testoAfter;
			    // s is rebuilt so that its indices stay aligned with testoHtmlOrig for the next
			    // indexOf. The opening tag is 39 characters and the closing tag is 7, which is
			    // where the 46 in the next step comes from. Jumping past the whole span stops
			    // words in the markup, such as "span" or "yellow", from being matched. Example:
			    // "ab" highlighted at 0 resumes the search at 48.
			    s = (testoBefore + "<span style='background-color: yellow'>" + s1 + "</span>" + testoAfter).toLowerCase();

			    // skip the occurrence and the 46 characters of the inserted span markup
			    index += (46 + s1.length());
			}
		}

		// Returns the input unchanged when no match survives the tag and entity checks.
		return testoHtmlOrig;
	}
	
	
	
	public static final class color{
		/**
		 * Reads the first six characters as RR, GG and BB hex with no leading '#'. It returns
		 * {each channel scaled by 0.8 and truncated, the original}, both built as opaque ARGB
		 * ints. Example: "ff8000" gives 0xffcc6600 and 0xffff8000. Input shorter than six
		 * characters throws StringIndexOutOfBoundsException, and non-hex input throws
		 * NumberFormatException.
		 */
		public static int[] createGradientComponents(String flatColor) throws Exception
	    {
	        String[] components = { flatColor.substring(0, 2), flatColor.substring(2, 4), 
	            flatColor.substring(4, 6), "ff" };
	        int r= Integer.parseInt(components[0], 16);
	        int g= Integer.parseInt(components[1], 16);
	        int b= Integer.parseInt(components[2], 16);
			int[] tmp= { r, g, b};

	        // colore scurito all'80%
	        double dr = r * 0.8;
			double dg = g * 0.8;
			double db = b * 0.8;
			r = (int) dr;
			g = (int) dg;
			b = (int) db;
	        int[] ret = {Color.rgb(r, g, b),Color.rgb(tmp[0], tmp[1], tmp[2])};

	        return ret;
	    }
	}
	
	public static final class colors {
		/**
		 * Computes the same pair as color.createGradientComponents and also logs both results in
		 * hex.
		 */
		public static int[] createGradientComponents(String flatColor) throws Exception
	    {
	        String[] components = { flatColor.substring(0, 2), flatColor.substring(2, 4), 
	            flatColor.substring(4, 6), "ff" };
	        int r= Integer.parseInt(components[0], 16);
	        int g= Integer.parseInt(components[1], 16);
	        int b= Integer.parseInt(components[2], 16);
			int[] tmp= { r, g, b};

	        // colore scurito all'80%
	        double dr = r * 0.8;
			double dg = g * 0.8;
			double db = b * 0.8;
			r = (int) dr;
			g = (int) dg;
			b = (int) db;
	        int[] ret = {Color.rgb(r, g, b),Color.rgb(tmp[0], tmp[1], tmp[2])};
	        Log.d(TAG, "hex ret: "+Integer.toHexString(ret[0]) + " ; " + Integer.toHexString(ret[1]));
	        return ret;
	    }
	}
	
	public static final class format {
		
		/**
		 * Maps two-digit suffix codes to Latin ordinal words. "00" and "01" both map to the empty
		 * string, and codes above "20" are absent, so get returns null for them.
		 */
		public static final HashMap<String,String> numToSubMap = new HashMap<String,String>() {
	        private static final long serialVersionUID = 1L;
	        {
	            put("00", "");
	            put("01", "");
	            put("02", "bis");
	            put("03", "ter");
	            put("04", "quater");
	            put("05", "quinquies");
	            put("06", "sexies");
	            put("07", "septies");
	            put("08", "octies");
	            put("09", "novies");
	            put("10", "decies");
	            put("11", "undecies");
	            put("12", "duodecies");
	            put("13", "ter decies");
	            put("14", "quater decies");
	            put("15", "quinquies decies");
	            put("16", "sexies decies");
	            put("17", "septies decies");
	            put("18", "duodevicies");
	            put("19", "undevicies");
	            put("20", "vicies");
	     }};
		 
		 /**
		  * The key "" is put twice, so the second put wins and "" maps to "01".
		  */
		 public static final HashMap<String,String> subToNumMap = new HashMap<String,String>() {
		        private static final long serialVersionUID = 1L;
		        {
		            put("", "00");
		            put("", "01");
		            put("bis", "02");
		            put("ter", "03");
		            put("quater", "04");
		            put("quinquies", "05");
		            put("sexies", "06");
		            put("septies", "07");
		            put("octies", "08");
		            put("novies","09");
		            put("decies", "10");
		            put("undecies", "11");
		            put("duodecies", "12");
		            put("ter decies", "13");
		            put("quater decies", "14");
		            put("quinquies decies", "15");
		            put("sexies decies", "16");
		            put("septies decies", "17");
		            put("duodevicies", "18");
		            put("undevicies", "19");
		            put("vicies", "20");
		 }};
		 
		 /**
		  * The letter codes skip "10", so "j" is "11" and "z" is "27"; get("10") returns null.
		  */
		 public static final HashMap<String,String> numToCharMap = new HashMap<String,String>() {
		        private static final long serialVersionUID = 1L;
		        {
		            put("00", "");
		            put("01", "a");
		            put("02", "b");
		            put("03", "c");
		            put("04", "d");
		            put("05", "e");
		            put("06", "f");
		            put("07", "g");
		            put("08", "h");
		            put("09", "i");
		            put("11", "j");
		            put("12", "k");
		            put("13", "l");
		            put("14", "m");
		            put("15", "n");
		            put("16", "o");
		            put("17", "p");
		            put("18", "q");
		            put("19", "r");
		            put("20", "s");
		            put("21", "t");
		            put("22", "u");
		            put("23", "v");
		            put("24", "w");
		            put("25", "x");
		            put("26", "y");
		            put("27", "z");
		 }};
		 
		 /**
		  * Inverse of numToCharMap, used by parse to encode a final letter; "" maps to "00".
		  */
		 public static final HashMap<String,String> charToNumMap = new HashMap<String,String>() { {
		            put("", "00");
		            put("a", "01");
		            put("b", "02");
		            put("c", "03");
		            put("d", "04");
		            put("e", "05");
		            put("f", "06");
		            put("g", "07");
		            put("h", "08");
		            put("i", "09");
		            put("j", "11");
		            put("k", "12");
		            put("l", "13");
		            put("m", "14");
		            put("n", "15");
		            put("o", "16");
		            put("p", "17");
		            put("q", "18");
		            put("r", "19");
		            put("s", "20");
		            put("t", "21");
		            put("u", "22");
		            put("v", "23");
		            put("w", "24");
		            put("x", "25");
		            put("y", "26");
		            put("z", "27");
		        }};
		
		 /**
		  * Splits the decimal id from the right into fixed fields. The last 13 digits are aaaaa
		  * (5), bb (2), ll (2), r (1), v (1) and pp (2), and whatever comes before them is ccccc.
		  * An id of 13 digits or fewer leaves every field as "".
		  */
		 private static HashMap<String, String> splitAndParseRawArtid(String rawArtid){
				HashMap<String,String> artid = new  HashMap<String,String>();
				String tmp = "" +rawArtid.trim();
			
				String ccccc = "";
				String aaaaa = "";
				String bb = "";
				String ll = "";
				String r = "";
				String v = "";
				String pp = "";
				
				if(tmp.length() > 13){
					ccccc = tmp.substring(0,tmp.length()-13);
					tmp = tmp.substring(tmp.length()-13,tmp.length());
					aaaaa = tmp.substring(0,tmp.length()-8);
					bb = tmp.substring(tmp.length()-8,tmp.length()-6);
					ll = tmp.substring(tmp.length()-6,tmp.length()-4);
					r = tmp.substring(tmp.length()-4,tmp.length()-3);
					v = tmp.substring(tmp.length()-3,tmp.length()-2);
					pp = tmp.substring(tmp.length()-2);
					
					// When r is "0" the number is shown in Roman; otherwise it is shown in decimal
					// without leading zeros. aaaaa "00005" becomes "V" or "5". A zero number with
					// r "0" becomes null, because toRoman rejects 0.
					if(r.equalsIgnoreCase("0")){
						aaaaa = numbers.toRoman(Integer.parseInt(aaaaa));
					}else{
						aaaaa = ""+Integer.parseInt(aaaaa);
					}
					// bb and ll come back as words or letters, or null for codes the maps lack.
					// For example, "02" becomes "bis" and "01" becomes "a".
					bb = numToSubMap.get(bb);
					ll = numToCharMap.get(ll);
				}
				artid.put("ccccc", ccccc);
				artid.put("aaaaa", aaaaa);
				artid.put("bb", bb);
				artid.put("ll", ll);
				artid.put("r", r);
				artid.put("v", v);
				artid.put("pp", pp);
				
				return artid;
			}
			
			/**
			 * @param artid
			 * @return  -> mappa strutturata in cui la chiave e' il tipo di campo, il value corrispettivo
			 */
			public static HashMap<String,String> parseArtId(long artid){
				// Example: 120000502011000 gives ccccc "12", aaaaa "5", bb "bis", ll "a", r "1", v
				// "0" and pp "00".
				return splitAndParseRawArtid(""+artid);
			}
			
			/**
			 * @param parts parti da comporre
			 * @return
			 */
			public static long composeArtid(HashMap<String,String> parts){
				// The parts must be numeric strings, such as bb "02" rather than "bis", because
				// the result goes through Long.parseLong. A missing aaaaa, bb, ll or pp key throws
				// NullPointerException.
				String ccccc = parts.get("ccccc");
				String aaaaa = parts.get("aaaaa");
				String bb = parts.get("bb");
				String ll = parts.get("ll");
				String r = parts.get("r");
				String v = parts.get("v");
				String pp = parts.get("pp");
				
				int lenght = aaaaa.length();
				// Left-pads with zeros to the fixed widths (aaaaa 5, bb/ll/pp 2); longer values
				// are kept whole. Example: aaaaa "5" becomes "00005".
				while(lenght <5){  //check format
					aaaaa = "0"+aaaaa;
					lenght = aaaaa.length();
				}
				
				lenght = bb.length();
				while(lenght <2){
					bb = "0"+bb;
					lenght = bb.length();
				}
				lenght = ll.length();
				while(lenght <2){
					ll = "0"+ll;
					lenght = ll.length();
				}
				
				lenght = pp.length();
				while(lenght <2){
					pp = "0"+pp;
					lenght = pp.length();
				}
				
				// Example: ccccc "12", aaaaa "5", bb "2", ll "1", r "1", v "0" and pp "0" give
				// 120000502011000. More than 19 digits in total always throws
				// NumberFormatException.
				return Long.parseLong(ccccc + aaaaa + bb +ll  + r + v + pp) ;
			}
			
	/**
	 * Parses the whole string as an int, unlike the instance getRealArtId, which takes five
	 * characters near the end.
	 */
	public static int getRealArtId(String artid) {
		return Integer.parseInt(artid);
	}
	}
	
	
	/**
	 * Utilities per numeri romani e arabici
	 */
	public static final class numbers{
		
		 /**
		     * Check if argument param is valid Arabic number.
		     *
		     * @param String x: Integer number as string to check
		     * @return boolean
		     */
		    public static boolean isValidArabic(String x) {
		        // check if x does have integer format
		        boolean is_number = true;
		            // This loop accepts only digits, so signs and spaces fail. An empty string
		            // passes it, but parseInt("") then throws, and the catch returns false.
		            for (int k=0; k < x.length(); k++){
		                if(!Character.isDigit(x.charAt(k))) {
		                    is_number = false;
		                    break;
		                }

		            }

		        if(is_number) {
		            try {
		                // A digit run too long for an int throws here and yields false. Otherwise
		                // only 1 to 3999 is accepted, the range toRoman can write.
		                int test = Integer.parseInt(x);
		                if ((test <=3999) && (test >=1)) {
		                    return true;
		                } else {
		                    return false;
		                }
		            } catch (Exception e) {
		                return false;
		            }
		        } else {
		            return false;
		        }
		    }

		    /**
		     * Check if argument param is valid Arabic number.
		     *
		     * @param int x: Integer number to check
		     * @return boolean
		     */
		    public static boolean isValidArabic(int x) {
		        // check if x does have integer format
		        boolean is_number = true;
		        // A negative value turns into text with '-', which fails the digit check. In
		        // effect only 1 to 3999 passes.
		        String num = String.valueOf(x);
		            for (int k=0; k < num.length(); k++){
		                if(!Character.isDigit(num.charAt(k))) {
		                    is_number = false;
		                    break;
		                }
		            }

		        if(is_number) {
		                if ((x <=3999) && (x >=1)) {
		                    return true;
		                } else {
		                    return false;
		                }
		        } else {
		            return false;
		        }
		    }



		    /**
		     * Check if argument param is valid Roman number.
		     *
		     * @param String num: Roman number as string to check
		     * @return boolean
		     */
		    public static boolean isValidRoman(String num) {
		        String s = num.toUpperCase();
		        boolean is_roman = true;

		        // Checks only the alphabet (I, V, X, L, C, D, M in any case), not the order.
		        // "IIII" passes, and so does the empty string.
		        for (int k=0; k < s.length(); k++){
		            if((s.charAt(k) != 'I') && (s.charAt(k) != 'V') &&
		                (s.charAt(k) != 'X') && (s.charAt(k) != 'L') &&
		                (s.charAt(k) != 'C') && (s.charAt(k) != 'D') &&
		                (s.charAt(k) != 'M')) {
		                is_roman = false;
		                break;
		            }
		        }
		        return is_roman;
		    }

		    /**
		     * Convert Integer numbers of the Arabic numeral system to Roman numerals.
		     *
		     * @param int num: Arabic number to be converted
		     * @return String: numeral in the Roman numeral system
		     */
		    public static String toRoman (int num) {
		        if(isValidArabic(num)){
		            String Roman = "";
		            String [] onesArray = {"I","II","III","IV","V","VI","VII","VIII","IX"};
		            String [] tensArray = {"X","XX","XXX","XL","L","LX","LXX","LXXX","XC"};
		            String [] hundredsArray = {"C","CC","CCC","CD","D","DC","DCC","DCCC","CM"};

		            // Peels decimal digits off from the right. Example: 1994 gives ones 4, tens 9,
		            // hundreds 9 and thousands 1, which builds "M", "CM", "XC", "IV" into
		            // "MCMXCIV". Values outside 1 to 3999 return null.
		            int ones = num % 10;
		            int tensAndAbove = (num-ones)/10;
		            int tens = tensAndAbove % 10;
		            int hundredsAndAbove = (tensAndAbove -tens)/10;
		            int hundreds = hundredsAndAbove % 10;
		            int thousands = (hundredsAndAbove - hundreds)/10;

		            for(int m = 0; m < thousands; m++)
		                Roman += "M";
		            if(hundreds >= 1)
		                Roman += hundredsArray[hundreds-1];
		            if(tens >= 1)
		                Roman += tensArray[tens-1];
		            if(ones >= 1)
		                Roman += onesArray[ones-1];
		            return Roman;
		        } else  {
		            return null;
		        }
		    }

		    /**
		     * Convert Roman numerals to Arabic numeral system
		     *
		     * @param String num: Roman number as string to check
		     * @return String: Arabic number in Arabic numeral system
		     */
		    public static String toArabic (String s) {
		        String s1 = s.toUpperCase();
		        if (isValidRoman(s1)){
		            int Arabic = 0;
		            int last_digit = 0;
		            int current_digit = 0;

		            for(int i = 0; i < s1.length(); i++) {
		                if(s1.charAt(i) == 'I')
		                    current_digit =1;
		                if(s1.charAt(i) == 'V')
		                    current_digit =5;
		                if(s1.charAt(i) == 'X')
		                    current_digit =10;
		                if(s1.charAt(i) == 'L')
		                    current_digit =50;
		                if(s1.charAt(i) == 'C')
		                    current_digit =100;
		                if(s1.charAt(i) == 'D')
		                    current_digit = 500;
		                if(s1.charAt(i) == 'M')
		                    current_digit = 1000;

		                // When a symbol is larger than the previous one, that previous value was
		                // already added, so it is taken back out and the difference is added
		                // instead. Example: "XIV" runs 10, then 11, then 11 - 1 + 4 = 14.
		                if((last_digit < current_digit) && (last_digit != 0)) {
		                    current_digit -=  last_digit;
		                    Arabic -= last_digit;
		                    Arabic += current_digit;
		                    last_digit = current_digit;
		                    current_digit = 0;
		                } else {

		                    last_digit = current_digit;
		                    Arabic += last_digit;
		                    last_digit = current_digit;
		                    current_digit = 0;
		                }
		            }
		            // An empty input never enters the loop and returns "0". Input with other
		            // letters returns null.
		            return String.valueOf(Arabic);
		        } else {
		            return null;
		        }
		    }
	}
	
	
	public static final class parse {
		/**
		 * Restituisce un artid (long) a partire da una stringa (tipicamente digitata dall'utente)
		 */
		public static long parsaStringaUtente(String s, int legid) {

			// elimina i caratteri iniziali finche' non trova una cifra araba o romana
	         
	    boolean isArabic = false;
	    boolean isRoman = false;
	        
	    // Input made only of whitespace returns -2. The empty string does not match {1,}, reaches
	    // the loop below with nothing in c, and returns -1.
	    if (!s.matches("[\\s]{1,}")) // non era vuoto

	        {
	    			// Dots and spaces are removed, so "art. 5 bis" becomes "art5bis".
	    			String c = s.trim().replace(".","").replace(" ","").toLowerCase();
		            int i=0;
	        	    while (!isRoman && !isArabic && c.length() != 0)
	        	    {
	        	    // Any leading character that is not a letter or digit, here or after letters
	        	    // are dropped, ends parsing with -1. Example: "art-5" fails at '-'.
	        	    if (!c.matches("^[A-Za-z0-9].*")) 
	        	       return -1;
	        	    	// The number starts at the first digit or at the first Roman letter. Other
	        	    	// letters are dropped one by one, so "art5bis" loses a, r and t and is
	        	    	// read as Arabic from '5'.
	        	    	if (String.valueOf(c.charAt(0)).matches("[0-9]")) {
		         	        isArabic = true;
		        	    }else if (String.valueOf(c.charAt(0)).matches("[i,v,x,l,c,d,m]")) {
		                    isRoman = true;
		                }else{
		                	c = c.substring(1,c.length());
		                }
		                i+=1;
	        	    }
	            
	         // numero dell'articolo
	         
	            String AAAAA = "";
	            String R = "";
	            
	        if (isArabic) {
	        	 // R "1" marks a decimal number, matching splitAndParseRawArtid, which shows Roman
	        	 // only for "0".
	        	 R = "1";
	        	    boolean esc = false;
	        	    while (!esc &&  c.length() != 0 && String.valueOf(c.charAt(0)).matches("[0-9]"))    
	        	    {          	        		    	    	   
	        	    	AAAAA += c.charAt(0);
                        c = c.substring(1,c.length());	        	    	
	        	    }
	 
	            
	        } 
	        else if (isRoman)
	        {
	        	// With R "0", "xivter" collects "xiv", stops at 't', and toArabic turns it into
	        	// "14".
	        	R = "0";
	        	boolean esc = false;
	    	    // A suffix that begins with a Roman letter (decies) ends the number.
	    	    while (!esc && c.length() != 0 && String.valueOf(c.charAt(0)).matches("[ivxlcdm]") && !c.startsWith("decies"))    
	    	    {
	    	    AAAAA += c.charAt(0);
	            c = c.substring(1,c.length());
	    	    }

	        	// All the collected characters are Roman letters, so toArabic returns digits here,
	        	// not null.
	        	AAAAA = numbers.toArabic(AAAAA.toUpperCase());
	        	
	        } 
	        else
	        {
	        	return -1;
	        }
	            
	            
	        while (AAAAA.length() < 5)
	        {
	        // Adding the int 0 to a String concatenates, so this prepends '0' until there are five
	        // digits. "14" becomes "00014".
	        AAAAA = 0+AAAAA; 
	        
	        }

	            String BB = "";
	            String LL = "";
	            // V and PP are always "0" and "00" in ids built here.
	            String V = "0";
	            String PP = "00";
	            String result = "";
	            
	            // suffisso latino (bis, ter, ...)

	            if (c.startsWith("bis"))
	            {
	            BB = "02";
	            c = c.substring(3, c.length());
	            }
	            else if (c.startsWith("ter"))
	            {
	            BB = "03"; 
            	c = c.substring(3, c.length());
	            }
	            else if (c.startsWith("quater"))
	            {
		        BB = "04"; 
		        c = c.substring(6, c.length());
	            }
	            else if (c.startsWith("quinquies"))
	            {
			    BB = "05"; 
			    c = c.substring(9, c.length());
	            }
	            else if (c.startsWith("sexies"))
	            {
				BB = "06"; 
				c = c.substring(6, c.length());
	            }
	            else if (c.startsWith("septies"))
	            {
					BB = "07"; 
					c = c.substring(7, c.length());
	            }
	            else if (c.startsWith("octies"))
	            {
						BB = "08"; 
						c = c.substring(6, c.length());
	            }
	            else if (c.startsWith("novies"))
	            {
						BB = "09"; 
						c = c.substring(6, c.length());
	            }
	            else if (c.startsWith("decies"))
	            {
						BB = "10"; 
						c = c.substring(6, c.length());
	            }
	            else {
                  // With no recognised suffix, BB is "01", while the layout keeps "00" unused
                  // here. Only suffixes up to decies are recognised.
                  BB = "01";
	            }

	            // lettera finale
	            
	    if (c.length() != 0 && String.valueOf(c.charAt(0)).matches("[a-z]")) {

					// Only the first remaining letter is encoded. "12a" gives LL "01" and "5j"
					// gives "11", because the map skips "10".
					String c1 = String.valueOf(c.charAt(0));
					LL = format.charToNumMap.get(c1);
					
					} else {
					 LL = "00";
	            }

				// The fields follow splitAndParseRawArtid's layout with legid in front. Example:
				// legid 12 and "art. 5 bis" give "12" + "00005" + "02" + "00" + "1" + "0" + "00",
				// which is 120000502001000.
				result = ""+legid+AAAAA+BB+LL+R+V+PP;

		    return Long.parseLong(result);
	            
	    }
	    else
	    {
	    	return -2;
	    }
		}
	}
}
