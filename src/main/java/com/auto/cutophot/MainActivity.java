/*
 * Runs the home screen of a photo cut-and-paste editor. Its buttons open a camera/gallery/video
 * chooser, a paste screen, a saved-pictures screen and a purchase screen. A picked or captured
 * image travels through onActivityResult as the static selectedImageUri, first to CropActivity and
 * then, with the cropped uri, to EraserActivity. On Android M and later, the storage and camera
 * permissions are checked at startup and after each permission or settings result, and
 * permissionDialog reopens until all three are granted. onResume and onUpdateBilling read the
 * isAdsDisabled flag to toggle the premium layout, and onDestroy clears the camera's temporary
 * folder.
 */
package com.auto.cutophot;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.auto.LocalBaseActivity;
import com.auto.Utils.AppPrefs;
import com.auto.inapp;
import com.auto.video.GetAllVideos;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends LocalBaseActivity implements
        BillingUpdateInterface {

	/**
	 * Request codes 906, 907 and 5 tell onActivityResult which step of the capture-crop-erase
	 * chain has returned. They must stay distinct from each other and from PERMISSIONS_REQUEST and
	 * REQUEST_PERMISSION.
	 */
	private static final int SELECT_PICTURE_FROM_CAMERA = 906;

	private static final int SELECT_PICTURE_FROM_GALLERY = 907;
	
	private static final int IMAGE_CROP = 5;

	/**
	 * Static, so every instance shares it. It is set before the camera launches, replaced by a
	 * gallery pick and again by the crop result, and written to the saved state in
	 * onSaveInstanceState.
	 */
	public static Uri selectedImageUri;

	/**
	 * Sent with requestPermissions in permissionDialog and matched in onRequestPermissionsResult.
	 */
	private static final int PERMISSIONS_REQUEST = 922;

	/**
	 * Camera target path with a file: prefix, set in onCameraButtonClick.
	 */
	String mCurrentPhotoPath;
	Typeface ttf;
	
	/**
	 * The MyPrefs store is read only for the needForTut flag; isAdsDisabled is read from the
	 * default preferences held in preferences.
	 */
	SharedPreferences sharedpreferences;
	RelativeLayout main_relative, mainnativeFrameLayout, rel_banner;

	private static final String MyPREFERENCES = "MyPrefs";

	
	LinearLayout premium_lay;

	ViewPager viewPager;

	private BillingProcessor bp;
	private boolean readyToPurchase = false;
	SharedPreferences preferences;
	private static final String LICENSE_KEY = null;

	private static final String MERCHANT_ID = null;

	private static final String LOG_TAG = "iabv3";

	/**
	 * The static test product id that Google Play billing answers as purchased.
	 */
	private static final String PRODUCT_ID = "android.test.purchased";

	static AppPrefs appPrefs;

	
	Runnable Update;
	Timer timer;
	Handler handler;
	ImageView circle1, circle2, circle3, circle4, circle5, circle6;
	boolean changeEnable = true;
	/**
	 * Position of the counter stepped by Update; it stays within 0..5.
	 */
	int count = 0;

	private File tempPhotoFile = null;

	/**
	 * False until permissionDialog has been shown once; after that the dialog also offers the
	 * app-settings button.
	 */
	private boolean isShownBefore = false;

	/**
	 * Request code for the app-details settings screen; its result re-runs the permission check in
	 * onActivityResult.
	 */
	private static final int REQUEST_PERMISSION = 101;

	
	
	/**
	 * Direction of count: true while stepping down from 5, false while stepping up from 0.
	 */
	boolean isReverseModeActive = false;
	
	/**
	 * Loaded from the needForTut key, and true when that key was never stored.
	 */
	private boolean isTutOpen = true;
	
	Ads_init ads_init;
	 
    FrameLayout nativeFrameLayout = null;
    
    /**
     * Dialog theme picked in onCreate by API level: DeviceDefault on API 14 and later, plain
     * Theme_Dialog below.
     */
    int style = android.R.style.Theme_Dialog;

	private void showToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The camera's output uri outlives a process killed while the camera app is in front.
		if (savedInstanceState != null) {
			selectedImageUri = savedInstanceState.getParcelable("selectedImageUri");
		}
	
		appPrefs = new AppPrefs(MainActivity.this);
		sharedpreferences = getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		
		isTutOpen = sharedpreferences.getBoolean("needForTut", true);
		
		
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		

		
		

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		main_relative = (RelativeLayout) findViewById(R.id.lay_loadViewPager);
		mainnativeFrameLayout = (RelativeLayout) findViewById(R.id.fragment_lay_main);
		rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);

		// Banner and native ads are requested into their containers through LocalBaseActivity
		// helpers; the native listener ignores every callback.
		displayBanner(MainActivity.this, rel_banner);
		displayNative(MainActivity.this,mainnativeFrameLayout,true,new OnAdsListner() {
			
			@Override
			public void onAdsLoaded() {

			}
			
			@Override
			public void onAdsFailedToLoad(int adError) {

			}
			
			@Override
			public void onAdsDismissed() {

			}
		});
	
		
		premium_lay = (LinearLayout)findViewById(R.id.premium_lay);

		
		// Loads Roboto Medium from assets once; the same Typeface is reused for the chooser dialog
		// title and the gallery chooser title.
		ttf = Typeface.createFromAsset(getAssets(), "Roboto_Medium.ttf");
		TextView headerTextView = (TextView) findViewById(R.id.main_txt);
		headerTextView.setTypeface(ttf);
		
		TextView cutphototext = (TextView) findViewById(R.id.txt_cutphoto);
		TextView pastephototext = (TextView) findViewById(R.id.txt_pastephoto);
		TextView mypictext = (TextView) findViewById(R.id.txt_mypic);
		
		cutphototext.setTypeface(ttf);
		pastephototext.setTypeface(ttf);
		mypictext.setTypeface(ttf);
	

	
		String text =getResources().getString(R.string.privacypolicy);
		SpannableString content = new SpannableString(text);
		// Underlines the whole string, from index 0 to its length.
		content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
		
		

	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    		style = android.R.style.Theme_DeviceDefault_Dialog;
		} else {
    		style = android.R.style.Theme_Dialog;
		}	

		// permission
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && 
				(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||  
						checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || 
						checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) )
		{
			// On M and later, any one missing permission shows the explanation dialog. Older
			// releases grant permissions at install, so they go straight to checkTutorial.
			permissionDialog();
		}
		else
		{
			checkTutorial();
		}

		// Hides the upgrade entry only when the stored purchase state equals the string Purchased;
		// any other value keeps it visible.
		if(appPrefs.getInapp().equals("Purchased"))
		{
			premium_lay.setVisibility(View.GONE);
		}
		else
		{
			premium_lay.setVisibility(View.VISIBLE);
		}
		
		findViewById(R.id.btn_camgal).setOnClickListener(new CameraGalleryClickListener()); 
		findViewById(R.id.btn_paste).setOnClickListener(new PasteClickListener());
		findViewById(R.id.btn_mypic).setOnClickListener(new MyPicClickListener());
		findViewById(R.id.premium_lay).setOnClickListener(new PremiumClickListener());
	}
	
	/**
	 * Reached once permissions are settled, at startup or after a permission or settings result;
	 * it acts only while isTutOpen is true.
	 */
	private void checkTutorial()
	{
		if(isTutOpen)
		{
			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				  
			} else {
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();



		// With ads enabled and a connected network, the pager container is hidden; offline it
		// keeps its current visibility.
		if (!preferences.getBoolean("isAdsDisabled", false) && isNetworkAvailable()) {
			main_relative.setVisibility(View.GONE);
		}

		// Ad-free users see the pager, lose the premium entry and start the counter timer through
		// handleVisiblityLayout, which creates a new Timer on each resume.
		if(preferences.getBoolean("isAdsDisabled", false)) {
			main_relative.setVisibility(View.VISIBLE);
			premium_lay.setVisibility(View.GONE);
			handleVisiblityLayout();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate under the same key.
		outState.putParcelable("selectedImageUri", selectedImageUri);
	}

	@Override
	public void onPause() {

		super.onPause();

		preferences.getBoolean("isAdsDisabled", false);
		// onResume starts a new timer each time, so the one running now stops here.
		if (timer != null) {
			timer.cancel();
		}
	}




	class CameraGalleryClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			final Dialog dialog = new Dialog(MainActivity.this);
			// The no-title feature must be requested before setContentView; requesting it after
			// content is added throws.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.camgal_dialog);
			
			TextView title_text = (TextView) dialog.findViewById(R.id.headertext);
			title_text.setTypeface(ttf);
			
			
			Button buttonCamera = (Button) dialog.findViewById(R.id.cam);
			buttonCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The capture result returns to onActivityResult under
					// SELECT_PICTURE_FROM_CAMERA.
					onCameraButtonClick();
					dialog.dismiss();
				}
			});

			Button buttonGallery = (Button) dialog.findViewById(R.id.gal);
			buttonGallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onGalleryButtonClick();
					dialog.dismiss();
				}
			});
			
			
			Button buttonVideo = (Button) dialog.findViewById(R.id.video);
			buttonVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onVideoButtonClick();
					dialog.dismiss();
				}
			});
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
			dialog.show();
		}

	}

	class PasteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent mainIntent = new Intent(MainActivity.this, AddBackgroundActivity.class);
			// Adds a boolean extra fromMain, set to true, for the receiving activity to read.
			mainIntent.putExtra("fromMain", true);
			startActivity(mainIntent);
		}
	}

	class MyPicClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent mainIntent = new Intent(MainActivity.this, GalleryActivity.class);
			startActivity(mainIntent);

		}
	}

	class PremiumClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent mainIntent = new Intent(MainActivity.this, inapp.class);
			startActivity(mainIntent);

		}
	}

	class WebsiteClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer-site.example"));
			startActivity(browserIntent);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results enter the image chain; a cancelled camera, pick or crop does
		// nothing here.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE_FROM_GALLERY) {
				if (data != null) {
					// The picked uri replaces selectedImageUri and is handed to CropActivity,
					// whose result comes back as IMAGE_CROP.
					selectedImageUri = data.getData();
					Intent mainIntent = new Intent(MainActivity.this, CropActivity.class);
					mainIntent.setData(selectedImageUri);
					startActivityForResult(mainIntent, IMAGE_CROP);
				} else {
					Toast.makeText(MainActivity.this,
							getResources().getString(R.string.import_error),
							Toast.LENGTH_SHORT).show();
				}
			}
			if (requestCode == SELECT_PICTURE_FROM_CAMERA) {
				
				// The camera wrote its photo to the uri set in onCameraButtonClick, so the result
				// intent is not read; selectedImageUri already names the photo.
				Intent mainIntent = new Intent(MainActivity.this, CropActivity.class);
				mainIntent.setData(selectedImageUri);
				startActivityForResult(mainIntent, IMAGE_CROP);
			}
			
			if (requestCode == IMAGE_CROP) {
				if (data != null) {

					// The cropped image's uri replaces selectedImageUri and goes to
					// EraserActivity, which is started without expecting a result.
					selectedImageUri = data.getData();
					Intent mainIntent = new Intent(MainActivity.this, EraserActivity.class);
					mainIntent.setData(selectedImageUri);
					startActivity(mainIntent);
				} else {
					Toast.makeText(MainActivity.this,
							getResources().getString(R.string.import_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		 // Handled outside the RESULT_OK block, so returning from the settings screen re-checks
		 // permissions whatever result code it gives.
		 if (requestCode == REQUEST_PERMISSION ) {
		        
		        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && 
		 				(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||  
		 						checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || 
		 						checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) )
		        {
		        	permissionDialog();
		        }
		        else 
		        {
		        	checkTutorial();
		        }
		    }
	}
	
	public void onCameraButtonClick() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// Photos go to a hidden .temp folder under the public DCIM directory; mkdirs creates any
		// missing parent folders too.
		File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Cut Paste Frames/.temp");
		if (!root.exists()) {
			root.mkdirs();
		}
		// Every capture uses the same name, so a new photo overwrites the last one; createNewFile
		// leaves an existing file as it is.
		tempPhotoFile = new File(root, "temp.jpg");
		try {
			tempPhotoFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (tempPhotoFile != null) {
			mCurrentPhotoPath = "file:" + tempPhotoFile.getAbsolutePath();
			selectedImageUri = Uri.fromFile(tempPhotoFile);
			// EXTRA_OUTPUT makes the camera write the full image to this file uri instead of
			// returning a thumbnail in the result.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);

			startActivityForResult(intent, SELECT_PICTURE_FROM_CAMERA);
		}
	}

	public void onGalleryButtonClick() {
		 Intent intent = new Intent();
	        intent.setType("image/*");
	        intent.setAction(Intent.ACTION_PICK);
	        startActivityForResult(
	                Intent.createChooser(intent,
	                		ImageUtils.getSpannableString(MainActivity.this, ttf, getResources().getString(R.string.select_picture))),
	                SELECT_PICTURE_FROM_GALLERY);
	}
	
	public void onVideoButtonClick() {
		Intent mainIntent = new Intent(MainActivity.this, GetAllVideos.class);
		startActivity(mainIntent);
	}

	@Override
	public void onBackPressed() {

		// The rating dialog comes from LocalBaseActivity; if it throws IllegalStateException, the
		// default back behaviour runs instead.
		try {
			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				  showRatingDialog(false, new OnRateListner() {
						
						@Override
						public void onReminderLater() {
							// Choosing to be reminded later ends the whole process with status 0.
							System.exit(0);
							finish();
						}
					});
			} else {
				showRatingDialog(false, new LocalBaseActivity.OnRateListner() {
					
					@Override
					public void onReminderLater() {
						System.exit(0);
						finish();
					}
				});
			}
		} catch (IllegalStateException e) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the camera folder on destroy, so temp.jpg does not stay in DCIM.
		deleteTemp(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Cut Paste Frames/.temp"));
		super.onDestroy();
	}
	
	/**
	 * Deletes only plain files directly inside temp; subfolders and the folder itself are left. A
	 * missing folder, a path that is not a folder, or a null listing does nothing.
	 */
	private void deleteTemp(File temp) {
		if (temp.isDirectory()) {
			File[] files = temp.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (!file.isDirectory()) {
						file.delete();
				    }
				}
			}
		}
	}
	
	/**
	 * True only when an active network exists and reports connected; with no active network, as in
	 * airplane mode, the result is false.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	
	/**
	 * Called only from onResume for ad-free users; it looks up the six circle views, runs
	 * changePagerScroller and starts the counter timer.
	 */
	private void handleVisiblityLayout() {


		circle1 = (ImageView) findViewById(R.id.circle1);
		circle2 = (ImageView) findViewById(R.id.circle2);
		circle3 = (ImageView) findViewById(R.id.circle3);
		circle4 = (ImageView) findViewById(R.id.circle4);
		circle5 = (ImageView) findViewById(R.id.circle5);
		circle6 = (ImageView) findViewById(R.id.circle6);
		changePagerScroller();
		handler = new Handler();
		// Counts up to 5 and back down to 0, one step per tick
		Update = new Runnable() {
			// From 0 it climbs 1, 2, 3, 4, 5. At 5 the flag flips and it falls 4 down to 0, then
			// flips back, so one full cycle is ten ticks and count never leaves 0..5.
			public void run() {
				if (changeEnable) {
					if(count == 5)
					{
						isReverseModeActive = true;
					}
					
					if(count == 0)
					{
						isReverseModeActive = false;
					}
						
					
					
					if(isReverseModeActive)
					{
						count--;
					}
					else
					{
						count++;
					}

				

				}
			}
		};

		// The first tick comes after 1 s and then every 5 s, so one up-and-down cycle takes 50 s.
		// TimerTask runs on the timer's own thread, and posting through handler moves Update onto
		// the main thread, where handler was created.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				handler.post(Update);
			}
		}, 1000, 5000);
	}

	/**
	 * Looks up ViewPager's private mScroller field by reflection and makes it accessible; any
	 * failure, such as a missing field, is only logged.
	 */
	private void changePagerScroller() {
		try {
			Field f = ViewPager.class.getDeclaredField("mScroller");
			f.setAccessible(true);
		} catch (Exception e) {
			Log.e("texting", "error of change scroller ", e);
		}
	}




	/**
	 * Not cancelable, so back presses and outside taps cannot dismiss it; OK requests all three
	 * permissions at once.
	 */
	private void permissionDialog() {
		final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		dialog.setContentView(R.layout.permissionsdialog);
		dialog.setTitle(getResources().getString(R.string.permission));
		dialog.setCancelable(false);
		Button ok_btn = (Button) dialog.findViewById(R.id.ok);
		ok_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA}, PERMISSIONS_REQUEST);
				dialog.dismiss();
			}
		});

		// From the second showing on, a settings button opens this app's details page, and its
		// result returns under REQUEST_PERMISSION.
		if(isShownBefore) 
		{
			Button settings_btn = (Button) dialog.findViewById(R.id.settings);
			settings_btn.setVisibility(View.VISIBLE);
			settings_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.fromParts("package", getPackageName(), null));
				      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				      startActivityForResult(i, REQUEST_PERMISSION);
				      dialog.dismiss();
				}
			});
		} else {
			isShownBefore = true;
		}
		dialog.show();

		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode) {
	        case PERMISSIONS_REQUEST:
         
	        	// Only the first grant result is inspected; either way all three permissions are
	        	// checked again, and the dialog reopens while any is missing. Example: storage
	        	// granted but camera denied reopens the dialog, now with the settings button.
	        	if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
		            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && 
		     				(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||  
		     						checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || 
		     						checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) )
		            {
		            	permissionDialog();
		            }
		            else 
		            {
		            	checkTutorial();
		            }
				}
            		//else condition
				else
				{
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && 
			 				(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||  
			 						checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || 
			 						checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) )
					{
						permissionDialog();
					}
					else 
					{
						checkTutorial();
					}
				}
	    }
	}

	@Override
	public void onUpdateBilling(String billingTag) 
	{
		// Hides the premium layout only for the MyBilling tag, and only once isAdsDisabled is
		// already stored as true.
		if(billingTag.equals("MyBilling") && preferences.getBoolean("isAdsDisabled", false))
		{
			LinearLayout background = (LinearLayout)findViewById(R.id.premium_lay);
			background.setVisibility(View.GONE);

		}
	}





}
