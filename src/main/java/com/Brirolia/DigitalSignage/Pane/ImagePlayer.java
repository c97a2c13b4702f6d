/*
 * Fragment that shows panel images in a horizontal scroll view, sized to a rectangle set by the
 * caller. After the first layout pass, startAutoScrolling posts a runnable on a Handler. Each run
 * calls moveScrollView, which passes the current entry to addImage, advances the views with
 * showNext, reschedules itself after that entry's play time and moves a wrapping index. Still
 * images go to one ImageSfView and GIFs to one GifSfView; each is created on first use, given the
 * panel size, the shared lock and the punch hole, and attached once. onPause stops the schedule
 * and onDestroy drops the view references.
 */
package com.Brirolia.DigitalSignage.Pane;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Brirolia.DigitalSignage.Pane.View.GifSfView;
import com.Brirolia.DigitalSignage.Pane.View.ImageSfView;
import com.Brirolia.DigitalSignage.R;
import com.Brirolia.DigitalSignage.main.GV;
import com.Brirolia.DigitalSignage.util.DateUtilsF;
import com.Brirolia.DigitalSignage.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("HandlerLeak")
public class ImagePlayer extends Fragment  {
	private static final String LOG_TAG = "ImagePlayer";
	private static final int ID_location_Image=1080101010;
	private LinearLayout horizontalOuterLayout;  
	private HorizontalScrollView horizontalScrollview;  
    /**
     * Must be set through setImageRect before images are added, because addImage and
     * addImagesToView read its width and height with no null check.
     */
    private Rect imageRect=null;
    private Rect punchHole=null;
    private ImageSfView imageView=null;
    private GifSfView animationView=null;
    
	/**
	 * Index of the entry moveScrollView shows next; the modulo after each step keeps it in range.
	 */
	private  int image_index=0;
	
	private FileUtils fa=new FileUtils();
	/**
	 * Given to each view when that view is created, so call setLock before scrolling starts.
	 */
	private ReentrantLock tickerLock=null;
	
	/**
	 * Must be assigned before onCreateView runs; while it is null, no view is built.
	 */
	public List<GV.PanelDataInfo> panelDataInfoList=null;
	
	public void setImageRect(Rect _rect)
	{
		this.imageRect=_rect;
	}
	
	public Rect getImageRect()
	{
		return this.imageRect;
	}
	
	public void setPunchHole(Rect _rect)
	{
		this.punchHole=_rect;
		
		// Also updates an image view that already exists, so a later hole takes effect without
		// rebuilding it.
		if(this.imageView!=null) this.imageView.setPunchHole(punchHole);
	}
	
	public void setLock(ReentrantLock tickerLock)
	{
		this.tickerLock=tickerLock;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain this fragment across configuration changes.
        setRetainInstance(true);

	    Window w=getActivity().getWindow();
		    w.setFlags(
		            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED ,
		            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		    
    }
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	  // Returns no view when there is no data, or when this retained instance has already
    	  // built its scroll view, so a recreation does not inflate a second copy.
    	  if(panelDataInfoList==null || this.horizontalScrollview!=null)
    		  return null;
    	  
    	  
	      this.horizontalScrollview = (HorizontalScrollView) inflater.inflate(R.layout.image_player_fragment, container,false); 
	      this.horizontalOuterLayout = (LinearLayout)this.horizontalScrollview.findViewById(R.id.image_layout_id);

	      if(panelDataInfoList.size()>0) {
	    	  // Scrolling waits for the first global layout so the inner layout exists before
	    	  // views are attached to it; the listener removes itself so it fires once.
	    	  this.horizontalScrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	    		public void onGlobalLayout() {
	    			if(horizontalOuterLayout==null) return;	    			
					horizontalOuterLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					startAutoScrolling();
					}
				});		      
	         } else
	         {
	        	Toast toast=Toast.makeText(this.getActivity(),"No image data", Toast.LENGTH_SHORT);
	        	toast.show();
	         }

	       return this.horizontalScrollview; 
	       
    }
    
    Handler imageHandler = null;
	
    Runnable runSchedule =  new Runnable() {
	    @Override
    	public void run() {
	    	moveScrollView();   
    	}
	};
	
	 public void stopAutoScrolling()
	 {
		 Log.d(LOG_TAG,"stopAutoScrolling");

		 if(imageHandler!=null)
    	  {
			 imageHandler.removeCallbacks(runSchedule);
			
			 // Dropping the handler makes the next startAutoScrolling create a new one on whatever
			 // thread calls it.
			 imageHandler=null;
    	  }
		 
		 mKeepRunning=false;
	 }
	
	 public void startAutoScrolling() {
		 
		  if(imageHandler==null)
	      {
	    	  // A Handler built with no arguments binds to the calling thread's Looper, so this
	    	  // must run on a thread that has one, such as the UI thread.
	    	  imageHandler = new Handler();
	      }
		  
		  imageHandler.post(runSchedule);
	    }

	 
    public void moveScrollView() {  

        	    // After onDestroy clears the scroll view, a pending run does nothing and schedules
        	    // nothing more, which ends the loop.
        	    if (horizontalScrollview != null) 
                 {  
                 
        	    	// Every step re-adds the current entry; addImage creates and attaches a view
        	    	// only on first use and otherwise just replaces that view's data.
        	    	addImage(panelDataInfoList.get(image_index));
        	    	
        	    	// When a list mixes GIFs and still images, both views exist and both advance
        	    	// on each step.
        	    	if(imageView!=null)
        	    		imageView.showNext();
        	    	
        	    	 if(animationView!=null)
        	    	 try {
						animationView.showNext();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
        	 
        	       // Play time is in seconds: "8" waits 8000 ms, and a result of zero or less
        	       // falls back to 5 seconds.
        	       long Delay_Time=DateUtilsF.toLong(panelDataInfoList.get(image_index).playtime);
               	   if(Delay_Time<=0) Delay_Time=5;
            	   
            	   imageHandler.postDelayed(runSchedule,Delay_Time*1000);
        	          
                   image_index++;  
                   // With three entries, index 2 becomes 3, and 3 % 3 wraps it back to 0.
                   image_index= image_index%panelDataInfoList.size();   
                   
                 } 
        
        }  

    
    
    /**
     * Builds both views from the whole list in one pass, where addImage works per entry; imageRect
     * must already be set.
     */
    public void addImagesToView() {
   	 
   	 int mwidth=imageRect.width();
		int mheight=imageRect.height();

		 this.imageView=null;
		 this.animationView=null;
		  boolean bFirst=true;

		 for (GV.PanelDataInfo Image_Data : panelDataInfoList) {

				    Log.d(LOG_TAG,"Image_Data[i] :: "+Image_Data.filename);
				    File  mfile= new File(Image_Data.filename);
				    
				    // A local path that fails the file check is logged and skipped; entries
				    // starting with http are never checked.
				    if (!Image_Data.filename.startsWith("http") && fa.isFileValid(mfile) == false){
				        Log.e(LOG_TAG, Image_Data.filename+" doesn't exist!!");
				        continue;
				     }
				   
				   
				   // The first entry that passes the check creates the image view whatever its
				   // type, so even a list of only GIFs gets one.
				   if(bFirst)
					   try {
						   
					    if(imageView==null)
					    {
						   imageView = new ImageSfView(this.getActivity().getApplicationContext(),this.tickerLock);
	      				   if(imageView!=null)
	      				   {
	      					imageView.setPanelSize(new Point(mwidth, mheight));
	      				   
	      				   }  
					    } 
						   
					   if(imageView!=null && this.punchHole!=null)
					    	imageView.setPunchHole(this.punchHole);  
					    
					   bFirst=false;
 	 
					   
					   } catch (Exception e) {
						   Log.d(LOG_TAG, e.getMessage());
					   }
				    
				     // Remote entries are not decoded here; the whole list is handed to the image
				     // view.
				     if(Image_Data.filename.startsWith("http"))
				    	{
				    	 imageView.setImageData(panelDataInfoList);
				    	  continue;
				    	  }
				    	 else
				    	{
				    	   BitmapFactory.Options options = new BitmapFactory.Options();
						   // A bounds-only decode reads the MIME type and size without allocating
						   // pixels.
						   options.inJustDecodeBounds = true;
						   BitmapFactory.decodeFile(mfile.getAbsolutePath(), options);

						   if (options.outMimeType != null && options.outMimeType.equalsIgnoreCase("image/gif")) 
							{
								if(animationView==null)
								   {
									animationView = new GifSfView(this.getActivity().getApplicationContext(),this.tickerLock);   
					      					  if(animationView!=null)
					      					  {
					      						animationView.setImageData(panelDataInfoList);
					      						animationView.setPanelSize(new Point(mwidth, mheight));
					      						// The GIF's pixel width is stored in the entry's
					      						// filesize field and its height in fontsize.
					      						Image_Data.filesize=options.outWidth;
					   						    Image_Data.fontsize=options.outHeight;	
					      						
					      						 if(punchHole!=null) animationView.setPunchHole(punchHole);	 
					      					  } 
				      					   
								  }
								   continue;
							  }  

					   // A full ARGB_8888 decode at sample size 1 only checks that the file is a
					   // readable image; the bitmap is not kept, and on success the whole list is
					   // handed to the image view.
					   BitmapFactory.Options bfo = new BitmapFactory.Options();
					   bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
					   bfo.inSampleSize = 1;
					   bfo.inPurgeable=true;
					   bfo.inJustDecodeBounds=false;
					   bfo.inDither=true;
					   Bitmap image = null;
					   image= BitmapFactory.decodeFile(mfile.getAbsolutePath(),bfo);
       
					   		   
					    if(image!=null)
	      				  { 
					    	 imageView.setImageData(panelDataInfoList);
						   continue;
	      					}
	      				  else
	      					  { 
	      					   Log.e(LOG_TAG, Image_Data.filename+" can't be decoded!!");
	      						continue;
	      					  } 
				   }
				
         }  
		  
		 
			 // Both views get the full panel size, so when both exist they sit side by side in the
			 // horizontal layout.
			 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( mwidth, mheight );
		 
     	 if(imageView!=null)  this.horizontalOuterLayout.addView(imageView, params); 	      			 
     	 if(animationView!=null)  this.horizontalOuterLayout.addView(animationView, params); 
        
        System.out.println("ImageLayout is loaded.=============================");

    }  

    /**
     * Static, so all instances share it; onDestroy resets it to zero.
     */
    static long accumulatedBytes=0;
	
	 /**
	  * Sleeps off the UI thread for the given delay in milliseconds, then advances. onPostExecute
	  * then sleeps for the returned value, which is 0, and advances once more.
	  */
	 private class ScrollTask extends AsyncTask<Integer, Void, Integer> {  
		  
	        protected Integer doInBackground(Integer... scrollDelay) {  

	        	try {  
	                Thread.sleep(scrollDelay[0]);  
	            } catch (InterruptedException e) {  
	                e.printStackTrace();  
	                
	            }  
	        	
	        	moveScrollView();

	            return 0;  
	           
	        }  
	  
	        protected void onPostExecute(Integer scrollDelay) {  
	            try {  
	                Thread.sleep(scrollDelay);  
	            } catch (InterruptedException e) {  
	                e.printStackTrace();  
	            }  
	            
	            moveScrollView();  
	        }  
	        
	        /**
	         * This overload sleeps on the calling thread itself and calls moveScrollView directly,
	         * without starting the background task.
	         */
	        public void execute(long milis)  
			{  
	        	 try {  
		                Thread.sleep(milis);  
		            } catch (InterruptedException e) {  
		                e.printStackTrace();  
		            }  
	        	 moveScrollView();  
			}  
	        
	    } 
	 
	 
    /**
     * bFirst is true only when this call created a view, so each view is attached to the layout
     * once.
     */
    private void  addImage(GV.PanelDataInfo imageFile) {
    	
		File  mfile= new File(imageFile.filename);
		if(!imageFile.filename.startsWith("http") && fa.isFileValid(mfile)==false) return ;

		 boolean bFirst=false;
	      
	 	 BitmapFactory.Options options = new BitmapFactory.Options();
	     options.inJustDecodeBounds = true;

		 // Only local files are decoded for bounds; a local file that yields no MIME type is not
		 // an image and is dropped.
		 if(mfile.getPath().startsWith("http")==false){
	 				
	 				BitmapFactory.decodeFile(mfile.getAbsolutePath(), options);
	 				if (options.outMimeType == null) return;
	      
	 				}   
 		
		   // Remote entries carry no MIME type, so for them only a .gif or .GIF suffix selects the
		   // GIF view.
		   if((options.outMimeType != null && options.outMimeType.equalsIgnoreCase("image/gif")) || imageFile.filename.endsWith(".gif") || imageFile.filename.endsWith(".GIF"))
		   {
			   if(animationView==null)
				   {
				   animationView = new GifSfView(this.getActivity().getApplicationContext(),this.tickerLock);
				   bFirst=true;	   
				   }
			   
			   if(animationView!=null)
			   {
				   animationView.setImageData(imageFile);
				   
				   animationView.setPanelSize(new Point(imageRect.width(), imageRect.height()));
				   
				   // For a remote GIF no decode ran, so these values come from an Options object
				   // that was never filled.
				   imageFile.filesize=options.outWidth;
				   imageFile.fontsize=options.outHeight;		 
				   
	 			   if(punchHole!=null)
	 				   animationView.setPunchHole(punchHole);
			 			  
			   } 
		   }
		   else       
		   try {
					   
			   if(imageView==null)
			   {
			   imageView = new ImageSfView(this.getActivity().getApplicationContext(),this.tickerLock);
			   bFirst=true;	    
			   }
			   
			   if(imageView!=null)
			   {
				   imageView.setPanelSize(new Point(imageRect.width(), imageRect.height()));
				   
				   imageView.setImageData(imageFile);
				   
	 			   if(punchHole!=null)
					   imageView.setPunchHole(punchHole);
			  }
			   
			
			   } catch (Exception e) {
				   // Any failure while creating or feeding the image view is only logged, with its
				   // message.
				   Log.d(LOG_TAG, e.getMessage());
			   }
			   
       
		   if(bFirst)
		   {
		   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageRect.width(), imageRect.height());
	  	     // The parent check stops a view that is already attached from being added a second
	  	     // time.
	  	     if(imageView!=null && imageView.getParent()==null)  this.horizontalOuterLayout.addView(imageView, params); 
		     if(animationView!=null && animationView.getParent()==null)  this.horizontalOuterLayout.addView(animationView, params); 
   
		   System.out.println("ImageLayout is loaded.=============================");
		   }
        
   }  
    
		
	private boolean mKeepRunning = true;  
    
	@Override
	public void onPause() {
		super.onPause();
		
		// Cancels the pending step so no image advances while the fragment is paused.
		this.stopAutoScrolling();
	}
	
	@Override
	public void onDestroy() {
	  super.onDestroy();
	  // Skips cleanup when no view was ever built.
	  if(this.horizontalOuterLayout==null || this.horizontalScrollview==null) return ;
	 
	 accumulatedBytes=0;
	 
	 this.horizontalOuterLayout=null;
	 
	 // With the scroll view cleared, a queued step stops rescheduling, and onCreateView can build
	 // a new view for this instance.
	 this.horizontalScrollview=null;

	 this.imageView=null;

	  
    }

    
}
