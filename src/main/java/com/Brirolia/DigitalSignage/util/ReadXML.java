/*
 * Parses a signage XML file into a DOM document and copies the attributes of its Screen, Schedule,
 * Panel and Data elements into GV info objects. A caller builds a reader from a file path, asks
 * for a node list, turns it into an array with GetElementNodes, and passes each node to the
 * matching get…Info method. The parsed document and the file's directory are the shared state: the
 * getters read the document, and getScheduleSubInfo uses the directory to open a second reader on
 * a sub schedule file. getLongestTotalPlayTime walks schedules, then panels, then data entries to
 * work out a play duration.
 */
package com.Brirolia.DigitalSignage.util;

import android.graphics.Color;
import android.graphics.Rect;

import com.Brirolia.DigitalSignage.main.GV;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadXML {
	/**
	 * Stays null when the path is not an existing file or parsing throws, and every node-list
	 * getter dereferences it, so those getters need a reader whose file was found and parsed.
	 */
	private Document docXML = null;
	private String schedType = null;
	/**
	 * Directory of the parsed file, used by getScheduleSubInfo to locate "Sub" files next to it.
	 */
	private String pathOnly = null;
	
	public ReadXML(String strPath){
		try {
			File fXmlFile = new File(strPath);
			// A missing path or a directory is skipped silently, leaving both fields null.
			if (fXmlFile.exists() && fXmlFile.isFile()){
				pathOnly = fXmlFile.getAbsolutePath();
				// Keeps everything before the last "/", so "/x/sched/main.xml" becomes "/x/sched".
				pathOnly = pathOnly.substring(0, pathOnly.lastIndexOf("/"));
				
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				docXML = dBuilder.parse(fXmlFile);
				docXML.getDocumentElement().normalize();
			}
		}
		catch(Exception e){
			// The error is only printed; the object is still created, with a null document.
			e.printStackTrace();
		}
	}
	public Document getDocument(){
		return docXML;
	}
	public NodeList getScreenNodeList(){
		return docXML.getElementsByTagName("Screen");
	}
	public NodeList getScheduleNodeList(){
		return docXML.getElementsByTagName("Schedule");
	}
	/**
	 * getElementsByTagName returns matching descendants at any depth, not only direct children;
	 * the same holds for Data below.
	 */
	public NodeList getPanelNodeList(Node root){
		return ((Element)root).getElementsByTagName("Panel");
	}
	public NodeList getDataNodeList(Node root){
		return ((Element)root).getElementsByTagName("Data");
	}
	/**
	 * The array has one slot per list item, and a slot stays null when its node is not an element;
	 * lists from the tag-name getters here hold only elements, so every slot is filled.
	 */
	public Node[] GetElementNodes(NodeList nList){
		Node[] retNode = new Node[nList.getLength()];
		
		for (int n=0; n < retNode.length; n++){
			Node nNode = nList.item(n);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				retNode[n] = nList.item(n);
			}
		}
		return retNode;
		
	}
	public GV.ScreenInfo getScreenInfo(Node nodeScr){
		GV.ScreenInfo retInfo = new GV().new ScreenInfo();
		
		Element eScreen = (Element)nodeScr;
		retInfo.description =  eScreen.getAttribute("description");
		retInfo.date =  eScreen.getAttribute("date");
		retInfo.resolution =  eScreen.getAttribute("resolution");
		// DOM getAttribute returns "" for an absent attribute, so the length test sends a missing
		// scale to 0, while a non-numeric value throws NumberFormatException.
		String strScale = eScreen.getAttribute("scale");
		if (strScale!=null && strScale.length()!=0)
			retInfo.scale =  Float.parseFloat(eScreen.getAttribute("scale"));
		else
			retInfo.scale =  0;
		
		return retInfo;
	}
	public GV.PanelInfo getPanelInfo(Node panelNode){
		GV.PanelInfo retInfo = new GV().new PanelInfo();
		
		Element ePanel = (Element)panelNode;
		retInfo.panelType = ePanel.getAttribute("contents_type");
		Rect rect = new Rect();
		String x = ePanel.getAttribute("x");
		String y = ePanel.getAttribute("y");
		String width = ePanel.getAttribute("width");
		String height = ePanel.getAttribute("height");
		String sound = ePanel.getAttribute("sound");
		String totalcount = ePanel.getAttribute("totalcount");
		// Width and height are added to the already-set left and top, so x=10 and width=100 give
		// left 10 and right 110; a missing x leaves left at 0.
		if(!x.equals(""))
			rect.left=Integer.parseInt(x);
		if(!y.equals(""))
			rect.top=Integer.parseInt(y);
		if(!width.equals(""))
			rect.right=rect.left+Integer.parseInt(width);
		if(!height.equals(""))
			rect.bottom=rect.top+Integer.parseInt(height);
		retInfo.rect = rect;
		// Unlike the coordinates, these two are parsed without an empty check, so an absent or
		// non-numeric attribute throws NumberFormatException.
		retInfo.sound = Integer.parseInt(sound);
		retInfo.totalcount = Integer.parseInt(totalcount);
		
		return retInfo;
	}
	
	public GV.PanelDataInfo getPanelDataInfo(Node dataNode){
		GV.PanelDataInfo retInfo = new GV().new PanelDataInfo();
		
		Element panelData = (Element)dataNode;
		
		retInfo.filename = panelData.getAttribute("filename");
		String filesize = panelData.getAttribute("filesize");
		// Each numeric attribute that is empty leaves its field at its default value.
		if(!filesize.equals(""))
			retInfo.filesize=Long.parseLong(filesize);
		retInfo.rawdata = panelData.getAttribute("rawdata");
		retInfo.playtime = panelData.getAttribute("playtime");
		retInfo.fontname = panelData.getAttribute("fontname");
		String fontsize = panelData.getAttribute("fontsize");
		if(!fontsize.equals(""))
			retInfo.fontsize=Integer.parseInt(fontsize);
		// colors are written as "#AARRGGBB"
		String fontcolor = panelData.getAttribute("fontcolor");
		if(!fontcolor.equals("")){
			// The value must start with one character before eight hex digits; "#80FF0000" yields
			// alpha 128, red 255, green 0 and blue 0, and a shorter string throws
			// StringIndexOutOfBoundsException.
			int aa = Integer.parseInt(fontcolor.substring(1, 3), 16);
			int rr = Integer.parseInt(fontcolor.substring(3, 5), 16);
			int gg = Integer.parseInt(fontcolor.substring(5, 7), 16);
			int bb = Integer.parseInt(fontcolor.substring(7, 9), 16);
			retInfo.fontcolor=Color.argb(aa, rr, gg, bb);
		}
		String backcolor = panelData.getAttribute("backcolor");
		if(!backcolor.equals("")){
			int aa = Integer.parseInt(backcolor.substring(1, 3), 16);
			int rr = Integer.parseInt(backcolor.substring(3, 5), 16);
			int gg = Integer.parseInt(backcolor.substring(5, 7), 16);
			int bb = Integer.parseInt(backcolor.substring(7, 9), 16);
			retInfo.backcolor=Color.argb(aa, rr, gg, bb);
		}
		retInfo.style = panelData.getAttribute("style");
		String speed = panelData.getAttribute("speed");
		if(!speed.equals(""))
			retInfo.speed=Integer.parseInt(speed);
		String stay = panelData.getAttribute("stay");
		if(!stay.equals(""))
			retInfo.stay=Integer.parseInt(stay);
		
		return retInfo;
	}
	
	public GV.ScheduleInfo getScheduleInfo(Node scheNode){
		GV.ScheduleInfo retInfo = new GV().new ScheduleInfo();
		
		Element schedule = (Element)scheNode;
		retInfo.description =  schedule.getAttribute("description");
		retInfo.date =  schedule.getAttribute("date");
		retInfo.scheduletype = schedule.getAttribute("scheduletype");
		String strPowerSched = schedule.getAttribute("poweronoff");
		// Boolean.parseBoolean gives true only for "true" in any case, so an absent attribute ("")
		// gives false.
		if(strPowerSched!=null)
			retInfo.poweronoff = Boolean.parseBoolean(strPowerSched);
		retInfo.ontime = schedule.getAttribute("ontime");
		retInfo.offtime= schedule.getAttribute("offtime");
		
		return retInfo;
	}
	public GV.ScheduleDataInfo getScheduleDataInfo(Node scheNode){
		GV.ScheduleDataInfo retInfo = new GV().new ScheduleDataInfo();
		Element schedule = (Element)scheNode;
		
		retInfo.name = schedule.getAttribute("name"); 
		retInfo.showcond= schedule.getAttribute("showcond");
		// Twenty-four-hour times such as "17:45:00" are accepted; the resulting Date carries only
		// the time of day.
		DateFormat df = new SimpleDateFormat("HH:mm:ss");

		String strTime= schedule.getAttribute("starttime");
		if(strTime!=null && !strTime.equals("") ){
			try {
				retInfo.starttime= df.parse(strTime);
			} catch (ParseException ex) {
				Logger.getLogger(ReadXML.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		strTime=schedule.getAttribute("endtime");
		if(strTime!=null && !strTime.equals("")){
			try {
				retInfo.endtime= df.parse(strTime);
			} catch (ParseException ex) {
				Logger.getLogger(ReadXML.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		strTime=schedule.getAttribute("playtime");
		if(strTime!=null && !strTime.equals("")){
			try {
				retInfo.playtime =  df.parse(strTime);
			} catch (ParseException ex) {
				Logger.getLogger(ReadXML.class.getName()).log(Level.SEVERE, null, ex);
			}
		}		
		return retInfo;
	}
	public GV.ScheduleSubInfo getScheduleSubInfo(Node scheNode){
		GV.ScheduleSubInfo retInfo = new GV().new ScheduleSubInfo(); 
		
		Element schedule = (Element)scheNode;
		
		retInfo.name = schedule.getAttribute("name"); 
		retInfo.showcond= schedule.getAttribute("showcond");
		
		// power settings come from the sub schedule file; the last Schedule entry wins
		ReadXML xmlSubSceduleInfo = new ReadXML(pathOnly+"/Sub/"+retInfo.name+".xml");
		Node[] scheList = xmlSubSceduleInfo.GetElementNodes(xmlSubSceduleInfo.getScheduleNodeList());
		GV.ScheduleInfo subSchedInfo;
		// With no Schedule element in the sub file, the power fields keep their defaults.
		for (Node scheNodz: scheList){
			subSchedInfo = xmlSubSceduleInfo.getScheduleInfo(scheNodz);
			retInfo.poweronoff = subSchedInfo.poweronoff;
			retInfo.ontime = subSchedInfo.ontime;
			retInfo.offtime = subSchedInfo.offtime;
		}
		return retInfo;
	}
	
	/**
	 * Sums the play times of each panel's data entries and returns the largest panel sum in
	 * milliseconds, over all schedules; with no panel it is 0.
	 */
	public long getLongestTotalPlayTime(ReadXML xmlDoc, NodeList scheds){
		
		GV.PanelDataInfo paneldata;
		GV.PanelInfo panelinfo;
		int[] totalplaytime = null;
		int longest = 0;
		
		// Reads the document of xmlDoc, not this reader's own document.
		for (Node sched : xmlDoc.GetElementNodes(scheds)){
			
			// The array is rebuilt for each schedule; its longest total is kept in longest.
			totalplaytime = new int[xmlDoc.GetElementNodes(xmlDoc.getPanelNodeList(sched)).length]; 
			// Counts panels in the same order as the list that sized the array, so each panel owns
			// one slot.
			int panelcnt=0;
			for (Node panel : xmlDoc.GetElementNodes(xmlDoc.getPanelNodeList(sched))){
				
					panelinfo=xmlDoc.getPanelInfo(panel);
				for (Node data : xmlDoc.GetElementNodes(xmlDoc.getDataNodeList(panel))){
					
					
					paneldata = xmlDoc.getPanelDataInfo(data);
					
					// A data entry with an empty playtime adds nothing to its panel.
					if (!paneldata.playtime.equals("")){
						
						int offsettime=0;
						Date timedata;
						try {
							timedata = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
											.parse(paneldata.playtime);
							// "00:01:30" gives 0 + 1*60 + 0 = 90 seconds.
							offsettime= timedata.getSeconds()+timedata.getMinutes()*60+timedata.getHours()*60*60;
							
						} catch (ParseException ex) {
							// On a parse failure the entry adds 0 seconds.
							Logger.getLogger(ReadXML.class.getName()).log(Level.SEVERE, null, ex);
						}
						
						String[] STYLECONVTABLE={ "Video", "Image", "TextTicker",	"ImageTicker", "Web",	"GUI",	"Audio"};
						int filetype = 1;
						for (String str : STYLECONVTABLE){
							if(str.equals(panelinfo.panelType)){
								break;
							}
							filetype++;
						}
						totalplaytime[panelcnt]=totalplaytime[panelcnt]+offsettime;
					}
				}
				panelcnt++;
			}
			// An ascending sort puts the longest total last.
			Arrays.sort(totalplaytime);
			// A schedule without panels leaves longest unchanged; longest*1000 is computed as an
			// int before widening to long, so it fits only up to 2,147,483 seconds.
			if (totalplaytime.length > 0) longest = Math.max(longest, totalplaytime[totalplaytime.length-1]);
		}
		// For example, 3723 seconds returns 3723000.
		return longest*1000;
		
	}

}
