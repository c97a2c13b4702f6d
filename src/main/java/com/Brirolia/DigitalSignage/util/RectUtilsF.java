/*
 * Maps layout rectangles given in a "WIDTHxHEIGHT" source resolution onto the device display.
 * getNormalizedRect transposes the rects when source and display orientation differ and scales
 * them. It then places them from smallest to largest area, and getNormalizedBounds snaps each one
 * to already placed neighbours that getComponentIntersectInfo and getComponentIntersectList
 * classified as attached. Both scaling methods write the display size into GV.dispDimension, which
 * getNormalizedBounds reads for clipping, so scaling must run first. Neighbour relations travel as
 * three-element Vectors indexed by the IDX_ constants.
 */
package com.Brirolia.DigitalSignage.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.Brirolia.DigitalSignage.main.GV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

/**
 * Static helpers except getRotation; the only shared state they touch is GV.dispDimension.
 */
public class RectUtilsF 
{	
	/**
	 * Element 0 of a relation Vector is the compared Rect, element 1 its direction from the base
	 * rect (for example "North" or "Inner"), and element 2 the contact kind: "Attached",
	 * "Intersected" or "NoIntersection".
	 */
	static final int IDX_INTERSECTLIST_VECTOR_RECT = 0;
	static final int IDX_INTERSECTLIST_VECTOR_DIRECTION = 1;
	static final int IDX_INTERSECTLIST_VECTOR_INTSECT = 2;

	/*
	 * Scales srcRect from the targetResolution space ("WIDTHxHEIGHT")
	 * to the current device screen size, optionally multiplied by scale.
	 **/	
	public static Rect getScaledRect(Context context, Rect srcRect, float scale, String targetResolution) {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		Rect rect = new Rect();

		// A string without "x" makes res[1] throw ArrayIndexOutOfBoundsException, and non-numeric
		// parts throw NumberFormatException.
		String[] res = targetResolution.split("x");

		int[] resSource = {Integer.parseInt(res[0]), Integer.parseInt(res[1])};
		int[] resDisplay = {metrics.widthPixels, metrics.heightPixels};

		// getNormalizedBounds clips against these values, so they must be set before it runs.
		GV.dispDimension.x = metrics.widthPixels;
		GV.dispDimension.y = metrics.heightPixels;

		float xScale, yScale;
		// A scale of 0 means a plain fit to the display; any other value multiplies the fit ratio,
		// so 0.5 with a 1920x1080 source on a 1280x720 display gives about 0.333 per axis.
		if (scale==0) {
			xScale = (float)resDisplay[0]/resSource[0];
			yScale = (float)resDisplay[1]/resSource[1];
		} else {
			xScale = scale;
			xScale *= (float)resDisplay[0]/resSource[0];
			yScale = scale;			
			yScale *= (float)resDisplay[1]/resSource[1];
		}

		// Edges are truncated toward zero. Right and bottom scale the edge plus one, treating
		// source right and bottom as inclusive pixels, and jump to the full display size once past
		// the last pixel: with a 1920x1080 source on 1280x720, right 1919 maps to about 1280,
		// exceeds 1279 and is set to exactly 1280.
		rect.left = (int)(srcRect.left*xScale);
		rect.right = (int)((srcRect.right+1)*xScale>resDisplay[0]-1?resDisplay[0]:(srcRect.right+1)*xScale);
		rect.top = (int)(srcRect.top*yScale);
		rect.bottom = (int)((srcRect.bottom+1)*yScale>resDisplay[1]-1?resDisplay[1]:(srcRect.bottom+1)*yScale);

		return rect;
	}

	/**
	 * Any orientation other than 1 or 2, including 0 for undefined, yields "reverse landscape".
	 */
	public String getRotation(Context context){
		final int rotation = context.getResources().getConfiguration().orientation;
		String strRotate = null;

		switch (rotation) 
		{   
		case 1:   strRotate =  "portrait";   break;        	// Configuration.ORIENTATION_PORTRAIT
		case 2:   strRotate =  "landscape";   break;        	// Configuration.ORIENTATION_LANDSCAPE
		default:   strRotate =  "reverse landscape";   break;  
		}

		return strRotate;
	}




	/**
	 * The first pass is keyed on width: for 720, 1080, 1920, 2160 or 3840, a height inside the
	 * listed range becomes that width's standard partner. The second pass corrects width, keyed on
	 * the height as updated by the first. Example: 1920x1032 becomes 1920x1080, and the second
	 * pass keeps 1920 because it is not above 1920.
	 */
	private static int[] getCheckedScreenSize(DisplayMetrics metrics)
	{
		int[] resDisplay = {metrics.widthPixels, metrics.heightPixels};

		//control screen size discrepency here ------------------------------------------------------------------
		if (resDisplay[0]==1920 || resDisplay[0]==1080 || resDisplay[0]==720 || resDisplay[0]==3840 || resDisplay[0]==2160) {
			switch (resDisplay[0]) {
			case 720:
				if (resDisplay[1]!=1080 && resDisplay[1]>480) {
					resDisplay[1]=1080;
				}	        			
				break;
			case 1080:
				// For width 1080 the height rises to 1920 when above 1080 and drops to 720 when
				// below it; exactly 1080 stays, and 1080x1800 becomes 1080x1920.
				if (resDisplay[1]!=1920 && resDisplay[1]>1080) {
					resDisplay[1]=1920;
				} else if (resDisplay[1]!=720 && resDisplay[1]<1080) {
					resDisplay[1]=720;
				}
				break;
			case 1920:
				if (resDisplay[1]!=1080 && resDisplay[1]>720) {
					resDisplay[1]=1080;
				}	        			
				break;
			case 2160:
				if (resDisplay[1]!=3840 && resDisplay[1]>2160) {
					resDisplay[1]=3840;
				}	        			
				break;
			case 3840:
				if (resDisplay[1]!=2160 && resDisplay[1]>1920) {
					resDisplay[1]=2160;
				}	        			
				break;
			}					
		}

		// Reads the height as possibly corrected above, so a value set in the first pass can drive
		// a change here.
		if (resDisplay[1]==1920 || resDisplay[1]==1080 || resDisplay[1]==720 || resDisplay[1]==3840 || resDisplay[1]==2160) {
			switch (resDisplay[1]) {
			case 720:
				if (resDisplay[0]!=1080 && resDisplay[0]>480) {
					resDisplay[0]=1080;
				}	        			
				break;
			case 1080:
				if (resDisplay[0]!=1920 && resDisplay[0]>1080) {
					resDisplay[0]=1920;
				} else if (resDisplay[0]!=720 && resDisplay[0]<1080) {
					resDisplay[0]=720;
				}
				break;
			case 1920:
				if (resDisplay[0]!=1080 && resDisplay[0]>720) {
					resDisplay[0]=1080;
				}	        			
				break;
			case 2160:
				if (resDisplay[0]!=3840 && resDisplay[0]>2160) {
					resDisplay[0]=3840;
				}	        			
				break;
			case 3840:
				if (resDisplay[0]!=2160 && resDisplay[0]>1920) {
					resDisplay[0]=2160;
				}	        			
				break;
			}		
		}

		return resDisplay;
	}

	

	/**
	 * Returns one display-space rect per key of rectInfoHash; an empty map gives an empty result.
	 * When orientations differ, the caller's Rect objects are transposed in place.
	 */
	public static HashMap<String, Rect> getNormalizedRect(
			Context context, GV.ScreenInfo groupInfo, HashMap<String, Rect> rectInfoHash) 
	{

		HashMap<String, Rect> normRectHash = new HashMap<String, Rect>();

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int rotation = context.getResources().getConfiguration().orientation;

		int[] resDisplay = new int[2];
		resDisplay[0] = metrics.widthPixels;
		resDisplay[1] = metrics.heightPixels;
		//convert by rotation ---------------------------------------------------------------------------//

		String[] res = groupInfo.resolution.split("x");							

		int[] resSource = new int[2];

		// Both landscape or both portrait keeps the source size. Every other case, a square
		// display or source included, swaps source width and height. Example: source "1920x1080"
		// on a 1080x1920 display becomes 1080x1920, and rect (0,0,959,539) becomes (0,0,539,959).
		if (resDisplay[0]>resDisplay[1] && Integer.parseInt(res[0])>Integer.parseInt(res[1])
				|| resDisplay[0]<resDisplay[1] && Integer.parseInt(res[0])<Integer.parseInt(res[1])) {
			resSource[0] = Integer.parseInt(res[0]);
			resSource[1] = Integer.parseInt(res[1]); 		

			GV.dispDimension.x = resDisplay[0];
			GV.dispDimension.y = resDisplay[1];

		} else {
			resSource[0] = Integer.parseInt(res[1]);
			resSource[1] = Integer.parseInt(res[0]); 		
			GV.dispDimension.x = resDisplay[0];
			GV.dispDimension.y = resDisplay[1];

			// orientation differs: swap x and y of every source rect in place
			for (Iterator<String> it = rectInfoHash.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				Rect rect = rectInfoHash.get(key);
				// The copy is needed because each assignment below reads a field that an earlier
				// one would otherwise have overwritten.
				Rect adjRect_ = new Rect(rect);

				rect.left = adjRect_.top;
				rect.right = adjRect_.bottom;
				rect.top = adjRect_.left;
				rect.bottom = adjRect_.right;

			}

		}

		// Same scale rule as getScaledRect, but against the possibly swapped source size.
		float xScale, yScale;
		if (groupInfo.scale==0) {
			xScale = (float)resDisplay[0]/resSource[0];
			yScale = (float)resDisplay[1]/resSource[1];
		} else {
			xScale = groupInfo.scale;
			xScale *= (float)resDisplay[0]/resSource[0];
			yScale = groupInfo.scale;
			yScale *= (float)resDisplay[1]/resSource[1];
		}

		// Ascending source area means smaller rects are placed first and larger ones snap to them;
		// Collections.sort is stable, so equal areas keep the map's iteration order.
		List<Rect> RectListBySize = new ArrayList<Rect>(rectInfoHash.values());
		Collections.sort(RectListBySize, new Comparator<Rect>() {
			public int compare(Rect filter, Rect filter2) {
				return Integer.compare(filter.width() * filter.height(), filter2.width() * filter2.height());
			}
		});

		// rectStorageHash is a storage which saves rect after position and size
		// of each rect is modified
		HashMap<Rect, Rect> rectStorageHash = new HashMap<Rect, Rect>();
		// Each distinct rect starts as an empty Rect, and getNormalizedBounds skips neighbours
		// still empty, so only rects placed earlier influence a later one. Equal rects share one
		// entry.
		for (Rect srcRect : RectListBySize) {
			rectStorageHash.put(srcRect, new Rect());
		}

		// Relations are computed on source rects, so attachment is judged before scaling and
		// truncation.
		HashMap<Rect, List<Vector>> intersectMap = getComponentIntersectInfo(RectListBySize,false); 

		for (Rect srcRect : RectListBySize) {
			Rect scaledRect = new Rect();
			// Same truncation and edge clamping as getScaledRect.
			scaledRect.left = (int)(srcRect.left*xScale);
			scaledRect.right = (int)((srcRect.right+1)*xScale>resDisplay[0]-1?resDisplay[0]:(srcRect.right+1)*xScale);
			scaledRect.top = (int)(srcRect.top*yScale);
			scaledRect.bottom = (int)((srcRect.bottom+1)*yScale>resDisplay[1]-1?resDisplay[1]:(srcRect.bottom+1)*yScale);

			// The smallest rect, and any rect equal to it, keeps its plain scaled bounds and
			// serves as the first anchor.
			if (!RectListBySize.get(0).equals(srcRect)) {
				// get normalized scaledRect(size and position); it is stored
				// into rectStorageHash below.
				scaledRect = getNormalizedBounds(rectStorageHash,
						intersectMap.get(srcRect), scaledRect,
						10);
			}
			// Storing the placed bounds makes this rect a non-empty neighbour for the larger rects
			// handled later.
			rectStorageHash.get(srcRect).set(scaledRect);

			// Every entry holding an equal rect receives the result.
			for (Iterator<Map.Entry<String, Rect>> iterator = rectInfoHash.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, Rect> entry = (Map.Entry<String, Rect>) iterator.next();
				if (entry.getValue().equals(srcRect)) {
					// Keys with equal rects all receive this same scaledRect object, so changing
					// one result changes the others.
					normRectHash.put(entry.getKey(), scaledRect);
				}
			}
		}

		return normRectHash;
	}

	

	/**
	 * Non-inverse mode gives each rect a relation Vector for every rect not equal to it, in list
	 * order. A rect with no unequal partner gets no entry. Inverse mode walks both loops from the
	 * end and cuts each list down to its first "Attached" relation, if one exists. Entries are
	 * keyed by Rect value, so equal rects share one entry. Cost grows with the square of the list
	 * size.
	 */
	public static HashMap<Rect, List<Vector>> getComponentIntersectInfo(
			List<Rect> rectList, boolean isInverse) {
		HashMap<Rect, List<Vector>> intersectMap = new HashMap<Rect, List<Vector>>();

		// --------- reverse list order --------
		if (isInverse) {
			for (ListIterator<Rect> itRect = rectList.listIterator(rectList
					.size()); itRect.hasPrevious();) {
				Rect baseRect = itRect.previous();
				List<Vector> compIntersectList = new ArrayList<Vector>();
				for (ListIterator<Rect> itComparedRect = rectList
						.listIterator(rectList.size()); itComparedRect
						.hasPrevious();) {
					Rect comparedRect = itComparedRect.previous();
					if (!baseRect.equals(comparedRect)) {
						compIntersectList.add(getComponentIntersectList(
								baseRect, comparedRect));
					}
				}
				
				// keep only the first attached rectangle, if any
				for (Vector vec : compIntersectList) {					
					// The loop breaks right after clear and add, so the iterator never advances
					// over the changed list.
					if (vec.get(IDX_INTERSECTLIST_VECTOR_INTSECT).equals("Attached")) {
						compIntersectList.clear();
						compIntersectList.add(vec);
						break;
					}
				}

				if (compIntersectList.size() > 0) {
					intersectMap.put(baseRect, compIntersectList);
				}
			}
		} else {
			// ------ general order -----
			// regardless of RECT size, every rectangle is compared with other
			// rectangles
			for (Rect baseRect : rectList) {
				List<Vector> compIntersectList = new ArrayList<Vector>();
				for (Rect comparedRect : rectList) {
					if (!baseRect.equals(comparedRect)) {
						compIntersectList.add(getComponentIntersectList(
								baseRect, comparedRect));
					}
				}

				if (compIntersectList.size() > 0) {
					intersectMap.put(baseRect, compIntersectList);
				}
			}
		}

		return intersectMap;
	}

	/**
	 * Directions use screen coordinates with y growing downward: "North" means comparedRect has
	 * the smaller top, "West" the smaller left.
	 */
	public static Vector getComponentIntersectList(Rect baseRect,
			Rect comparedRect) {
		Vector vec = new Vector();
		vec.add(comparedRect);

		// intsect.width() and intsect.height() may be negative which means
		// there is no intersection
		// eg, width/base Rect.right <= comparedRect.left , and then
		// intsect.left > intsect.right
		Rect intsect = new Rect();
		// setIntersect returns false and leaves intsect unchanged when the rects share no positive
		// area. Each axis then gets a substitute span: zero width when edges touch, the shared
		// span when ranges overlap, or a negative width equal to the gap. Example: base 100..200
		// against compared 0..50 gives left 100, right 50, width -50, and compared right 100 gives
		// width 0.
		if (!intsect.setIntersect(baseRect, comparedRect)) {
			if(comparedRect.left < baseRect.left) {
				if (comparedRect.right == baseRect.left) {					
					intsect.left = intsect.right = baseRect.left;						
				} else if (baseRect.left <= comparedRect.right && comparedRect.right <= baseRect.right) {						
					intsect.left = baseRect.left;
					intsect.right = comparedRect.right;
				} else if (baseRect.left <= comparedRect.left && comparedRect.left <= baseRect.right) {
					intsect.left = comparedRect.left;
					intsect.right = baseRect.right;
				} else {
					intsect.left = baseRect.left;					
					intsect.right = intsect.left - Math.abs(baseRect.left - comparedRect.right);
				}				
			} else {
				if (baseRect.right == comparedRect.left) {
					intsect.left = intsect.right = comparedRect.left;
				} else if (baseRect.left <= comparedRect.right && comparedRect.right <= baseRect.right) {
					intsect.left = baseRect.left;
					intsect.right = comparedRect.right;
				} else if (baseRect.left <= comparedRect.left && comparedRect.left <= baseRect.right) {
					intsect.left = comparedRect.left;
					intsect.right = baseRect.right;
				} else {
					intsect.left = comparedRect.left;
					intsect.right = intsect.left - Math.abs(comparedRect.left - baseRect.right);
				}				
			}

			// Same rules vertically; compared top 0, bottom 100 against base top 100 gives a
			// zero-height span at 100.
			if (comparedRect.top < baseRect.top) {
				if (comparedRect.bottom == baseRect.top) {
					intsect.top = intsect.bottom = baseRect.top;						
				} else if (baseRect.top <= comparedRect.bottom && comparedRect.bottom <= baseRect.bottom) {						
					intsect.top = baseRect.top;
					intsect.bottom = comparedRect.bottom;
				} else if (baseRect.top <= comparedRect.top && comparedRect.top <= baseRect.bottom) {
					intsect.top = comparedRect.top;
					intsect.bottom = baseRect.bottom;
				} else {
					intsect.top = baseRect.top;
					intsect.bottom = intsect.top - Math.abs(baseRect.top - comparedRect.bottom);
				}
			} else {
				if (baseRect.bottom == comparedRect.top) {						
					intsect.top = intsect.bottom = comparedRect.top;						
				} else if (baseRect.top <= comparedRect.bottom && comparedRect.bottom <= baseRect.bottom) {
					intsect.top = baseRect.top;
					intsect.bottom = comparedRect.bottom;
				} else if (baseRect.top <= comparedRect.top && comparedRect.top <= baseRect.bottom) {
					intsect.top = comparedRect.top;
					intsect.bottom = baseRect.bottom;
				} else {
					intsect.top = comparedRect.top;
					intsect.bottom = intsect.top - Math.abs(comparedRect.top - baseRect.bottom);
				}
			}
		}

		// Order matters: containment first, then spans nonzero on both axes, then zero width, then
		// zero height. "Outer" means base lies inside comparedRect and "Inner" the reverse;
		// Rect.contains is false for an empty container.
		if (intsect.equals(baseRect) && intsect.equals(comparedRect)) {
			vec.add("Identical");
			vec.add("Attached");
		} else if (intsect.equals(baseRect) && comparedRect.contains(intsect)) {
			vec.add("Outer");
			vec.add("Intersected");
		} else if (intsect.equals(comparedRect) && baseRect.contains(intsect)) {
			vec.add("Inner");
			vec.add("Intersected");
		} else if (intsect.width() != 0 && intsect.height() != 0) {
			// neither width nor height of the intersection is zero
			if (intsect.width()<0 || intsect.height()<0) {
				if (intsect.width() < 0 && intsect.height() < 0) {					
					if (baseRect.left > comparedRect.left) {
						if (baseRect.top > comparedRect.top) {
							vec.add("NorthWest");
						}
						else {
							vec.add("SouthWest"); 
						}
					}
					else {
						if (baseRect.top > comparedRect.top) {
							vec.add("NorthEast");
						}
						else {
							vec.add("SouthEast");
						}
					}
				} else if (intsect.width() < 0){
					if (baseRect.left > comparedRect.left) {
						vec.add("West");
					} else {
						vec.add("East");
					}
				} else {
					if (baseRect.top > comparedRect.top) {
						vec.add("North");
					} else {
						vec.add("South");
					}
				}

				vec.add("NoIntersection");
			} else if (intsect.width() > 0 && intsect.height() > 0){
				// If the overlap covers the full width of either rect the offset is vertical, if
				// the full height it is horizontal, otherwise diagonal. Example: base
				// (0,0,100,100) and compared (0,50,100,150) overlap 100 wide, and base top 0 is
				// not above 50, so "South".
				if (intsect.width() == baseRect.width() || intsect.width() == comparedRect.width()) {
					if (baseRect.top > comparedRect.top) {
						vec.add("North");
					} else {
						vec.add("South");
					}
				} else if (intsect.height() == baseRect.height() || intsect.height() == comparedRect.height()){
					if (baseRect.left > comparedRect.left) {
						vec.add("West");
					} else {
						vec.add("East");
					}
				} else {
					if (baseRect.left > comparedRect.left) {
						if (baseRect.top > comparedRect.top) {
							vec.add("NorthWest");
						}
						else {  
							vec.add("SouthWest");
						}
					}
					else {
						if (baseRect.top > comparedRect.top) {
							vec.add("NorthEast");
						}
						else {
							vec.add("SouthEast");
						}
					}
				}
				vec.add("Intersected");
			} 
		} else if (intsect.width() == 0) {
			if (baseRect.left > comparedRect.left) {
				vec.add("West");
			} else {
				vec.add("East");
			}
			vec.add("Attached");
		} else {
			if (baseRect.top > comparedRect.top) {
				vec.add("North");
			} else {
				vec.add("South");
			}
			vec.add("Attached");
		}

		return vec;
	}

	// snaps the bounds to already placed rectangles attached on a side and
	// clips them to the display; overlapped neighbours leave the bounds unchanged
	public static Rect getNormalizedBounds(
			HashMap<Rect, Rect> rectInfoHash,
			List<Vector> intersectList, Rect curBounds, int MagneticInterval) {
		// Here rectInfoHash maps source rects to placed display rects. Every rect in intersectList
		// must be a key, or get returns null and isEmpty throws. curBounds stays untouched and a
		// new Rect is returned.
		Rect changedBounds = new Rect(curBounds);

		// Without neighbours only right and bottom are clipped to the display; left and top are
		// never clipped.
		if (intersectList == null || intersectList.size() == 0) {
			if (GV.dispDimension.x < changedBounds.right) {
				changedBounds.right = GV.dispDimension.x;
			}
			if (GV.dispDimension.y < changedBounds.bottom) {
				changedBounds.bottom = GV.dispDimension.y;
			}

			return changedBounds;
		}

		// An attached "North" neighbour sits above, so top moves to its placed bottom; an attached
		// "West" one moves left to its right. getComponentIntersectList never pairs diagonals with
		// "Attached", so only plain North and West match. Several attached neighbours on one side
		// leave the last one's edge. Example: a neighbour placed at (0,0,640,360) above pulls top
		// to 360.
		for (Vector vec : intersectList) {
			Rect rect = (Rect) vec.get(IDX_INTERSECTLIST_VECTOR_RECT);
			if (rectInfoHash.get(rect).isEmpty())
				continue;

			if (((String) vec.get(IDX_INTERSECTLIST_VECTOR_DIRECTION))
					.startsWith("North")
					&& ((String) vec
							.get(IDX_INTERSECTLIST_VECTOR_INTSECT))
							.equals("Attached")) {
				changedBounds.top = rectInfoHash.get(rect).bottom;
			}
			if (((String) vec.get(IDX_INTERSECTLIST_VECTOR_DIRECTION))
					.endsWith("West")
					&& ((String) vec
							.get(IDX_INTERSECTLIST_VECTOR_INTSECT))
							.equals("Attached")) {
				changedBounds.left = rectInfoHash.get(rect).right;
			}
		}

		// The same for neighbours below and to the right, which set bottom and right; the passes
		// write different edges, so their order does not change the result.
		for (Vector vec : intersectList) {
			Rect rect = (Rect) vec.get(IDX_INTERSECTLIST_VECTOR_RECT);
			if (rectInfoHash.get(rect).isEmpty())
				continue;

			if (((String) vec.get(IDX_INTERSECTLIST_VECTOR_DIRECTION))
					.startsWith("South")
					&& ((String) vec
							.get(IDX_INTERSECTLIST_VECTOR_INTSECT))
							.equals("Attached")) {
				changedBounds.bottom = rectInfoHash.get(rect).top;
			}
			if (((String) vec.get(IDX_INTERSECTLIST_VECTOR_DIRECTION))
					.endsWith("East")
					&& ((String) vec
							.get(IDX_INTERSECTLIST_VECTOR_INTSECT))
							.equals("Attached")) {
				changedBounds.right = rectInfoHash.get(rect).left;
			}
		}
		// Clipping after snapping also cuts back a neighbour edge that lies beyond the display.
		if (GV.dispDimension.x < changedBounds.right) {
			changedBounds.right = GV.dispDimension.x;
		}
		if (GV.dispDimension.y < changedBounds.bottom) {
			changedBounds.bottom = GV.dispDimension.y;
		}

		return changedBounds;
	}	
}
