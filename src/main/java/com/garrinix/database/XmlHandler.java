package com.garrinix.database;

import com.garrinix.Constants;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Helps XML data parsing 
 *
 */
public class XmlHandler extends DefaultHandler implements Constants {

	/** Will get user name and run times */
	private String tempStr;
	/** Info flag (not used) */
	private boolean mInfo = false;
	/** True if we're listing the user's name */
	private boolean mName = false;
	/** True if we're listing the user's time */
	private boolean mTime = false;
	/** Temporary user name vector */
	private static ArrayList<String> mTempName = new ArrayList<String>();
	/** Temporary user time vector */
	private static ArrayList<String> mTempTime = new ArrayList<String>();
	/** User count */
	private static int mTempCount = 0;

	/**
	 * Called on the beginning of the documents
	 * 
     * @see org.xml.sax.ContentHandler#startDocument()
     */
	@Override
    public void startDocument() throws SAXException {
		// The lists and count are static and shared, so each document starts from fresh lists.
		// Lists handed out earlier keep their contents.
		mTempName = new ArrayList<String>();
		mTempTime = new ArrayList<String>();
		mTempCount = 0;
    }

	/**
	 * Called on ending of the document
	 * 
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
    @Override
    public void endDocument() throws SAXException {}

    /**
     * Called on the beginning of an xml tag.<br>
     * 
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
    	// get the user name
    	if (localName.equals("name")) {
    		// The flags mark which element the text of the next characters() call belongs to.
    		mName = true;
    	} else if (localName.equals("time")) {
    		mTime = true;
    	}
    }

    /**
     * Called on ending of an xml tag.<br>
     * 
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    	// Clearing the flag keeps text after the closing tag from being recorded. Each closed name
    	// is one user.
    	if (localName.equals("name")) {
    		mName = false;
    		mTempCount++;
    	} else if (localName.equals("time")) {
    		mTime = false;
    	}
    }

    /**
     * Called to append the name/time to the overall vector of parsed elements
     * 
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char ch[], int start, int length) {
    	// Only text inside a name or time element is stored, so whitespace between elements is
    	// dropped. Each call adds one entry, so text the parser delivers in several pieces becomes
    	// several entries. Name wins if both flags are set.
    	if (mName) {
    		tempStr = new String(ch, start, length);
    		mTempName.add(tempStr);
    		tempStr = "";
    	} else if (mTime) {
    		tempStr = new String(ch, start, length);
    		mTempTime.add(tempStr);
    		tempStr = "";
    	}
    }

    /**
     * Returns the count of parsed elements
     * 
     * @return amount of elements parsed
     */
    public static int getUserCount() {
    	return mTempCount;
    }

    /**
     * Returns the vector filled with usernames
     * 
     * @return vector of usernames retrieved online
     */
    public static ArrayList<String> getUserNames() {
    	return mTempName;
    }

    /**
     * Returns the vector filled with elapsed times
     * 
     * @return vector of elapsed times retrieved online
     */
    public static ArrayList<String> getUserTimes() {
    	return mTempTime;
    }
}
