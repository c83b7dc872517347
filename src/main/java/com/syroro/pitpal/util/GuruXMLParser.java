/*
 * Polls a network temperature controller chosen by configMap's temp_control and returns its pit
 * reading and three food probe readings. For BBQ Guru Wifi, loadDeviceData fetches status.xml
 * through getDataFromController, parses it with getDomElement, and reads each tag through getValue
 * and getElementValue, converting to Celsius when asked. For Stoker Wifi it fetches stoker.json
 * and matches sensors to the probe names in configMap with pullJSONTemp. Each request opens and
 * shuts down its own HTTP client.
 */
package com.syroro.pitpal.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GuruXMLParser {

	public static final String ROOT_NODE = "nutcstatus";
	
	public static final String COOK_TEMP = "COOK_TEMP";
	public static final String FOOD1_TEMP = "FOOD1_TEMP";
	public static final String FOOD2_TEMP = "FOOD2_TEMP";
	public static final String FOOD3_TEMP = "FOOD3_TEMP";
		
	/**
	 * Returns all four temperature keys on success and only CONN_ERROR if any step throws, because
	 * the puts come after every read. Any other temp_control value gives an empty map.
	 */
	public HashMap<String, String> loadDeviceData(HashMap<String, String> configMap){
		// Making HTTP request
		HashMap<String, String> guruMap = new HashMap<String, String>();
		if(TextUtils.equals(configMap.get("temp_control"), "BBQ Guru Wifi")){
			try {
				// Only the value "C" switches the XML readings to Celsius; anything else returns
				// the controller's raw text.
				String degreeUnit = configMap.get("degree_units");
				String xml = getDataFromController("http://"+configMap.get("ip_address")+"/status.xml", configMap);
				// getDomElement returns null on a parse failure, so the next line then throws and
				// the catch reports CONN_ERROR.
				Document mDoc = getDomElement(xml);
				
				// Takes the document's first child as the root element; a comment or processing
				// instruction ahead of it would fail the cast and also end in CONN_ERROR.
				Element c = (Element) mDoc.getFirstChild();
				// Pulling items from the array
				String cookTemp = getValue(c, COOK_TEMP, degreeUnit);
				String food1Temp = getValue(c, FOOD1_TEMP, degreeUnit);
				String food2Temp = getValue(c, FOOD2_TEMP, degreeUnit);
				String food3Temp = getValue(c, FOOD3_TEMP, degreeUnit);
	
				guruMap.put(COOK_TEMP, cookTemp);
				guruMap.put(FOOD1_TEMP, food1Temp);
				guruMap.put(FOOD2_TEMP, food2Temp);
				guruMap.put(FOOD3_TEMP, food3Temp);
			}catch(Exception e){
				guruMap.put("CONN_ERROR", "CONN_ERROR");
			}
		}else if(TextUtils.equals(configMap.get("temp_control"), "Stoker Wifi")){
			try {
	//			get data from url
				String url = "http://" + configMap.get("ip_address") + "/stoker.json";
				String json = getDataFromController(url, configMap);
			
	//			get wrapper object
				JSONObject jStoker = new JSONObject(json).getJSONObject("stoker");
	//			get sensors array
				JSONArray sensors = jStoker.getJSONArray("sensors");
						
	//			pull specific temp
				String cookTemp = pullJSONTemp(configMap.get("pit_probe_name"), sensors);
				String food1Temp = pullJSONTemp(configMap.get("temp_probe_1_name"), sensors);
				String food2Temp = pullJSONTemp(configMap.get("temp_probe_2_name"), sensors);
				String food3Temp = pullJSONTemp(configMap.get("temp_probe_3_name"), sensors);

				guruMap.put(COOK_TEMP, cookTemp);
				guruMap.put(FOOD1_TEMP, food1Temp);
				guruMap.put(FOOD2_TEMP, food2Temp);
				guruMap.put(FOOD3_TEMP, food3Temp);
			}catch(Exception e){
				guruMap.put("CONN_ERROR", "CONN_ERROR");
				e.printStackTrace();
			}
		}
		return guruMap;
	}
	
	/**
	 * Returns the tc field of the first sensor whose name equals name, or null when none matches;
	 * a missing tc gives an empty string through optString.
	 */
	private String pullJSONTemp(String name, JSONArray sensors) throws Exception{
		String temp = null;
		for(int i=0;i<sensors.length();++i){
			String thisName = sensors.getJSONObject(i).optString("name");
			if(TextUtils.equals(name, thisName)){
				temp =  sensors.getJSONObject(i).optString("tc");
				break;
			}
		}
		return temp;
	}
	
	/**
	 * Performs a GET and returns the body as one string; errors are logged and rethrown, and the
	 * client is shut down either way.
	 */
	private String getDataFromController(String url, HashMap<String, String> configMap) throws Exception {
        StringBuilder result = new StringBuilder();
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
    		String username = configMap.get("user");
    		String password = configMap.get("pass");
    		

               // Set timeouts to 30 seconds
               httpClient.getParams().setIntParameter( HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
               httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
               httpClient.getParams().setLongParameter(ClientPNames.CONN_MANAGER_TIMEOUT, 30000);

               // Creating HTTP Get request
               HttpGet httpGet = new HttpGet(url);

               // Supply user id and password
               if (!TextUtils.isEmpty(username) || !TextUtils.isEmpty(password) 
       					&& !TextUtils.equals(configMap.get("temp_control"), "Stoker Wifi")) {
					  String authString = username + ":" + password;
					  httpGet.addHeader("Authorization", "Basic " + Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP));
				   }
               
               // Making HTTP Get request
               HttpResponse httpResponse = httpClient.execute(httpGet);
               BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

               String line;
               // readLine strips line terminators, so multi-line XML or JSON is joined without
               // newlines.
               while ((line = reader.readLine()) != null) {
                    result.append(line);
               }
               reader.close();
        } catch (Exception e) {
               Log.e("ERROR", "Issue talking to terperature controller :: " + e.getMessage());
               e.printStackTrace();
               throw e;
        } finally {
               // Closes the connection, and with it the response stream on any failure.
               httpClient.getConnectionManager().shutdown();
        }
        return result.toString();
	}
	
	/**
	 * Parses the XML text into a DOM Document, logging and returning null on configuration, syntax
	 * or read errors instead of throwing.
	 */
	private Document getDomElement(String xml){
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			// never resolve external entities
			db.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Supplies empty content for any referenced DTD or entity, so parsing never
					// reads from its systemId.
					return new InputSource(new StringReader(""));
				}
			});
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);
		}catch (ParserConfigurationException e) {
			Log.e("Error: ", e.getMessage());
			return null;
		}catch (SAXException e) {
			Log.e("Error: ", e.getMessage());
			return null;
		}catch (IOException e) {
			Log.e("Error: ", e.getMessage());
			return null;
		}
	return doc;
	}
	
	/**
	 * Reads the first element named str anywhere under item; a missing tag makes item(0) null,
	 * which getElementValue turns into an empty string.
	 */
	private String getValue(Element item, String str, String degreeUnit) {
		NodeList n = item.getElementsByTagName(str);
		return this.getElementValue(n.item(0), degreeUnit);
	}
	 
	/**
	 * Returns the first text child of elem, or an empty string when there is none.
	 */
	private final String getElementValue(Node elem, String degreeUnit) {
		String s = "";
		if (elem != null){
			if (elem.hasChildNodes()){
				for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()){
					if (child.getNodeType() == Node.TEXT_NODE){
						// Celsius mode treats the text as tenths of a degree Fahrenheit and
						// returns whole degrees followed by a 0, which keeps the tenths format:
						// e.g. "2250" gives 225.0 F, then (225-32)*5/9 = 107.2, rounded to 107 and
						// returned as "1070".
						if(TextUtils.equals(degreeUnit, "C") 
								&& child.getNodeValue() != null && !child.getNodeValue().equals("")){
							try{
								String temp = child.getNodeValue();
								Log.d("celsTemp: ", ""+temp);
								double celsTemp = Double.parseDouble(temp)/10;
								Log.d("celsTemp: ", ""+celsTemp);
								double convertedCelsius = (celsTemp - 32) * 5/9;
								Log.d("convertedCelsius: ", ""+Math.round(convertedCelsius));
								return String.valueOf(Math.round(convertedCelsius)) + "0";
							}catch(Exception e){
								return s;
							}
						}else{
							return child.getNodeValue();
						}
					}
				}
			}
		}
	 return "";
	}
}
