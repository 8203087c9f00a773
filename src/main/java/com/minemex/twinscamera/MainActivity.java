/*
 * Main screen of a camera app: the user takes a photo or picks one from the gallery, and the image
 * URI is passed to NextActivity. It also shows StartApp ads. On the first launch it starts
 * TimeService and reports the launch over HTTP on a background thread. Below the two buttons it
 * fills up to six promotion slots, either from rows in AppsAdTable or, when the table is empty, by
 * fetching a config (GetAppDetails), downloading icons (CallingImage) and storing them in the
 * table. The parallel lists app_names, slnos, appurls and Images share one index per promoted app.
 * Tapping slot n opens appurls[n] and posts slnos[n] through SendSlno.
 */
package com.minemex.twinscamera;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minemex.twinscamera.broadcastReceiver.MyBroadCastReceiver;
import com.minemex.twinscamera.database.AppsAdTable;
import com.minemex.twinscamera.database.DatabaseHelper;
import com.minemex.twinscamera.database.SaveConfigId;
import com.minemex.twinscamera.utils.Apis;
import com.minemex.twinscamera.utils.AppsAdBean;
import com.minemex.twinscamera.utils.ConnectionDetector;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements OnClickListener
{
	/**
	 * Request code for the gallery pick. onActivityResult compares it with requestCode, so it must
	 * differ from CAMERA_CAPTURE_IMAGE_REQUEST_CODE (100).
	 */
	int imageid=2;
	
	/**
	 * The only type getOutputMediaFile accepts; any other value makes it return null.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	
	/**
	 * Created in onCreate; the back, resume and pause callbacks are forwarded to it at the end of
	 * the class.
	 */
	StartAppAd startAppAd;
	
	/**
	 * Cache of promoted apps. A non-zero Count in onCreate selects the cached path over the
	 * network path, and CallingImage inserts one row per downloaded app.
	 */
	AppsAdTable appadtable;
	
	/**
	 * Stores the config_id from the server response in GetAppDetails.onPostExecute.
	 */
	SaveConfigId saveconfig;
	
	DatabaseHelper dbHelper;
	
	/**
	 * Checked before the config fetch, before the icon download and on every slot tap.
	 */
	ConnectionDetector detectconnection;
	
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	
	/**
	 * Subfolder under the public Pictures directory where camera shots are written; it is also
	 * used as the log tag when the folder cannot be created.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "Twins Camera";
	
	/**
	 * Reassigned for each row that CallingImage.onPostExecute inserts.
	 */
	AppsAdBean appadbean;
	
	/**
	 * Target file for the camera app. The camera writes the full image here, and onActivityResult
	 * reads this field rather than the returned intent, so it is kept across recreation through
	 * the saved-instance bundle.
	 */
	private Uri fileUri;
	
	/**
	 * imv1 and imv2 are the camera and gallery buttons; iv1 to iv6 are the icons of the six
	 * promotion slots.
	 */
	ImageView imv1,imv2,iv1,iv2,iv3,iv4,iv5,iv6;
	
	/**
	 * Labels of the six slots; tvN belongs to ivN and uses the same list index.
	 */
	TextView tv1,tv2,tv3,tv4,tv5,tv6;
	
	/**
	 * Container of the slots; it is made visible once slot data exists.
	 */
	LinearLayout ads;
	
    /**
     * This app's own package, used to drop its own entry from the server list.
     */
    String PACKAGE_NAME;
	
	/**
	 * Maps app name to [name, url, slno]. A repeated name overwrites the earlier entry, while the
	 * parallel lists keep both.
	 */
	HashMap<String,ArrayList<String>> apps;
	
	/**
	 * Parallel per-app lists, where index i is the same app in each list. packages is filled only
	 * on the network path.
	 */
	ArrayList<String> app_names,app_contents,appurls,slnos,app_imageUrls,packages;
	
	/**
	 * Icons in the same order as app_names; slot n shows Images.get(n).
	 */
	ArrayList<Bitmap> Images;
	
	Uri uri1;
	
	/**
	 * Last icon downloaded by CallingImage; it is written from the background thread.
	 */
	Bitmap bmp;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		 // The SDK is initialised before the splash and the StartAppAd instance are created.
		 StartAppSDK.init(MainActivity.this, "YOUR_STARTAPP_APP_ID", true);
		 StartAppAd.showSplash(this, savedInstanceState);
		 // The layout must be set before the findViewById calls below, or they return null.
		 setContentView(R.layout.activity_main);
		 startAppAd = new StartAppAd(this);
	     // loadAd starts fetching the ad; showAd then displays it.
	     startAppAd.loadAd();
	     startAppAd.showAd();
	     
	     imv1 = (ImageView)findViewById(R.id.camera);
	     imv2 = (ImageView)findViewById(R.id.gallery);
	     
	     iv1 = (ImageView)findViewById(R.id.iv1);
	     iv2 = (ImageView)findViewById(R.id.iv2);
	     iv3 = (ImageView)findViewById(R.id.iv3);
	     iv4 = (ImageView)findViewById(R.id.iv4);
	     iv5 = (ImageView)findViewById(R.id.iv5);
	     iv6 = (ImageView)findViewById(R.id.iv6);
	     
	     tv1 = (TextView)findViewById(R.id.tv1);
	     tv2 = (TextView)findViewById(R.id.tv2);
	     tv3 = (TextView)findViewById(R.id.tv3);
	     tv4 = (TextView)findViewById(R.id.tv4);
	     tv5 = (TextView)findViewById(R.id.tv5);
	     tv6 = (TextView)findViewById(R.id.tv6);
	     
	     ads = (LinearLayout)findViewById(R.id.linear);
	   	
	   	 app_names = new ArrayList<String>();
	   	 
	   	 Images = new ArrayList<Bitmap>();
	   	 
	   	 slnos = new ArrayList<String>();
	   	 
	   	 appurls = new ArrayList<String>();
	   	 
	   	 packages = new ArrayList<String>();
	   	 
	   	 apps = new HashMap<String, ArrayList<String>>();
		
	   // Compared with each server entry's package in GetAppDetails, so this app never promotes
	   // itself.
	   PACKAGE_NAME = getApplicationContext().getPackageName();
	   
	   Log.i("test","the package name is "+PACKAGE_NAME);
       
	   app_imageUrls = new ArrayList<String>();
	   
	   dbHelper = new DatabaseHelper(this);
	   
	   appadtable = new AppsAdTable();
	   
	   detectconnection = new ConnectionDetector(this);
	   
	   saveconfig = new SaveConfigId();
	   
       // The camera button creates the output file first and passes it as EXTRA_OUTPUT. The camera
       // then writes there, and the result is found through fileUri.
       imv1.setOnClickListener(new View.OnClickListener() 
       {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

		        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

		        // start the image capture Intent
		        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
			}
		});
       
       // The gallery button picks from external images; the chosen item's content URI comes back
       // in the result intent's data.
       imv2.setOnClickListener(new View.OnClickListener() 
       {
		@Override
		public void onClick(View v) 
		{
		      Intent setImage = new Intent(Intent.ACTION_PICK,
			          MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			      setImage.setType("image/*");
		
			      startActivityForResult(setImage, imageid);
		}
       });
       
       // "shortcut" works as a first-run flag in this activity's private preferences: it is false
       // only until the block below stores true.
       boolean shortcut = getPreferences(MODE_PRIVATE).getBoolean("shortcut", false);
       if (shortcut == false) 
       {

           // The flag is committed before the service start and the report, so both happen once
           // per install unless app data is cleared.
           SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
           editor.putBoolean("shortcut", true);
           editor.commit();
           
           Intent startservice = new Intent(MainActivity.this,TimeService.class);
           
           startService(startservice);
		
		// report the first launch once
		new Thread(new Runnable() {
			@Override
			public void run() 
			{
				 // If the own package is not found, app_ver stays "" and the report is still sent
				 // with an empty version.
				 String app_ver = "";
			  
			      try 
			      {
			         PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			         app_ver = pInfo.versionName;
			      } 
			      catch (PackageManager.NameNotFoundException e) 
			      {
			         e.printStackTrace();
			      }
				
				// The query carries fixed name, imei and sort values plus this package and version
				// name.
				String Api="http://counter.example/saveappcount.php?name=Twins_Camera"+"&package="+getPackageName()+"&imei=123456"+"&version="+app_ver+"&sort=94";
				
				// A failure is only logged. Since the flag is already true, the report is not sent
				// again on later launches.
				try 
				{
					ConnectionUtil.getData(Api);
				} catch (CustomException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
       
       // Runs on every onCreate. The same component and request code with FLAG_UPDATE_CURRENT give
       // back the same PendingIntent, so setRepeating replaces the earlier alarm instead of adding
       // another.
       AlarmService();
	     
       // Stored rows mean the slots can be filled offline; zero rows means a network fetch.
       int count = appadtable.Count(this);
       
       if(count!=0)
       {
    	   ads.setVisibility(View.VISIBLE);
    	   
    	   // Cached path: the parallel lists are rebuilt from the stored beans in the order the
    	   // table returns them.
    	   ArrayList<AppsAdBean> retreivedappaddetails = appadtable.retreiveAppAddetails(this);
    		
			 for(AppsAdBean bean : retreivedappaddetails)
			 {
				 // A fresh list for each app, so the map values are not shared between apps.
				 app_contents = new ArrayList<String>();
				 
				 String appname = bean.getAppname();
				 
				 String apppackage = bean.getApppackage();
				 
				 String appurl = bean.getAppurl();
				 
				 String srlno = bean.getSlno();
				 
				 Bitmap bmp = bean.getAppicon();
				 
				 Log.i("test","the app contents are "+appname+" "+apppackage+" "+appurl+" "+srlno+" "+bmp);
				 
				 
				 app_names.add(appname);
				 
				 Images.add(bmp);
				 
				 slnos.add(srlno);
					
				 appurls.add(appurl);
					
				 app_contents.add(appname);
					
				 app_contents.add(appurl);
					
				 app_contents.add(srlno);
					
				 apps.put(appname, app_contents);
			 }
		 	
		 	   // Slot n is filled only when at least n+1 icons exist. For example, 4 stored apps
		 	   // fill iv1 to iv4 and make iv5 and iv6 INVISIBLE, which keeps their layout space.
		 	   if(Images.size()>0)
		 	   {
		 	   	iv1.setImageBitmap(Images.get(0));
		 	   	
		 	   	tv1.setText(app_names.get(0));
		 	   }
		 	   else
		 	   {
		 	   	iv1.setVisibility(View.INVISIBLE);
		 	   }
		 	   
		 	   if(Images.size()>1)
		 	   {
		 	   	iv2.setImageBitmap(Images.get(1));
		 	   	
		 	   	tv2.setText(app_names.get(1));
		 	   }
		 	   else
		 	   {
		 	   	iv2.setVisibility(View.INVISIBLE);
		 	   }
		 	   
		 	   if(Images.size()>2)
		 	   {
		 	   	iv3.setImageBitmap(Images.get(2));
		 	   	
		 	   	tv3.setText(app_names.get(2));
		 	   }
		 	   else
		 	   {
		 	   	iv3.setVisibility(View.INVISIBLE);
		 	   }
		 	   
		 	   if(Images.size()>3)
		 	   {
		 	   	iv4.setImageBitmap(Images.get(3));
		 	   	
		 	   	tv4.setText(app_names.get(3));
		 	   }
		 	   else
		 	   {
		 	   	iv4.setVisibility(View.INVISIBLE);
		 	   }
		 	   
		 	   if(Images.size()>4)
		 	   {
		 	   	iv5.setImageBitmap(Images.get(4));
		 	   	
		 	   	tv5.setText(app_names.get(4));
		 	   }
		 	   else
		 	   {
		 	   	iv5.setVisibility(View.INVISIBLE);
		 	   }
		 	   
		 	   if(Images.size()>5)
		 	   {
		 	   	iv6.setImageBitmap(Images.get(5));
		 	   	
		 	   	tv6.setText(app_names.get(5));
		 	   }
		 	   else
		 	   {
		 	   	iv6.setVisibility(View.INVISIBLE);
		 	   }
		 	   
		 	   // The activity itself handles slot taps; onClick turns each view id into a list
		 	   // index.
		 	   iv1.setOnClickListener(this);
		 	   iv2.setOnClickListener(this);
		 	   iv3.setOnClickListener(this);
		 	   iv4.setOnClickListener(this);
		 	   iv5.setOnClickListener(this);
		 	   iv6.setOnClickListener(this);
		 	   tv1.setOnClickListener(this);
		 	   tv2.setOnClickListener(this);
		 	   tv3.setOnClickListener(this);
		 	   tv4.setOnClickListener(this);
		 	   tv5.setOnClickListener(this);
		 	   tv6.setOnClickListener(this);
		 	   
		 	   // Debug logging only; it has no effect on the slots.
		 	   for(int i=0;i<app_names.size();i++)
		 	   {
		 		   Log.i("test","the apps name "+app_names.get(i));
		 	   }
		 	   
		 	   for(int i=0;i<Images.size();i++)
		 	   {
		 		   Log.i("test","the apps name "+String.valueOf(Images.get(i)));
		 	   }

       }

       else
       {
    	   // With no cached rows and no connection, the slots are not filled, and nothing is
    	   // retried until the next onCreate.
    	   if(detectconnection.isConnectingToInternet())
    	   {
    		   new GetAppDetails(Apis.api_config).execute();
    	   }
      }

	}
	
	protected Uri getOutputMediaFileUri(int mediaTypeImage) 
	{
		
		return Uri.fromFile(getOutputMediaFile(mediaTypeImage));
	
	}
	
	/**
	 * Builds Pictures/Twins Camera/IMG_<yyyyMMdd>_<HHmmss>.jpg, creating the folder if needed. For
	 * example, a shot at 14:05:09 ends in _140509.jpg. Two shots in the same second get the same
	 * name. It returns null if the folder cannot be made or the type is not MEDIA_TYPE_IMAGE.
	 */
	private static File getOutputMediaFile(int type) {

		// External sdcard location
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// mkdirs is false when the folder could not be created.
			if (!mediaStorageDir.mkdirs()) {
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
						+ IMAGE_DIRECTORY_NAME + " directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else {
			return null;
		}

		return mediaFile;
	}
	
	/**
	 * Schedules a repeating RTC alarm that fires MyBroadCastReceiver now and then every half hour.
	 * RTC does not wake a sleeping device; the broadcast is delivered once it is awake.
	 */
	private void AlarmService()
	{
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		Intent alarmintent = new Intent(this,MyBroadCastReceiver.class);
		
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		 am.setRepeating(AlarmManager.RTC,System.currentTimeMillis(),AlarmManager.INTERVAL_HALF_HOUR, pi);
		
	}
	
	/**
	 * Keeps the camera target URI, because the activity can be recreated while the camera app is
	 * in front.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
	    super.onSaveInstanceState(outState);
	    // save file url in bundle
	    outState.putParcelable("file_uri", fileUri);
	}

	/**
	 * Brings back the camera target URI before onActivityResult needs it.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
	    super.onRestoreInstanceState(savedInstanceState);

	    // get the file url
	    fileUri = savedInstanceState.getParcelable("file_uri");
	}
	
	/**
	 * Both branches pass the image URI as the string extra "image_uri" to NextActivity. Results
	 * other than RESULT_OK, such as a cancel, start nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) 
	    {
	        if (resultCode == RESULT_OK) 
	        {
	            // successfully captured the image
	        	
	        	Log.i("test","the fileUri is "+fileUri);

                // The camera result uses fileUri, set when the camera was launched, because the
                // image was written to that file.
                Intent nextIntent = new Intent(this,NextActivity.class);

                nextIntent.putExtra("image_uri", fileUri.toString());

                startActivity(nextIntent);
	        } 
	    }
	    
	    // Separate if, not else; the two request codes differ, so at most one branch runs.
	    if(requestCode == imageid)
	    {
	    	if(resultCode==RESULT_OK)
	    	{
	    		// For the gallery pick, the chosen image's URI is the data of the result intent.
	    		Uri uri = data.getData();
	    		
	    		Log.i("test", "the uri is "+uri);
	    		
	    		Intent nextIntent = new Intent(this,NextActivity.class);

    			nextIntent.putExtra("image_uri", uri.toString());

                startActivity(nextIntent);
	    	}
	    }
	}

	/**
	 * Each slot's icon and label go to the same index: iv1/tv1 is 0 through iv6/tv6 is 5. Other
	 * ids are ignored.
	 */
	@Override
	public void onClick(View v) 
	{
		
		switch(v.getId())
		{
		
		   case R.id.iv1:
			                  CallingGooglePlayLink(0);
			                  break;
			                  
		   case R.id.tv1:
			
			                  CallingGooglePlayLink(0);
			                  break;
	       case R.id.iv2:
		                      CallingGooglePlayLink(1);
	                          break;
	                          
           case R.id.tv2:
		                      CallingGooglePlayLink(1);
	                          break;
                              
           case R.id.iv3:
	                          CallingGooglePlayLink(2);
           	                  break;
           	                  
           case R.id.tv3:
	                          CallingGooglePlayLink(2);
       	                      break;
                              
           case R.id.iv4:
	                          CallingGooglePlayLink(3);
       	                      break;
                          
           case R.id.tv4:
	                          CallingGooglePlayLink(3);
      	                      break;
              
           case R.id.iv5:
	                          CallingGooglePlayLink(4);
      	                      break;
      	                      
           case R.id.tv5:
	                          CallingGooglePlayLink(4);
      	                      break;
                             
           case R.id.iv6:
          	                  CallingGooglePlayLink(5);
          	                  break;
          	                  
           case R.id.tv6:
        	                  CallingGooglePlayLink(5);
        	                  break;
	       default:break;	                 		
		}
	}

	/**
	 * The position indexes appurls and slnos, so it must be below their size. Online, it opens the
	 * URL with ACTION_VIEW and then posts the slno to Apis.api_clicks. Offline, it only shows a
	 * toast.
	 */
	private void CallingGooglePlayLink(int position)
	{
	     if(detectconnection.isConnectingToInternet())
			{ 
				String slno = slnos.get(position);
				
				String googleplay_urls = appurls.get(position);
				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleplay_urls));
				
				startActivity(browserIntent);
				
			   new SendSlno(slno,Apis.api_clicks).execute();
		    
			}
			else
			{
				
			   Toast.makeText(this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
				
			}
	}

	/**
	 * Fetches the promotion config on a background thread; the JSON is parsed in onPostExecute on
	 * the UI thread, where the shared lists are filled.
	 */
	class GetAppDetails extends AsyncTask<Void, Void, String>
	{
		
		GetParser parser;
		
		String api;
		
		GetAppDetails(String api)
		{
			parser = new GetParser();
			
			this.api = api;
			
		}

		/**
		 * Returns null when the URL is malformed or the request fails with an IOException.
		 */
		@Override
		protected String doInBackground(Void... params) 
		{
			String data = null;
			try
			{
				data = parser.SentData(api);	
			} 
			catch (MalformedURLException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			return data;
	
		}
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
			Log.i("test","the result is "+result);
			
			// no response when the request failed
			if(result == null)
			{
				return;
			}
			
			try
			{
				
				 // Expected shape: a config_id string and a data array of objects with appname,
				 // appicon, appurl, slno and package. A missing key throws JSONException, which
				 // stops parsing; entries already added stay in the lists.
				 JSONObject jobj = new JSONObject(result);
				 
				 String configid = jobj.getString("config_id");
				 
				 Log.i("test","the config id is "+configid);
				 
				 // The config id is stored before the data array is read, so it is kept even if
				 // later parsing fails.
				 double insertedvalue = saveconfig.insertConfig(configid,MainActivity.this);
				 
				 Log.i("test","the insertedvalues are "+insertedvalue);
				 
				 JSONArray jarray = jobj.getJSONArray("data");
				 
				 Log.i("test","the jarray is "+jarray);
				 
				 for(int i=0;i<jarray.length();i++)
				 {
					 app_contents = new ArrayList<String>();
					 
					 JSONObject jobj1 = jarray.getJSONObject(i);
					 
					 Log.i("test","the jobj1 is "+jobj1);
					 
					 String name = jobj1.getString("appname");
					 
					 String image = jobj1.getString("appicon");
					 
					 String appurl = jobj1.getString("appurl");
					 
					 String slno = jobj1.getString("slno");
					 
					 String app_package = jobj1.getString("package");
					 
					 // The entry for this app's own package is skipped, so it takes no slot.
					 if(app_package.equals(PACKAGE_NAME))
					 {
						 // this app itself is not advertised
					 }
					 else
					 {
						 Log.i("test","the image is "+image);
						 
						 // The four lists get one element each per kept entry, which keeps their
						 // indices aligned.
						 app_names.add(name);
						 slnos.add(slno);
						 appurls.add(appurl);
						 packages.add(app_package);
						 
						 app_contents.add(name);
						 app_contents.add(appurl);
						 app_contents.add(slno);
						 
						 apps.put(name, app_contents);
						 // The icon URL is the appicon value appended to a fixed base path; its
						 // index matches app_names.
						 String urls = "http://adserver.example/ads/"+image;
						 app_imageUrls.add(urls);
					 }
					 
				 }
				 
				 Log.i("test","the app name size and app imageurl is "+app_names.size()+" "+app_imageUrls.size());
				
				 // Icons are downloaded only if still online; otherwise the lists stay filled, but
				 // nothing is shown or stored.
				 if(detectconnection.isConnectingToInternet())
				 {
					new CallingImage(app_imageUrls).execute();
				 }
				
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
		}
	
	    /**
	     * Downloads the icons one after another on a background thread and appends them to Images.
	     * onPostExecute then stores each app as an AppsAdBean and fills the slots.
	     */
	    class CallingImage extends AsyncTask<Void, Void, ArrayList<Bitmap>>
	    {
            
	    	ArrayList<String> api1;
		  
	    	downloadImage download;
		  
	    	CallingImage(ArrayList<String> api)
	    	{
			
	    		this.api1 = api;
		    
	    		download = new downloadImage();
			
	    	}

	    	@Override
	    	protected ArrayList<Bitmap> doInBackground(Void... params) 
	    	{
				// Reads the outer app_imageUrls field, whose order matches app_names.
				for(int i=0;i<app_imageUrls.size();i++)
				{

				      bmp = download.downloadingImage(app_imageUrls.get(i));
					
				      Images.add(bmp);
					
				}
			
				// Returns the shared Images list itself, so result in onPostExecute is the same
				// list.
				return Images;
		   
	    	}
		
	    	@Override
	    	protected void onPostExecute(ArrayList<Bitmap> result)
	    	{
			
			super.onPostExecute(result);
			
			// The container is shown once icons are available.
			ads.setVisibility(View.VISIBLE);
			
			// One table row is inserted per app. result.get(i) pairs with app_names.get(i) because
			// both lists were built in the same order. The next onCreate finds these rows and
			// takes the cached path.
			for(int i=0;i<app_names.size();i++)
			{
				String name = app_names.get(i);
				
				Bitmap image = result.get(i);
				
				String appurl = appurls.get(i);
				
				String slno = slnos.get(i);
				
				String app_package = packages.get(i);
				
				appadbean =  new AppsAdBean(name,app_package,appurl,slno,image);
				
				appadtable.insert(MainActivity.this, appadbean);
			}
			
			// Reschedules the repeating alarm; it replaces the existing one for the same
			// PendingIntent.
			AlarmService();
		    	
		    	     // Same slot rule as in onCreate: slot n is filled only when Images has more
		    	     // than n entries.
		    	     if(Images.size()>0)
		    	     {
		    	     	iv1.setImageBitmap(Images.get(0));
		    	     	
		    	     	tv1.setText(app_names.get(0));
		    	     }
		    	     else
		    	     {
		    	     	iv1.setVisibility(View.INVISIBLE);
		    	     }
		    	     
		    	     if(Images.size()>1)
		    	     {
		    	     	iv2.setImageBitmap(Images.get(1));
		    	     	
		    	     	tv2.setText(app_names.get(1));
		    	     }
		    	     else
		    	     {
		    	     	iv2.setVisibility(View.INVISIBLE);
		    	     }
		    	     
		    	     if(Images.size()>2)
		    	     {
		    	     	iv3.setImageBitmap(Images.get(2));
		    	     	
		    	     	tv3.setText(app_names.get(2));
		    	     }
		    	     else
		    	     {
		    	     	iv3.setVisibility(View.INVISIBLE);
		    	     }
		    	     
		    	     if(Images.size()>3)
		    	     {
		    	     	iv4.setImageBitmap(Images.get(3));
		    	     	
		    	     	tv4.setText(app_names.get(3));
		    	     }
		    	     else
		    	     {
		    	     	iv4.setVisibility(View.INVISIBLE);
		    	     }
		    	     
		    	     if(Images.size()>4)
		    	     {
		    	     	iv5.setImageBitmap(Images.get(4));
		    	     	
		    	     	tv5.setText(app_names.get(4));
		    	     }
		    	     else
		    	     {
		    	     	iv5.setVisibility(View.INVISIBLE);
		    	     }
		    	     
		    	     if(Images.size()>5)
		    	     {
		    	     	iv6.setImageBitmap(Images.get(5));
		    	     	
		    	     	tv6.setText(app_names.get(5));
		    	     }
		    	     else
		    	     {
		    	     	iv6.setVisibility(View.INVISIBLE);
		    	     }
		    	     
		    	     // Each icon and label gets its own listener with a fixed index (iv1 and tv1
		    	     // use 0, up to iv6 and tv6 using 5), replacing any listener set earlier. Each
		    	     // one does what CallingGooglePlayLink does for that index.
		    	     iv1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) 
						{
							 if(detectconnection.isConnectingToInternet())
								{ 
									String slno = slnos.get(0);
									
									String googleplay_urls = appurls.get(0);
									
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleplay_urls));
									
									startActivity(browserIntent);
									
								   new SendSlno(slno,Apis.api_clicks).execute();
							    
								}
								else
								{
									
								   Toast.makeText(MainActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
									
								}
						}
					});
	    	    
			     iv2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						 if(detectconnection.isConnectingToInternet())
							{ 
								String slno = slnos.get(1);
								
								String googleplay_urls = appurls.get(1);
								
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleplay_urls));
								
								startActivity(browserIntent);
								
							   new SendSlno(slno,Apis.api_clicks).execute();
						    
							}
							else
							{
								
							   Toast.makeText(MainActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
								
							}
					}
				});

	    	   iv3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						 if(detectconnection.isConnectingToInternet())
							{ 
								String slno = slnos.get(2);
								
								String googleplay_urls = appurls.get(2);
								
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleplay_urls));
								
								startActivity(browserIntent);
								
							   new SendSlno(slno,Apis.api_clicks).execute();
						    
							}
							else
							{
								
							   Toast.makeText(MainActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
								
							}
					}
				});
	    	   
                      iv4.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						 if(detectconnection.isConnectingToInternet())
							{ 
								String slno = slnos.get(3);
								
								String googleplay_urls = appurls.get(3);
								
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleplay_urls));
								
								startActivity(browserIntent);
								
							   new SendSlno(slno,Apis.api_clicks).execute();
						    
							}
							else
							{
								
							   Toast.makeText(MainActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
								
							}
					}
				});
                       
	    	   iv5.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						 if(detectconnection.isConnectingToInternet())
							{ 
								String slno = slnos.get(4);
								
								String googleplay_urls = appurls.get(4);
								
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleplay_urls));
								
								startActivity(browserIntent);
								
							   new SendSlno(slno,Apis.api_clicks).execute();
						    
							}
							else
							{
								
							   Toast.makeText(MainActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
								
							}
					}
				});
	    	   
                     iv6.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						 if(detectconnection.isConnectingToInternet())
							{ 
								String slno = slnos.get(5);
								
								String googleplay_urls = appurls.get(5);
								
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleplay_urls));
								
								startActivity(browserIntent);
								
							   new SendSlno(slno,Apis.api_clicks).execute();
						    
							}
							else
							{
								
							   Toast.makeText(MainActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
								
							}
					}
				});
                     
                     // The labels mirror the icon listeners above, with tv1 to tv6 using indices 0
                     // to 5.
                     tv1.setOnClickListener(new OnClickListener() {
     					
     					@Override
     					public void onClick(View v) 
     					{
     						 if(detectconnection.isConnectingToInternet())
     							{ 
     								String slno = slnos.get(0);
     								
     								String googleplay_urls = appurls.get(0);
     								
     								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleplay_urls));
     								
     								startActivity(browserIntent);
     								
     							   new SendSlno(slno,Apis.api_clicks).execute();
     						    
     							}
     							else
     							{
     								
     							   Toast.makeText(MainActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
     								
     							}
     					}
     				});
        	    	 
        			     tv2.setOnClickListener(new OnClickListener() {
        					
        					@Override
        					public void onClick(View v) 
        					{
        						 if(detectconnection.isConnectingToInternet())
        							{ 
        								String slno = slnos.get(1);
        								
        								String googleplay_urls = appurls.get(1);
        								
        								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleplay_urls));
        								
        								startActivity(browserIntent);
        								
        							   new SendSlno(slno,Apis.api_clicks).execute();
        						    
        							}
        							else
        							{
        								
        							   Toast.makeText(MainActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
        								
        							}
        					}
        				});

        	    	   tv3.setOnClickListener(new OnClickListener() {
        					
        					@Override
        					public void onClick(View v) 
        					{
        						 if(detectconnection.isConnectingToInternet())
        							{ 
        								String slno = slnos.get(2);
        								
        								String googleplay_urls = appurls.get(2);
        								
        								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleplay_urls));
        								
        								startActivity(browserIntent);
        								
        							   new SendSlno(slno,Apis.api_clicks).execute();
        						    
        							}
        							else
        							{
        								
        							   Toast.makeText(MainActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
        								
        							}
        					}
        				});
        	    	   
                              tv4.setOnClickListener(new OnClickListener() {
        					
        					@Override
        					public void onClick(View v) 
        					{
        						 if(detectconnection.isConnectingToInternet())
        							{ 
        								String slno = slnos.get(3);
        								
        								String googleplay_urls = appurls.get(3);
        								
        								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleplay_urls));
        								
        								startActivity(browserIntent);
        								
        							   new SendSlno(slno,Apis.api_clicks).execute();
        						    
        							}
        							else
        							{
        								
        							   Toast.makeText(MainActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
        								
        							}
        					}
        				});
                               
        	    	   tv5.setOnClickListener(new OnClickListener() {
        					
        					@Override
        					public void onClick(View v) 
        					{
        						 if(detectconnection.isConnectingToInternet())
        							{ 
        								String slno = slnos.get(4);
        								
        								String googleplay_urls = appurls.get(4);
        								
        								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleplay_urls));
        								
        								startActivity(browserIntent);
        								
        							   new SendSlno(slno,Apis.api_clicks).execute();
        						    
        							}
        							else
        							{
        								
        							   Toast.makeText(MainActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
        								
        							}
        					}
        				});
        	    	   
                             tv6.setOnClickListener(new OnClickListener() {
        					
        					@Override
        					public void onClick(View v) 
        					{
        						 if(detectconnection.isConnectingToInternet())
        							{ 
        								String slno = slnos.get(5);
        								
        								String googleplay_urls = appurls.get(5);

        								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleplay_urls));
        								
        								startActivity(browserIntent);
        								
        							   new SendSlno(slno,Apis.api_clicks).execute();
        						    
        							}
        							else
        							{
        								
        							   Toast.makeText(MainActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
        								
        							}
        					}
        				});
		 	      }
			}
		
	   }
	
	/**
	 * Posts one form field, slno, to the given URL in the background; onPostExecute does nothing
	 * with the response.
	 */
	class SendSlno extends AsyncTask<Void, Void, String>
	{
		String result,slno,api;
		
		ArrayList<NameValuePair> sendslno;
		
		SendSlno(String slno,String api)
		{
			this.slno = slno;
			
			this.api = api;
		}

		@Override
		protected String doInBackground(Void... params) 
		{
			JsonParser parser = new JsonParser();
			
			sendslno = new ArrayList<NameValuePair>();
			
			sendslno.add(new BasicNameValuePair("slno",slno));
			
			// Timeouts, protocol and IO errors are only logged; result then stays null.
			try {
				result  = parser.stringsenttourl(sendslno, api);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return result;
	
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
		}
	}
	
	/**
	 * The back press goes to StartAppAd before super, which finishes the activity.
	 */
	@Override
	public void onBackPressed() 
	{
		    startAppAd.onBackPressed();
		    super.onBackPressed();
	}

	/**
	 * Forwards the resume to StartAppAd after the activity has resumed.
	 */
	@Override
	public void onResume() 
	{
		    super.onResume();
		    startAppAd.onResume();
	}

	/**
	 * Forwards the pause to StartAppAd after the activity has paused.
	 */
	@Override
	public void onPause() 
	{
		    super.onPause();
		    startAppAd.onPause();
	}
	                         
}
