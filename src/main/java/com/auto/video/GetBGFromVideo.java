/*
 * Plays the video whose file path arrives in the "path" extra and lets the user pick one still
 * frame from it as an image. Tapping the frame button starts GetFrames, which decodes up to eleven
 * small frames around the player's current position on a background thread. It fills the shared
 * imagearray and framePositions lists, and showImageInDialog pages through them. Choosing a page
 * decodes that frame again at full size, applies the rotate metadata and saves it in a worker
 * thread. ResultDismissListener then either returns the file to the caller or sends it through
 * crop and eraser. cleanup releases the shared lists, the chosen bitmap and the player; it runs on
 * back, after a save and on destroy.
 */
package com.auto.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.auto.cutophot.AddBackgroundActivity;
import com.auto.cutophot.CropActivity;
import com.auto.cutophot.EraserActivity;
import com.auto.cutophot.ImageUtils;
import com.auto.cutophot.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Its fields are shared by the UI thread, the GetFrames worker and the save thread, so cancel and
 * cleanup null them out instead of replacing them.
 */
public class GetBGFromVideo extends Activity {

	RelativeLayout videoView, getFrame;
	private TextView[] dots;
	private PlayerView playerView;
	public Uri selectedImageUri;
	/**
	 * Raw metadata strings from the retriever: total_duration is read as milliseconds, frameRate
	 * as frames per second, and rotation as degrees in text such as "0" or "90".
	 */
	String path, filename, frameRate, total_duration, rotation;
	ProgressDialog progress_dialog;
	ArrayList<Bitmap> imagearray;
	/**
	 * Request code that onActivityResult matches to tell the crop result apart from other results.
	 */
	private static final int IMAGE_CROP = 5;
	Typeface ttf;
	ImageButton back;
	String video_width, video_height;
	int screen_width, screen_height;
	int width_video, height_video, nw_width, nw_height;
	FFmpegMediaMetadataRetriever fFmpegMediaMetadataRetriever;
	TextView header;
	int dialogHeight, dialogwidth;
	/**
	 * Width and height from ImageUtils.getResizeDimens: dimen is for the screen area, and
	 * dimenDialog is for the picker dialog and the decode size of the preview frames.
	 */
	int[] dimen;
	int[] dimenDialog;
	Bitmap extractedFrame = null;
	DetailViewPager mViewPager;
	/**
	 * positions holds the candidate times in milliseconds; framePositions holds only the times
	 * whose frames decoded, index-aligned with imagearray.
	 */
	ArrayList<Long> positions, framePositions;
	private PlayerManager player;

	CustomPagerAdapter mCustomPagerAdapter;

	View.OnClickListener getFrameListener = new StartFramesListener();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_video);

		// init creates the retriever, so it must run before setDataSource below.
		init();

		path = getIntent().getStringExtra("path");

		try {
			// On any failure, including an Error thrown from native code, the screen closes, and
			// the return keeps the metadata reads below from running on an unset source.
			fFmpegMediaMetadataRetriever.setDataSource(path);
		} catch (Exception | Error e) {
			Toast.makeText(GetBGFromVideo.this, getResources().getString(R.string.video_error), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		video_width = fFmpegMediaMetadataRetriever
				.extractMetadata("video_width");
		video_height = fFmpegMediaMetadataRetriever
				.extractMetadata("video_height");
		frameRate = fFmpegMediaMetadataRetriever
				.extractMetadata("framerate");
		total_duration = fFmpegMediaMetadataRetriever
				.extractMetadata("duration");
		rotation = fFmpegMediaMetadataRetriever.extractMetadata("rotate");

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		screen_width = width;
		// Leaves 50dp of the display height for the screen's own bar; dialogHeight keeps 90% of
		// the height less 150dp, so 2000px at 3x density gives 1800 − 450 = 1350px.
		screen_height = height - ImageUtils.dpToPx(GetBGFromVideo.this, 50);
		dialogwidth = width;
		dialogHeight = (int) (height * 0.9f) - ImageUtils.dpToPx(GetBGFromVideo.this, 150);

		width_video = Integer.parseInt(video_width);
		height_video = Integer.parseInt(video_height);

		dimen = ImageUtils.getResizeDimens(width_video, height_video, screen_width, screen_height);
		dimenDialog = ImageUtils.getResizeDimens(width_video, height_video, dialogwidth, dialogHeight);
		nw_width = dimen[0];
		nw_height = dimen[1];
		Log.i("widthheight", video_width + ".." + video_height + ".."
				+ rotation);
		Log.i("widthheight1", nw_width + ".." + nw_height);
		Log.i("widthheight1", dimenDialog[0] + ".." + dimenDialog[1]);
		playerView.setMinimumWidth(nw_width);
		playerView.setMinimumHeight(nw_height);

		back.setOnClickListener(new BackClickListener());
	}

	/**
	 * method to initialize objects of this activity
	 */
	private void init() {
		ttf = Typeface.createFromAsset(getAssets(), "Roboto_Medium.ttf");
		videoView = (RelativeLayout) findViewById(R.id.videoView1);
		playerView = (PlayerView) findViewById(R.id.player_view);
		getFrame = (RelativeLayout) findViewById(R.id.btn_frame);
		back = (ImageButton) findViewById(R.id.btn_back);
		header = (TextView) findViewById(R.id.headertext);

		getFrame.setOnClickListener(getFrameListener);

		fFmpegMediaMetadataRetriever = new FFmpegMediaMetadataRetriever();

		header.setTypeface(ttf, Typeface.BOLD);
		TextView txt = (TextView) findViewById(R.id.btn_frame1);
		txt.setTypeface(ttf);
		player = new PlayerManager(this);

	}

	@Override
	public void onBackPressed() {
		// Releases the player and the frame bitmaps before the activity goes away.
		cleanup();
		finish();
		super.onBackPressed();
	}

	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			cleanup();
			finish();

		}
	}

	/**
	 * method to show no frames error dialog
	 */
	private void shownoFrameDialog() {
		// Shown when fetching produced no frames; OK only closes it, and the video screen stays
		// open.
		final Dialog dialog = new Dialog(GetBGFromVideo.this,
				android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		dialog.setContentView(R.layout.no_frame_dialog);
		dialog.setCancelable(false);

		TextView txt_head;

		txt_head = (TextView) dialog.findViewById(R.id.txt1);
		TextView header = (TextView) dialog.findViewById(R.id.headertext);

		header.setTypeface(ttf);
		txt_head.setTypeface(ttf);

		Button btn_ok = (Button) dialog.findViewById(R.id.ok_btn);
		btn_ok.setTypeface(ttf);


		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});


		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
		dialog.show();
	}

	/**
	 * method to save bitmap to a temporary file
	 * @param frameToSave bitmap frame to be saved
	 */
	private void saveTemporaryBitmapToPath(final Bitmap frameToSave) {
		String message = getResources().getString(R.string.processing_image);
		// Non-cancelable dialog that blocks input while the worker thread writes the file;
		// dismissing it from the thread triggers ResultDismissListener.
		progress_dialog = new ProgressDialog(this);
		progress_dialog.setMessage(ImageUtils.getSpannableString(this, ttf, message));
		progress_dialog.setIndeterminate(false);
		progress_dialog.setCancelable(false);
		progress_dialog.show();

		new Thread(new Runnable() {

			@Override public void run() {
				try {
					// The folder name begins with a dot, so the frame is written to a hidden
					// folder under public DCIM.
					String fullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Cut Paste Frames/.temp";
					File dir = new File(fullPath);
					if (dir.exists() || dir.mkdirs()) {
						// Every save reuses the same file name, and any older file is deleted
						// first, so only the latest chosen frame is kept.
						filename = dir.getPath() + File.separator + "Photo_temp.jpg";
						File fileToDelete = new File(filename);
						if (fileToDelete.exists()) {
							fileToDelete.delete();
						}
					} else {
						Log.d("", getResources().getString(R.string.directory_error));
						// A toast needs the UI thread; filename null tells ResultDismissListener that
						// nothing was saved.
						runOnUiThread(new Runnable() {
							@Override public void run() {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.directory_error), Toast.LENGTH_LONG).show();
							}
						});
						filename = null;
						progress_dialog.dismiss();
						return;
					}

					try (FileOutputStream out = new FileOutputStream(filename)) {
						// PNG is lossless, so the quality argument has no effect. compress answers
						// false when the file can't be written.
						if (!frameToSave.compress(Bitmap.CompressFormat.PNG, 90, out)) {
							filename = null;
						}
						out.flush();
						// The bitmap passed in is extractedFrame, and it is recycled here once it
						// has been written.
						frameToSave.recycle();
					} catch (Exception e) {
						filename = null;
					}
					// Keeps the progress dialog visible for at least a second before the dismiss
					// hands control to ResultDismissListener.
					Thread.sleep(1000);

					progress_dialog.dismiss();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// The listener is attached after the thread has started; the one-second sleep above gives
		// it time to be in place before the thread dismisses the dialog.
		progress_dialog.setOnDismissListener(new ResultDismissListener());
	}

	class ResultDismissListener implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			// filename is null when the frame could not be saved: the screen stays, with no result.
			if (filename == null) {
				Toast.makeText(GetBGFromVideo.this, getResources().getString(R.string.error_on_save), Toast.LENGTH_SHORT).show();
				return;
			}
			// The player and the frame lists are no longer needed in either outcome below.
			cleanup();
			selectedImageUri = Uri.parse(filename);
			// Opened from GetAllVideos, no screen waits for the frame: it goes on to crop, and
			// onActivityResult hands the crop to the eraser.
			if (getCallingActivity() == null) {
				Intent crop = new Intent(GetBGFromVideo.this, CropActivity.class);
				crop.setData(Uri.fromFile(new File(filename)));
				startActivityForResult(crop, IMAGE_CROP);
				return;
			}
			// When a caller waits for a result, it gets the frame path through setData, and this
			// screen closes.
			Intent in = new Intent(GetBGFromVideo.this, AddBackgroundActivity.class);
			in.setData(selectedImageUri);
			setResult(RESULT_OK, in);
			finish();
		}
	}

	/**
	 * method to cleanup and free resources
	 */
	private void cleanup() {
		// Can run more than once, from back, from a save and from onDestroy; each null check lets
		// a repeated run skip what is already freed.
		if (positions != null) {
			positions.clear();
			positions = null;
		}
		if (framePositions != null) {
			framePositions.clear();
			framePositions = null;
		}
		if (mCustomPagerAdapter != null) {
			mCustomPagerAdapter = null;
		}
		if (mViewPager != null) {
			mViewPager = null;
		}
		if (imagearray != null) {
			imagearray.clear();
			imagearray = null;
		}
		if (extractedFrame != null) {
			extractedFrame.recycle();
			extractedFrame = null;
		}
		// Releases the player on every call, including repeated ones.
		player.release();
		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful crop goes on to the eraser; this screen stays below it in the stack.
		if (resultCode == RESULT_OK && requestCode == IMAGE_CROP) {
			selectedImageUri = data.getData();
			Intent in = new Intent(GetBGFromVideo.this, EraserActivity.class);
			in.setData(selectedImageUri);
			startActivity(in);
		}
	}

	/**
	 * Rebuilds one gray dot per decoded frame on every page change and darkens the current one. If
	 * the page is out of range, for example page 12 with 9 frames, the catch darkens the first
	 * dot.
	 */
	private void addBottomDots(int currentPage, LinearLayout dotslayout) {
		dots = new TextView[imagearray.size()];

		dotslayout.removeAllViews();
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new TextView(this);
			dots[i].setGravity(Gravity.CENTER);
			dots[i].setText(Html.fromHtml("&#8226;"));
			dots[i].setTextSize(25);
			dots[i].setTextColor(Color.parseColor("#757575"));
			dotslayout.addView(dots[i]);

		}

		if (dots.length > 0) {
			try {
				dots[currentPage].setTextColor(Color.parseColor("#000000"));
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				dots[0].setTextColor(Color.parseColor("#000000"));
			}
		}
	}

	/**
	 * method to show the obtained frame in dialog
	 * @param currentPosition position to be set to current in Horizontal viewpager
	 * @param framePositions list of positions of frame times
	 */
	private void showImageInDialog(int currentPosition, final ArrayList<Long> framePositions) {
		// Not cancelable, so it closes only through the two buttons, which decide whether the
		// frame lists are kept.
		AlertDialog alertDialog = new AlertDialog.Builder(GetBGFromVideo.this).create();
		alertDialog.setCancelable(false);
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_image,
				null);
		final LinearLayout imageLayout = (LinearLayout) dialogView
                .findViewById(R.id.image_lay);
		final LinearLayout dotslayout = (LinearLayout) dialogView
                .findViewById(R.id.layoutDots);
		Button btn_no = (Button) dialogView.findViewById(R.id.btn_no);

		Button btn_get = (Button) dialogView.findViewById(R.id.btn_get);
		TextView txtwidth = (TextView) dialogView
                .findViewById(R.id.txt_width);

		mViewPager = (DetailViewPager) dialogView.findViewById(R.id.pager_item);
		txtwidth.setTypeface(ttf);
		btn_no.setTypeface(ttf);
		btn_get.setTypeface(ttf);

		// The preview area takes the dialog-fit size, twice the size the frames were decoded at in
		// GetFrames.
		imageLayout.getLayoutParams().width = dimenDialog[0];
		imageLayout.getLayoutParams().height = dimenDialog[1];
		imageLayout.requestLayout();
		// The adapter reads imagearray directly, so that list must stay filled while this dialog
		// is open.
		mCustomPagerAdapter = new CustomPagerAdapter(GetBGFromVideo.this);
		mViewPager.setAnimationEnabled(true);
		mViewPager.setFadeEnabled(true);
		mViewPager.setFadeFactor(0.6f);
		mViewPager.setAdapter(mCustomPagerAdapter);

		mViewPager.setCurrentItem(currentPosition);

		addBottomDots(currentPosition, dotslayout);

		txtwidth.setText(getResources().getString(R.string.captured_frame)+" (" + video_width
                + "*" + video_height + ")");

		// Highlight the dot of the page that has been selected
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				addBottomDots(position, dotslayout);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		alertDialog.setView(dialogView);


		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Discards this batch of frames; the next tap on the frame button builds fresh
				// lists in onPreExecute.
				if (positions != null) {
					positions.clear();
					positions = null;
				}
				// This framePositions is the list passed in, the same object as the field at the
				// time of the call, so clearing it also empties the field.
				if (framePositions != null) {
					framePositions.clear();
				}
				if (mCustomPagerAdapter != null) {
					mCustomPagerAdapter = null;
				}
				if (mViewPager != null) {
					mViewPager = null;
				}
				if (imagearray != null) {
					imagearray.clear();
					imagearray = null;
				}
				alertDialog.dismiss();
			}
		});
		btn_get.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

				// Maps the visible page to its time in milliseconds; getFrameAtTime takes
				// microseconds, so 2500 ms becomes 2,500,000.
				Long selected_pos = framePositions.get(mViewPager.getCurrentItem());
				extractedFrame = fFmpegMediaMetadataRetriever.getFrameAtTime(selected_pos * 1000, MediaMetadataRetriever.OPTION_CLOSEST);

				// The frame is decoded again at full size here, rather than reusing the half-size
				// preview, then turned by the rotate degrees.
				if (!rotation.equals("0")) {
					extractedFrame = rotateBitmap(extractedFrame, Float.parseFloat(rotation));
				}
				saveTemporaryBitmapToPath(extractedFrame);
			}
		});

		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();

	}

	/**
	 * method to get frame positions in current time
	 * @param currentPosition current time
	 * @param frameLength length for calculating the next frame positions
	 * @return list of frame positions
	 */

	private ArrayList<Long> getPositions(long currentPosition, float frameLength) {
		// Builds up to eleven times spaced frameStep apart: five before the current time, the time
		// itself, and five after. For example, current 1000, step 300 and duration 5000 give 100,
		// 400, 700, 1000, 1300 … 2500. The values −200 and −500 are dropped, which leaves nine.
		ArrayList<Long> posArr = new ArrayList<Long>();
		long curpos = currentPosition;
		// frameLength comes in as seconds, so the step is in milliseconds; with the caller's
		// formula, 30 fps gives 0.3 s, which is 300 ms.
		float frameStep = frameLength * 1000;
		int duration = (int) (Float.parseFloat(total_duration));
		Log.i("posArr", currentPosition + ".." + frameLength + ".." + frameStep
                + ".." + duration);
		for(int i = 0; i <= 10; i++) {
			if (i < 5) {
				// long −= float truncates toward zero, so a step of 299.7 from 1000 gives 700.
				currentPosition -= frameStep;
				if (currentPosition >= 0) {
					posArr.add(currentPosition);
				}
			}
			if (i == 5) {
				posArr.add(curpos);
				// Resets to the saved start so the forward steps count from the current time, not
				// from the last backward step.
				currentPosition = curpos;
			}
			if (i > 5) {
				currentPosition += frameStep;
				if (currentPosition <= duration) {
					posArr.add(currentPosition);
				}
			}

		}
		// Backward steps were added in descending order, so sorting puts every time in ascending
		// order for the pager.
		Collections.sort(posArr);

		return posArr;
	}

	class StartFramesListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each tap starts a new task, which replaces the shared lists with empty ones in
			// onPreExecute.
			new GetFrames().execute();
		}
	}

	class GetFrames extends AsyncTask<String, String, Void> {
		ProgressDialog progress_dialog;
		/**
		 * counter counts the frames that decoded and drives the progress bar; currentPosition is
		 * the index the dialog opens on.
		 */
		int counter = 0;
		int currentPosition = 0;
		long position;
		int totalduration;
		int frame_height = 0, frame_width = 0;
		boolean is_canceled = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String message = getResources().getString(R.string.fetching);

			progress_dialog = new ProgressDialog(GetBGFromVideo.this, R.style.MyAlertDialogStyle);
			progress_dialog.setMessage(ImageUtils.getSpannableString(GetBGFromVideo.this, ttf, message));
			progress_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress_dialog.setIndeterminate(false);
			progress_dialog.setCancelable(false);
			progress_dialog.setProgressNumberFormat(null);
			imagearray = new ArrayList<Bitmap>();
			framePositions = new ArrayList<>();
			// Runs on the UI thread, so the player position and the shared lists are set up before
			// the background loop reads them.
			position = player.getCurrentPositions();
			totalduration = (int) (Float.parseFloat(total_duration));
			// Clamps the start time so that getPositions begins at most at the end of the video.
			if (position > totalduration) {
				position = totalduration;
			}
			// Frame rate turns into a step: 30 fps becomes 30 / 1000 × 10 = 0.3 s, which
			// getPositions uses as 300 ms.
			float frameLength = Float.parseFloat(frameRate);
			frameLength = frameLength / 1000;
			frameLength = frameLength * 10;
			positions = getPositions(position, frameLength);
			// Preview frames are decoded at half of these sizes to save memory.
			frame_width = dimenDialog[0];
			frame_height = dimenDialog[1];

			progress_dialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
					ImageUtils.getSpannableString(GetBGFromVideo.this, ttf, getResources().getString(R.string.cancel)), new CancelClickListener());

			// The maximum is the candidate count, so the bar ends short of full when some frames
			// fail to decode.
			progress_dialog.setMax(positions.size());
			progress_dialog.show();
			progress_dialog.getButton(ProgressDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray));
		}

		@Override
		protected Void doInBackground(String... params) {

			int i = 0;
			// Cancel or cleanup may null the shared list on the UI thread: the loop keeps the list it
			// started with, which they empty. The index advances even when a frame fails.
			ArrayList<Long> positions = GetBGFromVideo.this.positions;
			while (positions != null && i < positions.size()) {
				try {
					float pos = positions.get(i);
					Log.i("posArr", pos + "");
					try {
						// Scaled decoding at half the dialog size; a null frame is skipped and
						// adds nothing to either list.
						Bitmap frame = fFmpegMediaMetadataRetriever.getScaledFrameAtTime((long) (1000 * pos), MediaMetadataRetriever.OPTION_CLOSEST, frame_width / 2, frame_height / 2);

						if (frame != null) {
							counter++;

							// Compares the long start time with the float candidate; a match
							// records that frame's index in positions so the pager opens on the
							// playback position.
							if (position == pos) {
								currentPosition = i;
							}

							if (rotation.equals("0")) {
								imagearray.add(frame);
								framePositions.add(positions.get(i));
							} else {
								Bitmap rotatedFrame = rotateBitmap(frame, Float.parseFloat(rotation));
								imagearray.add(rotatedFrame);
								framePositions.add(positions.get(i));
							}
							progress_dialog.setProgress(counter);
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				i++;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress_dialog.dismiss();
			// After a cancel nothing is shown; a list nulled by cancel or cleanup also counts as
			// no frames.
			if (!is_canceled) {
				if (imagearray == null) {
					shownoFrameDialog();
				} else if (imagearray.size() > 0) {
					// An index past the list falls back to the first page.
					if (currentPosition <= imagearray.size()) {
						showImageInDialog(currentPosition, framePositions);
					} else {
						showImageInDialog(0, framePositions);
					}
				} else {
					shownoFrameDialog();
				}
			}
			// Dismissing again is harmless and covers every branch above.
			if (progress_dialog != null) {
				progress_dialog.dismiss();
			}
		}

		class CancelClickListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				progress_dialog.dismiss();
				// Clearing the list the background loop holds ends that loop at its next size
				// check; nulling imagearray makes any add still in flight throw, and the catch
				// there skips it.
				if (positions != null) {
					positions.clear();
					positions = null;
				}
				if (imagearray != null) {
					imagearray.clear();
					imagearray = null;
				}
				is_canceled = true;
			}
		}
	}

	public class CustomPagerAdapter extends PagerAdapter {

		Context mContext;
		LayoutInflater mLayoutInflater;

		public CustomPagerAdapter(Context context) {

			mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mContext = context;
		}

		@Override
		public int getCount() {
			// The page count follows imagearray, so the list must not be null while the pager is
			// attached.
			return imagearray.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's root view is the object returned from instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = mLayoutInflater.inflate(R.layout.pager_item,
					container, false);
			SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) itemView
                    .findViewById(R.id.imageView);

			// Each page wraps one decoded frame in a zoomable view; the bitmap is shared with
			// imagearray, not copied.
			imageView.setImage(ImageSource.bitmap(imagearray.get(position)));
			container.addView(itemView);

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes only the page view; the bitmap stays in imagearray for when the page is
			// shown again.
			container.removeView((View) object);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The player is rebuilt for the same path on each resume and reset on each pause, so
		// playback does not run in the background.
		player.init(this, playerView, path);
	}

	@Override
	public void onPause() {
		super.onPause();
		player.reset();
	}

	@Override
	public void onDestroy() {
		cleanup();
		// The retriever outlives the frame dialogs and is released only here, after cleanup.
		fFmpegMediaMetadataRetriever.release();
		super.onDestroy();
	}

	/**
	 * Rotates around the center and returns a new, filtered bitmap sized to the rotated bounds, so
	 * a 1920×1080 frame turned 90 degrees comes out 1080×1920. The source bitmap is left
	 * unchanged.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
