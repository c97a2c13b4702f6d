/*
 * Builds an XML DOM describing screens with panels and their data, or schedules with their
 * entries, then writes it to a file. The constructor creates one empty Document that all get
 * methods use to create elements. Those methods return detached elements, and callers link them
 * with AddNode before calling SaveXML. Optional attributes are left out when their argument is
 * null or -1. If the builder cannot be created, docXML stays null and every method that uses it
 * fails.
 */
package com.Brirolia.DigitalSignage.util;

import android.graphics.Color;
import android.graphics.Rect;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WriteXML
{
	/**
	 * Owns every node created here; nodes can only be appended within this same document.
	 */
	private Document docXML = null;		
 
	public WriteXML() {	
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder;
			docBuilder = docFactory.newDocumentBuilder();
			docXML = docBuilder.newDocument();				
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		}
	}
	public Document getDocument()
	{
		return this.docXML;
	}
	/**
	 * Serializes the whole document with a default Transformer to the file path des; transform
	 * errors are printed, not thrown.
	 */
	public void SaveXML(String des)
	{
		// write the content into xml file
		try {
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(docXML);					
			StreamResult result = new StreamResult(new File(des));		 

			transformer.transform(source, result);
		} catch (TransformerException tfe) {
			tfe.printStackTrace();
		}
	}
	/**
	 * Returns the appended child, so calls can be nested, e.g. AddNode(AddNode(doc, screen),
	 * panel).
	 */
	public Node AddNode(Node parent, Node node)
	{
		return parent.appendChild(node);
	}
	public Node getScreen(int count, String desc, String date, String resolution, float scale)
	{
		Element rootElement = docXML.createElement("Screen");
		rootElement.setAttribute("resolution", resolution);
		// A scale of 0 omits the attribute; 1.5 writes scale="1.5".
		if(scale!=0.0)
		{
			rootElement.setAttribute("scale", String.valueOf(scale));
		}
		rootElement.setAttribute("count", String.valueOf(count));	
		rootElement.setAttribute("description", desc);
		rootElement.setAttribute("date", date);	

		return rootElement;
	}
	/**
	 * The sound value -1 is still written as "-1", unlike the optional Data attributes.
	 */
	public Node getPanel(String type, Rect rect, int totalcount)
	{
		return getPanel(type, rect,  -1 ,totalcount);
	}
	public Node getPanel(String type, Rect rect, int sound, int totalcount)
	{
		Element rootElement = docXML.createElement("Panel");
		rootElement.setAttribute("contents_type", type);
		rootElement.setAttribute("x", String.valueOf(rect.left));
		rootElement.setAttribute("y", String.valueOf(rect.top));
		// width and height come from Rect, i.e. right-left and bottom-top.
		rootElement.setAttribute("width", String.valueOf(rect.width()));
		rootElement.setAttribute("height", String.valueOf(rect.height()));
		rootElement.setAttribute("sound", String.valueOf(sound));
		rootElement.setAttribute("totalcount", String.valueOf(totalcount));

		return rootElement;
	}
	/**
	 * File entry: only filename, filesize (when not -1) and playtime are written.
	 */
	public Node getPanelData(String filename, long filesize, String playtime)
	{
		return getPanelData(filename, filesize, null, playtime, null, -1, null, null, null, -1,-1);
	}
	/**
	 * The int colors are autoboxed to non-null Integers, so fontcolor and backcolor are always
	 * written; filename is null, so filesize is never written.
	 */
	public Node getPanelData(String rawdata, String fontname, int fontsize, int fontcolor, int backcolor, String align, int scroll, int stay)
	{
		return getPanelData(null, -1, rawdata, null, fontname, fontsize, fontcolor, backcolor, align, scroll, stay);		
	}
	public Node getPanelData(String filename, long filesize, String rawdata, String playtime, String fontname, int fontsize, Integer fontcolor, Integer backcolor, String align, int scroll, int stay)
	{
		Element rootElement = docXML.createElement("Data");
		
		if(filename!=null)
		{
			rootElement.setAttribute("filename", filename);
			// filesize is checked only when a filename is present.
			if(filesize!=-1)
			{
				rootElement.setAttribute("filesize", String.valueOf(filesize));
			}
			
		}
		if(rawdata!=null)
		{
			rootElement.setAttribute("rawdata", rawdata);
		}
		if(playtime!=null)
		{
			rootElement.setAttribute("playtime", playtime);
		}
		if(fontname!=null)
		{
			rootElement.setAttribute("fontname", fontname);
		}
		if(fontsize!=-1)
		{
			rootElement.setAttribute("fontsize", String.valueOf(fontsize));
		}
		if(fontcolor!=null)
		{
			// Written as #AARRGGBB in lowercase hex, e.g. opaque red 0xFFFF0000 gives "#ffff0000".
			String strfontcolor = String.format("%02x", Color.alpha(fontcolor)) + 
					String.format("%02x", Color.red(fontcolor)) +
					String.format("%02x", Color.green(fontcolor)) +
					String.format("%02x", Color.blue(fontcolor));
			rootElement.setAttribute("fontcolor", "#"+strfontcolor);
		}
		if(backcolor!=null)
		{
			String strbackcolor = String.format("%02x", Color.alpha(backcolor)) + 
					String.format("%02x", Color.red(backcolor)) +
					String.format("%02x", Color.green(backcolor)) +
					String.format("%02x", Color.blue(backcolor));
			rootElement.setAttribute("backcolor", "#"+strbackcolor);
		}
		if(align!=null)
		{			
			// The align value is stored under the attribute name "style".
			rootElement.setAttribute("style", align);			
		}
		if(scroll!=-1)
		{
			// The scroll value is stored as "speed".
			rootElement.setAttribute("speed", String.valueOf(scroll));
		}
		if(stay!=-1)
			rootElement.setAttribute("stay", String.valueOf(stay));
		return rootElement;
	}
	/**
	 * Every attribute is set unconditionally; poweronoff becomes "true" or "false".
	 */
	public Node getSchedule(int count, String desc, String date, String scheduletype, boolean poweronoff, String ontime, String offtime)
	{
		Element rootElement = docXML.createElement("Schedule");

		rootElement.setAttribute("count", String.valueOf(count));
		rootElement.setAttribute("description", desc);
		rootElement.setAttribute("date", date);
		rootElement.setAttribute("scheduletype", scheduletype);
		rootElement.setAttribute("poweronoff", String.valueOf(poweronoff));
		rootElement.setAttribute("ontime", ontime);
		rootElement.setAttribute("offtime", offtime);

		return rootElement;
	}
	/**
	 * Only the time of day is kept, formatted 24-hour in the default time zone, e.g. 14:05:00.
	 */
	public Node getScheduleData(String name, Date starttime, Date endtime, Date playtime, String showcond)
	{
		Element rootElement = docXML.createElement("Data");

		if(name!=null)
		{
			rootElement.setAttribute("name", name);
		}
		if(starttime!=null)
			rootElement.setAttribute("starttime", new SimpleDateFormat("HH:mm:ss").format(starttime));
		if(endtime!=null)
			rootElement.setAttribute("endtime", new SimpleDateFormat("HH:mm:ss").format(endtime));
		if(playtime!=null)
			rootElement.setAttribute("playtime", new SimpleDateFormat("HH:mm:ss").format(playtime));
		if(showcond!=null)
		{
			rootElement.setAttribute("showcond", showcond);
		}

		return rootElement;
	}
	/**
	 * The strings are copied as given, with no format check.
	 */
	public Node getScheduleData(String name, String starttime, String endtime, String playtime, String showcond)
	{
		Element rootElement = docXML.createElement("Data");

		if(name!=null)
		{
			rootElement.setAttribute("name", name);
		}
		if(starttime!=null)
			rootElement.setAttribute("starttime", starttime);
		if(endtime!=null)
			rootElement.setAttribute("endtime", endtime);
		if(playtime!=null)
			rootElement.setAttribute("playtime", playtime);
		if(showcond!=null)
		{
			rootElement.setAttribute("showcond", showcond);
		}

		return rootElement;
	}
	/**
	 * Writes only name and showcond, each only when non-null.
	 */
	public Node getScheduleData(String name, String showcond)
	{
		Element rootElement = docXML.createElement("Data");

		if(name!=null)
		{
			rootElement.setAttribute("name", name);
		}
		if(showcond!=null)
		{
			rootElement.setAttribute("showcond", showcond);
		}

		return rootElement;
	}
}
