package com.norrevio.plistreader;

import android.util.Xml;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

/**
 * This class provides a simple means to parse a plist from an input stream.
 * Parsing happens when the object is constructed; the parsed structure is
 * then available through root.
 */
public class PListParser {


	public class PListInvalidException extends Exception {
		private static final long serialVersionUID = 1L;

		/**
		 * constructor
		 */
		public PListInvalidException (String err) {
			super(err);
		}
	}
	
	//-- members --------------
	
	/**
	 * stores the root node as an object. This will ALWAYS be either 
	 * a HashMap<String, Object> or an ArrayList<Object>
	 */
	public Object root = null;

	/**
	 * contains information whether the plist is valid or not. 
	 * This is set during parsing
	 */
	public Boolean isValidPList = false;
	
	/**
	 * this is an internal stack used in the parsing of the 
	 * plist file
	 */
	Stack<Object> stack = null;
	
	/**
	 * Parses the plist read from the given stream.
	 */
	public PListParser (InputStream inputStream) {
		parse(inputStream);
	}

	/**
	 * This is the main parsing method of the class. It reads the 
	 * plist from the passed in stream. Errors are printed and 
	 * end the parsing.
	 */
	public void parse(InputStream inputStream) {
		// The pull parser comes from the platform Xml factory; a null encoding lets it detect the
		// encoding from the stream.
		XmlPullParser parser = Xml.newPullParser();
		
		try {

			//-- initialize the parser
			parser.setInput(inputStream, null);
			
			int parserEvent = parser.getEventType();
			String tagName;
			Boolean parsingComplete = false;
			String key = null;
			stack = new Stack<Object>();

			// Parsing stops at the closing plist tag even if more content follows in the stream.
			while ((parserEvent != XmlPullParser.END_DOCUMENT) && !parsingComplete) {
				switch (parserEvent) {

					case XmlPullParser.END_TAG:
						tagName = parser.getName();
						
						//-- handle the plist end tag
						if (tagName.equalsIgnoreCase(PListConstants.TAG_DICT) || 
								tagName.equalsIgnoreCase(PListConstants.TAG_PLIST_ARRAY)) {
							
							//-- we need to pop a value off
							if (!stack.empty()) stack.pop();
							
						} else if (tagName.equalsIgnoreCase(PListConstants.TAG_PLIST)) {
							
							parsingComplete = true;
						}
						break;
					
					case XmlPullParser.START_TAG:
						tagName = parser.getName();
						
						if (tagName.equalsIgnoreCase(PListConstants.TAG_PLIST)) {
							isValidPList = true;
						} else {
							// Any element before the opening plist tag makes the whole input
							// invalid; root stays null in that case.
							if (isValidPList == false) {
								throw new PListInvalidException("File not valid PList.");
							}
							
							 if (tagName.equalsIgnoreCase(PListConstants.TAG_DICT)) {
								HashMap<String, Object> tmpDict = new HashMap<String, Object>();
								// A new container is first added to its parent under the current
								// key, then pushed so its children land inside it.
								pushObjectToTopContainer(key, tmpDict);
								stack.push(tmpDict);
							} else if (tagName.equalsIgnoreCase(PListConstants.TAG_PLIST_ARRAY)) {
								ArrayList<Object> tmpArr = new ArrayList<Object>();
								pushObjectToTopContainer(key, tmpArr);
								stack.push(tmpArr);
								
							} else if (tagName.equalsIgnoreCase(PListConstants.TAG_KEY)) {
								// The key is kept until the next key tag, so a dict value always
								// uses the most recent key seen.
								key = parser.nextText();
								
							} else if (tagName.equalsIgnoreCase(PListConstants.TAG_INTEGER)) {
								// A non-numeric or out-of-range integer throws here and ends
								// parsing with whatever was built so far.
								Integer value = Integer.parseInt(parser.nextText());
								pushObjectToTopContainer(key, value);
								
							} else if (tagName.equalsIgnoreCase(PListConstants.TAG_STRING)) {
								String tmpString = parser.nextText();
								pushObjectToTopContainer(key, tmpString);
								
							} else if (tagName.equalsIgnoreCase(PListConstants.TAG_BOOL_FALSE)) {
								pushObjectToTopContainer(key, Boolean.FALSE);
								
							} else if (tagName.equalsIgnoreCase(PListConstants.TAG_BOOL_TRUE)) {
								pushObjectToTopContainer(key, Boolean.TRUE);
								
							} else if (tagName.equalsIgnoreCase(PListConstants.TAG_DATA)) {
								// Data text is stored as the raw characters of the element, not
								// decoded.
								byte[] data = parser.nextText().getBytes();
								pushObjectToTopContainer(key, data);
								
							} else if (tagName.equalsIgnoreCase(PListConstants.TAG_DATE)) {
								Date dt = parseDate(parser.nextText());
								pushObjectToTopContainer(key, dt);
								
							} else if (tagName.equalsIgnoreCase(PListConstants.TAG_REAL)) {
								Float val = Float.valueOf(parser.nextText().trim());
								pushObjectToTopContainer(key, val);
								
							}
							
							// The first container pushed becomes root; a scalar directly under
							// plist leaves root null and would make peek throw on an empty stack.
							if (root == null) {
								root = stack.peek();
							}
						}
						break;
				}
				parserEvent = parser.next();
			}
		} catch (Exception ex) {
			// Every failure, including an invalid plist, is only printed; callers must check
			// isValidPList and root.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Parses a plist date (ISO 8601, UTC); other formats fall back to Date.parse.
	 */
	private static Date parseDate(String text) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return fmt.parse(text.trim());
		} catch (ParseException e) {
			return new Date(Date.parse(text));
		}
	}

	/**
	 * Adds a value to the container on top of the stack; with an empty stack the value is dropped.
	 * The exact class check means subclasses of ArrayList or HashMap are ignored.
	 */
	private void pushObjectToTopContainer(String key, Object object) {
		if (!stack.empty()) {
			Object topContainer = stack.peek();
			if (topContainer != null) {
				if (topContainer.getClass() == ArrayList.class) {
					ArrayList<Object> arr = (ArrayList<Object>)topContainer;
					arr.add(object);
				} else if (topContainer.getClass() == HashMap.class) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> dict = (HashMap<String, Object>)topContainer;
					// A repeated key in the same dict overwrites the earlier value; a null key is
					// stored as a null map key.
					dict.put(key, object);
				}
			}
		}
	}
	
	public class PListConstants {
		
		public static final String TAG_PLIST 			= "plist";
		public static final String TAG_DICT 			= "dict";
		public static final String TAG_KEY 				= "key";
		public static final String TAG_PLIST_ARRAY 		= "array";
		public static final String TAG_INTEGER 			= "integer";
		public static final String TAG_STRING 			= "string";
		public static final String TAG_BOOL_FALSE 		= "false";
		public static final String TAG_BOOL_TRUE 		= "true";
		public static final String TAG_DATA 			= "data";
		public static final String TAG_DATE 			= "date";
		public static final String TAG_REAL 			= "real";
	}
}
