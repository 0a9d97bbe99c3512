/*
 * Hosts the screen where a user records a multi-page flip over a scene, one page at a time, then
 * submits it for encoding. onCreate builds the page pager and its dot indicators, wires the
 * record, replay, reset and sound-effect controls, requests the effect list over the network and
 * offers to turn on the front camera. Recording state lives in the shared CreateFlip object from
 * MyCreateFlip, which initcreate and the camera prompt both re-create, so the field mCreateFlip
 * must be refreshed after each init. The activity tracks the furthest page reached in
 * current_pic_item and allows recording only on that page. The camera is opened after the prompt
 * is accepted, released in onPause and reopened in onResume.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.CameraPreview;
import meng.bao.show.cc.cshl.common.GActivity;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.MyCamPara;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;
import meng.bao.show.cc.cshl.singachina.action.CreateFlip;
import meng.bao.show.cc.cshl.singachina.action.EncoderTask;
import meng.bao.show.cc.cshl.singachina.action.MyCreateFlip;
import meng.bao.show.cc.cshl.singachina.action.SoundEffect;
import meng.bao.show.cc.cshl.singachina.adapter.SceneAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateFlipActivity extends GActivity {
	/**
	 * Progress bar passed into MyCreateFlip; initcreate gives it a max of 40000, and submit
	 * requires progress above 5000.
	 */
	private ProgressBar mColor = null;
	/**
	 * Page selected last time; used to tell a forward swipe from a backward one.
	 */
	private int lastpos = 0;
	/**
	 * Furthest page reached so far; recording is enabled only while this page is shown.
	 */
	private int current_pic_item = 0;
	/**
	 * Page currently shown; replay starts from it.
	 */
	private int current_view_id = 0;
	/**
	 * Set once the user accepts the camera prompt; onResume reopens the camera only when it is
	 * true.
	 */
	private boolean camera_switch = false;
	/**
	 * Picture size chosen in enable_camera and passed to record_start; stays 0 while no camera is
	 * open.
	 */
	private int rec_w = 0;
	private int rec_h = 0;

	private Activity mActivity;
	private Context mContext;
	private ViewPager mViewPager;
	private Button mPreSelectedBt;
	private LinearLayout mNumLayout;
	private FrameLayout fPreview;
	private VideoView mVideoview;
	private CameraPreview mPreview;
	private Button btn_reset;
	private Button btn_rec;
	private Button btn_replay;
	private SoundEffect se;
	private CreateFlip mCreateFlip;
	private Button btn_soundeffect;
	private Button btn_insertSFX;
	private LinearLayout createpage_toolbar_ext_ll;
	private HorizontalScrollView createpage_toolbar_ext_hsv;
	private GridLayout sfx_panel;
	private Camera mCamera;
	private int sceneId;
	private int pageCount;
	private FrameLayout fl_main;
	private HorizontalScrollView hsv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createflip);
		mActivity = this;
		mContext = this;
		Bundle myArgs = getIntent().getExtras();
		// The scene id arrives as a string extra and the page count as an int extra.
		sceneId = Integer.parseInt(myArgs.getString("sceneid"));
		pageCount = myArgs.getInt("pagecount");

		sfx_panel = (GridLayout) mActivity.findViewById(R.id.sfx_panel);
		createpage_toolbar_ext_hsv = (HorizontalScrollView) findViewById(R.id.createpage_toolbar_ext_hsv);
		createpage_toolbar_ext_ll = (LinearLayout) findViewById(R.id.createpage_toolbar_ext_ll);
		btn_insertSFX = (Button) this.findViewById(R.id.btn_insert_soundeffect);
		hsv = (HorizontalScrollView) findViewById(R.id.create_hsv);
		fl_main = (FrameLayout) findViewById(R.id.create_fl_main);
		// A tap on the main frame, or a touch on either scroll view below, hides the insert-effect
		// button.
		fl_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_insertSFX.setVisibility(View.GONE);
			}
		});

		createpage_toolbar_ext_hsv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Action value 2 is MotionEvent.ACTION_MOVE, so this scroll view hides the button
				// only while it is dragged, not on a plain tap.
				if (event.getAction() == 2) {
					btn_insertSFX.setVisibility(View.GONE);
				}
				return false;
			}
		});
		hsv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btn_insertSFX.setVisibility(View.GONE);
				return false;
			}
		});

		btn_soundeffect = (Button) this.findViewById(R.id.btn_soundeffect);
		btn_soundeffect.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Toggles the effect toolbar; closing it also hides the insert-effect button.
				if (createpage_toolbar_ext_hsv.getVisibility() == View.GONE) {
					createpage_toolbar_ext_hsv.setVisibility(View.VISIBLE);
				} else {
					createpage_toolbar_ext_hsv.setVisibility(View.GONE);
					btn_insertSFX.setVisibility(View.GONE);
				}
			}
		});

		// MyVolley is initialised before the request queue is fetched further down.
		MyVolley.init(this);

		List<String> dataList = new ArrayList<String>();
		// dataList only holds the labels "1" to pageCount; its size sets how many indicator dots
		// are made.
		for (int i = 1; i <= pageCount; i++) {
			dataList.add(Integer.toString(i));
		}
		mNumLayout = (LinearLayout) findViewById(R.id.createpage_pager_num);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.point);
		for (int i = 0; i < dataList.size(); i++) {
			Button bt = new Button(this);
			// Each dot is sized to the point drawable's bitmap, so checked and unchecked states
			// keep the same footprint.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(bitmap.getWidth(),
					bitmap.getHeight());
			bt.setLayoutParams(params);
			bt.setBackgroundResource(R.drawable.point);
			mNumLayout.addView(bt);
		}

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		mViewPager = (ViewPager) findViewById(R.id.pager);
		FrameLayout mFl = (FrameLayout) findViewById(R.id.createpage_flip_framelayout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Gives the flip frame a 4:3 shape across the full width, e.g. a width of 1080 gives a
		// height of 810.
		float height = w / 4f * 3f;
		layoutParams.width = w;
		layoutParams.height = (int) (height);
		mFl.setLayoutParams(layoutParams);

		SceneAdapter mAdapter = new SceneAdapter(this, null, null);
		mViewPager.setAdapter(mAdapter);
		mColor = (ProgressBar) findViewById(R.id.progress_horizontal_color);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position)
			{
				current_view_id = position;
				// Trace with lastpos=0 and current_pic_item=0: moving to page 1 raises
				// current_pic_item to 1 and resets parts for it; going back to 0 disables
				// recording because 0 differs from 1; returning to 1 calls set_pic_item_id(1) and
				// enables recording again.
				if (position > lastpos) { // only for swipe right
					if (position > current_pic_item) {
						current_pic_item = position;
						mCreateFlip.reset_partid_set_picitemid(position);
					} else if (position == current_pic_item)
						mCreateFlip.set_pic_item_id(position);
				}
				// Recording and effects stay off on any page other than the furthest one reached,
				// and the effect toolbar is closed there.
				if (current_pic_item != position) {
					btn_rec.setEnabled(false);
					btn_soundeffect.setEnabled(false);
					btn_insertSFX.setVisibility(View.GONE);
					createpage_toolbar_ext_hsv.setVisibility(View.GONE);
				} else {
					btn_rec.setEnabled(true);
					btn_soundeffect.setEnabled(true);
				}
				// Moves the checked dot from the previous page to this one; getChildAt assumes one
				// dot per page.
				if (mPreSelectedBt != null)
					mPreSelectedBt.setBackgroundResource(R.drawable.point);
				Button currentBt = (Button) mNumLayout.getChildAt(position);
				currentBt.setBackgroundResource(R.drawable.point_checked);
				mPreSelectedBt = currentBt;
				lastpos = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		btn_reset = (Button) findViewById(R.id.btn_cf_reset);
		btn_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for confirmation first; initcreate deletes the temporary recording and
				// returns to page 0.
				new Msgbox(mContext, R.string.msg_reset_createflip,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								initcreate();
							}
						}, true);
			}
		});
		// Swaps the pressed image on touch; returning false lets the click listener still run.
		btn_reset.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_reset.setBackgroundResource(R.drawable.btn_reset_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_reset.setBackgroundResource(R.drawable.btn_reset);
				}
				return false;
			}

		});

		btn_rec = (Button) findViewById(R.id.btn_record);
		btn_rec.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reads the shared CreateFlip on every touch so it matches the latest
				// MyCreateFlip.init.
				mCreateFlip = MyCreateFlip.getCreateFlip();
				// Recording runs while the button is held: press starts or resumes on the current
				// page, release pauses it.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					btn_rec.setBackgroundResource(R.drawable.btn_rec_press);
					System.out.println("Start Record pic_item_id=" + v.getId());
					mCreateFlip.record_start(mViewPager.getCurrentItem(), rec_w,
							rec_h);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_rec.setBackgroundResource(R.drawable.btn_rec);
					System.out.println("Stop Record pic_item_id=" + v.getId());
					mCreateFlip.record_pause(mViewPager.getCurrentItem());
				}
				// Returning true consumes the touch, so this button never raises a click.
				return true;
			}
		});

		btn_replay = (Button) findViewById(R.id.btn_cf_replay);
		btn_replay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores replay while one is already playing; replay starts from the shown page
				// and uses the camera preview and video view.
				if (!mCreateFlip.is_playing()) {
					mCreateFlip.replay(current_view_id, mPreview, mVideoview);
				}
			}
		});
		btn_replay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_replay
							.setBackgroundResource(R.drawable.btn_replay_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_replay.setBackgroundResource(R.drawable.btn_replay);
				}
				return false;
			}

		});

		RequestQueue queue = MyVolley.getRequestQueue();
		NetworkComm nc = new NetworkComm(this);
		nc.setAction("geteffect");
		System.out.println(nc.generate());
		// Asks the server for the sound-effect list; the success listener fills the toolbar and
		// panel.
		JsonArrayRequest myReq = new JsonArrayRequest(nc.generate(),
				GetEffectSuccessListener(), GetEffectErrorListener());
		queue.add(myReq);

		// initcreate runs before loadcamera, so the first MyCreateFlip.init has no camera; the
		// prompt handler in loadcamera inits it again with one.
		se = new SoundEffect();
		initcreate();
		loadcamera();
	}

	/**
	 * Builds the handler that turns the effect list into controls.
	 */
	private Response.Listener<JSONArray> GetEffectSuccessListener() {

		return new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				try {
					/* JSON data extraction */
					int arycount = response.length();
					// All panel icons share this fixed 100 by 100 size.
					LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
							100, 100);

					MyVolley.init(mContext);
					// For each entry two controls are made with the entry id as their view id: a
					// titled button in the toolbar and an image icon in the panel. Both play the
					// same effect.
					for (int i = 0; i < arycount; i++) {
						JSONObject entry = response.getJSONObject(i);
						if (entry != null) {
							Button btnEffect = (Button) getLayoutInflater()
									.inflate(R.layout.btn_createflip, null);
							btnEffect
									.setId(Integer.parseInt(entry
											.getString("id")));
							btnEffect.setText(entry.getString("title"));
							btnEffect
									.setOnClickListener(new btnEffectListener(
											btnEffect));
							createpage_toolbar_ext_ll.addView(btnEffect);

							NetworkImageView niv_sfx = new NetworkImageView(
									mContext);
							niv_sfx.setLayoutParams(parms);

							// The icon image URL is built from the entry id and loaded through the
							// shared ImageLoader.
							niv_sfx.setImageUrl(
									"https://s1.example/files/effect/"
											+ entry.getString("id") + ".png",
									MyVolley.getImageLoader());

							niv_sfx.setPadding(0, 5, 20, 20);
							niv_sfx.setId(Integer.parseInt(entry
									.getString("id")));
							niv_sfx.setOnClickListener(new btnEffectListener(
											niv_sfx));
							sfx_panel.addView(niv_sfx);
						}
					}

					ArrayList<JSONObject> array = new ArrayList<JSONObject>();
					for (int i = 0; i < response.length(); i++) {
						try {
							array.add(response.getJSONObject(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} catch (JSONException e) {
				}

			}
		};
	}

	/**
	 * On a failed request nothing is shown, so the toolbar and panel stay empty.
	 */
	private Response.ErrorListener GetEffectErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is reopened only if the user accepted it earlier; onPause released it.
		if (camera_switch == true)
			enable_camera();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// The camera is released before the superclass pause so other apps can take it.
		releaseCamera();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * initialize all the controls before user creates a new flip
	 */
	private void initcreate() {
		// Clears the previous recording before the checked dot, pager and CreateFlip are reset to
		// page 0.
		CreateFlip.delete_rec_tmp_file(mContext);
		// Leaves indeterminate mode before setting the max and progress.
		mColor.setIndeterminate(false);// revert indeterminate style;
		mColor.setMax(40000);
		mColor.setProgress(0);
		if (mPreSelectedBt != null)
			mPreSelectedBt.setBackgroundResource(R.drawable.point);
		Button currentBt = (Button) mNumLayout.getChildAt(0);
		currentBt.setBackgroundResource(R.drawable.point_checked);
		mPreSelectedBt = currentBt;
		mViewPager.setCurrentItem(0);
		// Re-creates the shared CreateFlip with the current camera state, so mCreateFlip is
		// fetched again right after.
		MyCreateFlip.init(mContext, mColor, camera_switch, mCamera);
		mCreateFlip = MyCreateFlip.getCreateFlip();
		mCreateFlip.reset_partid_set_picitemid(0); // initial state, page=0, pic_id=0
		current_view_id = 0;
		lastpos = 0;
		current_pic_item = 0;
		// Page 0 is now the furthest page, so recording and effects are enabled.
		btn_rec.setEnabled(true);
		btn_soundeffect.setEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_create, menu);
		return true;
	}

	/** backpress message shared between home button and functional back button*/
	public void onBackPressed() {
		// Only after confirmation are the camera released, the temporary recording deleted and the
		// scene list shown.
		new Msgbox(mContext, R.string.msg_discard_createflip,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (mCamera != null)
							releaseCamera();
						CreateFlip.delete_rec_tmp_file(mContext);
						ViewCtrl.backto(CreateFlipActivity.this,
								CreateFlipActivity.this, SceneListActivity.class);
					}
				}, true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		// The action bar home button uses the same discard prompt as the back key.
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.btn_create_submit: { // call EncoderTask, task.execute pass parameter string
			// Submitting needs progress above 5000; otherwise a toast explains the minimum record
			// time.
			if (mColor.getProgress() > 5000) {
				createpage_toolbar_ext_hsv.setVisibility(View.GONE);
				btn_insertSFX.setVisibility(View.GONE);
				// Closes the effect controls and frees the camera before encoding starts with the
				// scene id.
				if (mCamera != null)
					releaseCamera();
				EncoderTask ec = new EncoderTask(mContext, mActivity);
				ec.execute(Integer.toString(sceneId));
				break;
			} else {
				new ToastBox(mContext, R.string.msg_recordtime_min, false);
				break;
			}
		}
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	/** Check if this device has a camera */
	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	/**
	 * Does nothing on devices without a camera; otherwise the camera opens only after the user
	 * agrees.
	 */
	private void loadcamera() {
		if (checkCameraHardware(this)) {
			new Msgbox(mContext, R.string.msg_enable_camera,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							enable_camera();
							// The flag is set so onResume reopens the camera, and CreateFlip is
							// re-created to use it.
							camera_switch = true;
							MyCreateFlip.init(mContext, mColor, camera_switch,
									mCamera);
							mCreateFlip = MyCreateFlip.getCreateFlip();
						}
					}, true);
		}
	}

	private void enable_camera() {
		// Create an instance of Camera
		mCamera = getCameraInstance(); // for frontal camera
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();

			List<Camera.Size> mSizes = parameters.getSupportedPictureSizes();
			// Picks picture and preview sizes from the supported lists using 200 as the target;
			// the picture size is stored for record_start.
			Camera.Size adjsize = MyCamPara.getInstance().getPictureSize(
					mSizes, 200);
			rec_w = adjsize.width;
			rec_h = adjsize.height;

			Camera.Size adjpsize = MyCamPara.getInstance().getPreviewSize(
					parameters.getSupportedPreviewSizes(), 200);
			parameters.setPreviewSize(adjpsize.width, adjpsize.height);

			// Rotates the preview by 90 degrees.
			mCamera.setDisplayOrientation(90);

			FrameLayout layout1 = (FrameLayout) findViewById(R.id.camera_preview);
			LinearLayout layout = (LinearLayout) findViewById(R.id.cpll);
			int height = layout.getHeight();
			// Sizes the preview box from the container's height; a height of 960 gives a width of
			// 542 after truncation.
			int width = (int) (height / 1.77);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
					width, height);
			layout1.setLayoutParams(parms);

			mCamera.setParameters(parameters);
			mPreview = new CameraPreview(this, mCamera);
			fPreview = (FrameLayout) findViewById(R.id.camera_preview);
			fPreview.addView(mPreview);

			// A hidden video view sits in the same frame as the preview, using the same size;
			// replay receives both.
			mVideoview = new VideoView(this);
			mVideoview.setLayoutParams(parms);
			mVideoview.setVisibility(View.GONE);
			fPreview.addView(mVideoview);
		}
	}

	/** A safe way to get an instance of the Camera object. */
	private Camera getCameraInstance() {
		Camera c = null;
		Camera.CameraInfo info = new Camera.CameraInfo();
		int numCams = Camera.getNumberOfCameras();
		for (int i = 0; i < numCams; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				try {
					c = Camera.open(i); // attempt to get a Camera instance
				} catch (RuntimeException e) {
					// Camera is not available (in use or does not exist)
					Log.e("CAMERA", "Camera failed to open: "
							+ e.getLocalizedMessage());
				}
			}
		}
		return c; // returns null if camera is unavailable
	}

	/** Clear any existing preview */
	private void releaseCamera() {
		if (mCamera != null) {
			// Preview views are removed before the camera is stopped and released; enable_camera
			// adds fresh ones later.
			fPreview.removeAllViews();
			mCamera.stopPreview();
			mCamera.release(); // release the camera for other applications
			// Setting null stops repeat release and tells other paths the camera is gone.
			mCamera = null;
		}
	}

	/**
	 * Click handler shared by effect buttons and panel icons; each instance holds exactly one of
	 * the two views.
	 */
	class btnEffectListener implements View.OnClickListener {
		private Button btn = null;
		private NetworkImageView nbtn = null;

		private btnEffectListener(Button b) {
			btn = b;
		}

		private btnEffectListener(NetworkImageView b) {
			nbtn = b;
		}

		@Override
		public void onClick(View v) {
			// Clicks are ignored while an effect is still playing; the view's id selects the
			// effect, and the image view is passed only for panel icons.
			if (!se.is_playing()) {
				if (nbtn == null)
					se.play_effect(mActivity, mContext, btn, btn.getId(), null);
				else
					se.play_effect(mActivity, mContext, null, nbtn.getId(),
							nbtn);
			}
		}
	}

}
