/*
 * Drives the old photo-sharing screens under Robolectric against the stub server from
 * OldServerTest. A photo comes from the shadowed camera's shutter, from a picked file opened in
 * CropImage, or from the fake media store's gallery. It then passes through crop, filter, place
 * and caption, and the SharePhotoService that the caption step starts is run by hand. Each
 * publishing test then polls the server's "shares/member" list until the share appears, and checks
 * its fields or the screen opened next. Two tests send the activity to the background, checking
 * that the saved state parcel stays under 1 MB, and bring it back to publish. One test checks that
 * an avatar crop returns a 150-pixel-wide file instead of publishing.
 */
package com.zallarel.tiantian.ui.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;
import com.zallarel.tiantian.ui.crop.CropImage;
import com.zallarel.tiantian.ui.share.SharePhotoService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** The old capture flow: camera or picked photo -> crop -> filter -> place -> caption -> SharePhotoService. */
@Config(shadows = CaptureActivityTest.JpegCamera.class)
public class CaptureActivityTest extends OldServerTest {

	/** The device camera hands back a real JPEG (Robolectric's gives no bytes). */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/** A photo's worth of detail (random pixels) in the next picture, as a camera's JPEG of some MB. */
		static boolean detailed;

		/**
		 * Only the jpeg callback is called, with the compressed bytes and a null camera; the
		 * shutter and raw callbacks are ignored.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// By default the picture is a blank 800x600 bitmap, which compresses to a small JPEG.
			Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
			// The detailed picture is 1600x1200 random pixels, which JPEG cannot shrink much. The
			// fixed seed 1 makes every run produce the same bytes.
			if (detailed) {
				java.util.Random r = new java.util.Random(1);
				int[] pixels = new int[1600 * 1200];
				// OR-ing 0xff000000 makes each pixel fully opaque, and nextInt(0x1000000) picks
				// any 24-bit RGB value.
				for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | r.nextInt(0x1000000);
				picture = Bitmap.createBitmap(pixels, 1600, 1200, Bitmap.Config.ARGB_8888);
				// The flag is reset here, so only the single next picture after it is set is
				// large.
				detailed = false;
			}
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	/**
	 * Writes a blank 700x500 JPEG to the cache dir under one fixed name, so each call overwrites
	 * the same file and returns its path.
	 */
	private static File picture() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(700, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** Filter, place and caption steps, then the upload service the caption step starts; returns the member's shares. */
	private static JSONArray filterPlaceAndPublish(Activity a, String memberId, String caption) throws Exception {
		// Filter must run first: publish clicks the place step's next button, which exists only
		// after the filter step is accepted.
		filter(a);
		return publish(a, memberId, caption);
	}

	/**
	 * Accepts the filter step and returns once btn_hot, a place-step button, is laid out, which
	 * means the place step is showing.
	 */
	private static void filter(Activity a) throws Exception {
		awaitLaidOut(() -> a.findViewById(R.id.button_accept) != null);
		a.findViewById(R.id.button_accept).performClick();
		awaitLaidOut(() -> a.findViewById(R.id.btn_hot) != null);
	}

	/** Leaves the place step and publishes with the caption. */
	private static JSONArray publish(Activity a, String memberId, String caption) throws Exception {
		// This click leaves the place step. The caption screen is then awaited before its views
		// are asserted.
		a.findViewById(R.id.action_bar_button_next).performClick();
		awaitLaidOut(() -> a.findViewById(R.id.caption_text_view) != null);
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_button_next, R.id.metadata_imageview, R.id.caption_text_view, R.id.sina_weibo, R.id.qq_zone, R.id.wx_friends, R.id.wx_friends_zone);
		((EditText) a.findViewById(R.id.caption_text_view)).setText(caption);
		a.findViewById(R.id.action_bar_button_next).performClick();
		// Robolectric only records the started service intent, so the service is built and started
		// by hand below.
		Intent service = nextStartedService(SharePhotoService.class);
		// the device lists the service as running (Ion checks it before each request made for a service)
		android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
		running.service = service.getComponent();
		// Replaces the ActivityManager's running list with this single service entry.
		shadowOf((android.app.ActivityManager) a.getSystemService(Activity.ACTIVITY_SERVICE)).setServices(java.util.Collections.singletonList(running));
		// startCommand uses flags 0 and startId 1, as for the first start of a service.
		Robolectric.buildService(SharePhotoService.class, service).create().startCommand(0, 1);
		// This is a one-element array so the polling lambda can keep the last response. The await
		// stops at the first non-empty shares list, which is returned.
		JSONArray[] shares = new JSONArray[1];
		await(() -> (shares[0] = post("shares/member", "member_id", memberId).getJSONArray("shares")).size() > 0);
		return shares[0];
	}

	private static Activity openCamera(Intent start) {
		// setup() takes the activity through create, start, resume and visible before it is
		// returned.
		return camera(start).setup().get();
	}

	/**
	 * Registers camera 0 as back-facing with orientation 90 before the activity is built, so
	 * CaptureActivity finds a camera to open. The camera is not started here; callers call
	 * setup().
	 */
	private static ActivityController<CaptureActivity> camera(Intent start) {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		// setClass changes the caller's intent in place, so that same intent object now targets
		// CaptureActivity.
		return Robolectric.buildActivity(CaptureActivity.class, start.setClass(RuntimeEnvironment.getApplication(), CaptureActivity.class));
	}

	/** The app goes to the background: the state it saves, which the system carries in one binder transaction (1 MB). */
	private static Bundle toBackground(ActivityController<?> c) {
		Bundle state = new Bundle();
		// This follows Android's order for backgrounding: pause, then save state, then stop.
		c.pause().saveInstanceState(state).stop();
		Parcel p = Parcel.obtain();
		// The bundle is written to a parcel only to measure its size as a binder transaction would
		// see it.
		state.writeToParcel(p, 0);
		// The limit is 1024 * 1024 = 1,048,576 bytes. The failure message shows the actual byte
		// count.
		assertTrue(p.dataSize() + " bytes", p.dataSize() < 1024 * 1024);
		p.recycle();
		return state;
	}

	/** As GrapPhotoActivity.doCrop opens the crop for publishing. */
	private static Activity openCropForShare() throws Exception {
		// The gopublish extra makes the crop's next button lead on to the filter step. Without it
		// the crop returns an avatar path instead, as in avatarCropReturnsItsPath.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), CropImage.class)
				.putExtra("image-path", picture().getAbsolutePath()).putExtra("gopublish", true);
		Activity a = Robolectric.buildActivity(CropImage.class, start).setup().get();
		awaitCropShown(a);
		return a;
	}

	/** CropFragment loads its photo in an AsyncTask: next crops only once the photo is shown. */
	private static void awaitCropShown(Activity a) throws Exception {
		// A laid-out ImageView is not enough, because the drawable is set only when the photo load
		// finishes.
		awaitLaidOut(() -> a.findViewById(R.id.image) != null && ((android.widget.ImageView) a.findViewById(R.id.image)).getDrawable() != null);
	}

	@Test
	public void cameraPhotoEndsAsShare() throws Exception {
		// This test signs in, takes a camera photo with a location fix present, publishes it, and
		// checks the caption, coordinate and served image of the share.
		String me = signInOld("13800000061", "小李").getId();
		// as the old tab bar's camera button opens it: no extras
		Activity a = openCamera(new Intent());
		Screens.assertShown(a, R.id.action_bar_camera_controls_cancel_button, R.id.action_bar_camera_controls_flash_button, R.id.action_bar_camera_controls_switch_camera_button,
				R.id.frame, R.id.fragment_camera_gallery_button, R.id.fragment_camera_shutter_button, R.id.grid_button);
		// a location fix arrives while the camera is open, as GPSLooping reports it
		me().getStatus().setCurrentLocPoint(new com.zallarel.tiantian.model.location.Point(30.66, 104.06));
		me().getStatus().setLastLocSuccess(true);
		// This tells listeners of the member that its status changed, so the capture flow can pick
		// up the new location before the shutter click.
		me().onMyChange();
		a.findViewById(R.id.fragment_camera_shutter_button).performClick();
		JSONArray shares = filterPlaceAndPublish(a, me, "拍的晚霞");
		assertEquals("拍的晚霞", shares.getJSONObject(0).getString("content"));
		assertEquals("[104.06,30.66]", shares.getJSONObject(0).getString("coordinate"));
		// the uploaded photo is served back under its image_url
		String url = shares.getJSONObject(0).getString("image_url");
		// A GET on the returned image_url must answer HTTP 200, which shows the upload reached the
		// server.
		assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
	}

	@Test
	public void eventPhotoJoinsTheEventCameraOnly() throws Exception {
		String me = signInOld("13800000064", "小李").getId();
		// as the old event page's join button (EventDetailAdapter.startCapture) opens it
		Activity a = openCamera(new Intent().putExtra("event_id", "54b0a1a0c8e7d31986700001").putExtra("is_use_markplace", false)
				.putExtra("is_offline", false).putExtra("is_camera_must", true).putExtra("event_title", "成都街头的秋天"));
		// With is_camera_must set, the gallery button is hidden, so only the shutter remains as a
		// source.
		assertEquals(android.view.View.GONE, a.findViewById(R.id.fragment_camera_gallery_button).getVisibility());
		a.findViewById(R.id.fragment_camera_shutter_button).performClick();
		JSONArray shares = filterPlaceAndPublish(a, me, "街头");
		assertEquals("54b0a1a0c8e7d31986700001", shares.getJSONObject(0).getString("activity_id"));
		// After publishing for an event, the next screen is that event's detail, opened with the
		// same event_id.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(com.zallarel.tiantian.ui.activity.EventDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("54b0a1a0c8e7d31986700001", next.getStringExtra("event_id"));
	}

	/** Opens the old home as the caption step does; its followed feed lists (and binds) a row for each photo. */
	private static void followedFeedLists(Intent home, String... urls) throws Exception {
		// Builds HomeActivity from the intent the caption step started, so the same tab extras are
		// used.
		com.zallarel.tiantian.ui.activity.HomeActivity h = Robolectric.buildActivity(com.zallarel.tiantian.ui.activity.HomeActivity.class, home).setup().get();
		android.support.v4.app.ListFragment feed = (android.support.v4.app.ListFragment) h.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof com.zallarel.tiantian.ui.fragment.AttentionFragment).findFirst().get();
		com.zallarel.tiantian.ui.adapter.FeedAdapter rows = (com.zallarel.tiantian.ui.adapter.FeedAdapter) feed.getListAdapter();
		// Waits until the set of the adapter's image_url values equals the expected set exactly.
		// Order and duplicates are ignored, and an extra or missing row keeps it waiting.
		awaitLaidOut(() -> rows.getData().stream().map(r -> r.get("image_url")).collect(java.util.stream.Collectors.toSet())
				.equals(new java.util.HashSet<>(java.util.Arrays.asList(urls))));
		// Calls getView with a null convertView for every row so each one is inflated and bound,
		// letting any binding error fail the test.
		for (int i = 0; i < rows.getCount(); i++) rows.getView(i, null, feed.getListView());
	}

	@Test
	public void pickedPhotoCroppedEndsAsShareInTheFollowedFeed() throws Exception {
		// A second member signs up and posts two shares, so the followed feed holds the friend's
		// photos as well as the new one.
		String friend = signUp("13800000067", "secret1", "老王").getJSONObject("member").getString("id");
		String friendToken = post("members/login", "mobile_num", "13800000067", "password", "secret1").getString("token");
		for (String url : new String[] { "http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg" })
			post("shares/share", "token", friendToken, "image_urls", url, "content", "晚霞");
		String me = signInOld("13800000062", "小李").getId();
		// Following uses the token left in AppConfig by the sign-in above, so that member now
		// follows the friend.
		post("friends/follow", "token", com.zallarel.tiantian.config.AppConfig.token, "member_id", friend);
		Activity a = openCropForShare();
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_button_next, R.id.image, R.id.rotate_left, R.id.change_to_white, R.id.change_to_gray, R.id.change_to_black, R.id.rotate_right);
		// Rotating before next checks that an edited crop still passes through to publishing.
		a.findViewById(R.id.rotate_left).performClick();
		a.findViewById(R.id.action_bar_button_next).performClick();
		JSONArray shares = filterPlaceAndPublish(a, me, "选中的照片");
		assertEquals("选中的照片", shares.getJSONObject(0).getString("content"));
		Intent home = shadowOf(a).getNextStartedActivity();
		// getIntExtra defaults to 0, so a missing tabId extra also fails this check for tab 1.
		assertEquals(1, home.getIntExtra("tabId", 0));
		// The expected set is the new share's uploaded image plus the friend's two urls.
		String[] urls = { shares.getJSONObject(0).getString("image_url"), "http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg" };
		followedFeedLists(home, urls);
		// opened again: the rows come from the cache first
		followedFeedLists(home, urls);
	}

	@Test
	public void croppedPhotoAtTheFilterGoesToTheBackgroundAndComesBack() throws Exception {
		String me = signInOld("13800000068", "小李").getId();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), CropImage.class)
				.putExtra("image-path", picture().getAbsolutePath()).putExtra("gopublish", true);
		ActivityController<CropImage> c = Robolectric.buildActivity(CropImage.class, start).setup();
		awaitCropShown(c.get());
		c.get().findViewById(R.id.action_bar_button_next).performClick();
		awaitLaidOut(() -> c.get().findViewById(R.id.button_accept) != null);
		// The filter step is reached before backgrounding, so the saved state must carry the
		// cropped photo.
		Bundle state = toBackground(c);
		// the system destroys the activity in the background, and builds it again from its state
		c.destroy();
		// The new controller gets the same start intent plus the saved bundle, as the system
		// recreates a destroyed activity.
		ActivityController<CropImage> again = Robolectric.buildActivity(CropImage.class, start).setup(state);
		assertEquals("回来了", filterPlaceAndPublish(again.get(), me, "回来了").getJSONObject(0).getString("content"));
		// Takes the recreated activity through its teardown, so any error in pause, stop or
		// destroy after publishing also fails the test.
		again.pause().stop().destroy();
	}

	@Test
	public void cameraPhotoAtTheFilterGoesToTheBackgroundAndComesBack() throws Exception {
		String me = signInOld("13800000060", "小李").getId();
		ActivityController<CaptureActivity> c = camera(new Intent()).setup();
		// Set before the shutter click, so the photo being filtered is the large one, and the
		// saved-state size check below is tested with it.
		JpegCamera.detailed = true;
		c.get().findViewById(R.id.fragment_camera_shutter_button).performClick();
		awaitLaidOut(() -> c.get().findViewById(R.id.button_accept) != null);
		// The bundle is not reused: this activity is stopped, not destroyed. restart() and
		// resume() bring the same instance back.
		toBackground(c);
		c.restart().resume();
		assertEquals("晚霞", filterPlaceAndPublish(c.get(), me, "晚霞").getJSONObject(0).getString("content"));
	}

	@Test
	public void placeStepLeftTakesItsEventListAlong() throws Exception {
		signInOld("13800000069", "小李");
		Activity a = openCropForShare();
		// The first next leaves the crop for the filter step. filter() then accepts the filter to
		// reach the place step.
		a.findViewById(R.id.action_bar_button_next).performClick();
		filter(a);
		// back from the place step to the filter step: the place step's list of events goes with it
		a.findViewById(R.id.action_bar_button_back).performClick();
		awaitLaidOut(() -> a.findViewById(R.id.button_accept) != null);
		// Counts only fragments still added, so a detached or removed check-in fragment passes.
		assertTrue(((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments().stream()
				.noneMatch(f -> f instanceof com.zallarel.tiantian.ui.event.EventCheckinFragment && f.isAdded()));
	}

	@Test
	public void chosenPlaceGoesWithTheShare() throws Exception {
		String me = signInOld("13800000065", "小李").getId();
		Activity a = openCropForShare();
		a.findViewById(R.id.action_bar_button_next).performClick();
		filter(a);
		// the first place of the "hot" page, as the place step lists it from the server
		android.widget.ListView hot = (android.widget.ListView) ((android.view.ViewGroup) a.findViewById(R.id.viewpager)).getChildAt(0);
		// The count includes the list's header rows, so more than 2 waits for at least one place
		// beyond them.
		awaitLaidOut(() -> hot.getAdapter().getCount() > 2);
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_button_next, R.id.btn_landmarks, R.id.btn_activities,
				R.id.btn_hot, R.id.btn_tour_spot, R.id.btn_entertainment, R.id.btn_store, R.id.btn_hotel, R.id.viewpager);
		// The name is read from the wrapped adapter's data index 0. Position 1 is clicked below,
		// meaning the first data row after a single header.
		String name = ((com.zallarel.tiantian.ui.adapter.LandMarkListAdapter) ((android.widget.HeaderViewListAdapter) hot.getAdapter())
				.getWrappedAdapter()).getData().get(0).getName();
		hot.performItemClick(hot.getChildAt(1), 1, hot.getAdapter().getItemId(1));
		JSONArray shares = publish(a, me, "在这里");
		assertEquals(name, shares.getJSONObject(0).getJSONObject("mark_place").getString("name"));
		Intent next = shadowOf(a).getNextStartedActivity();
		// Publishing with a chosen place opens LocalActivity for that place's name.
		assertEquals(com.zallarel.tiantian.ui.local.LocalActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(name, next.getStringExtra("mark_place_name"));
	}

	/** The device's media store: images and their thumbnails, queried as MediaStore's provider answers (SQL). */
	public static class MediaProvider extends android.content.ContentProvider {
		/**
		 * SQLiteDatabase.create(null) makes an in-memory database, which lives as long as this
		 * provider instance.
		 */
		final android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, date_added INTEGER)");
			db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, image_id INTEGER, _data TEXT)");
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Builds SQL from the arguments. For example, projection {_data} with selection
			// "bucket_display_name=?" on an images uri gives "SELECT _data FROM images WHERE
			// (bucket_display_name=?)". The args are bound as its parameters, and the table is
			// thumbnails only when the uri path contains "thumbnails".
			return db.rawQuery("SELECT " + (projection == null ? "*" : String.join(",", projection)) + " FROM "
					+ (uri.getPath().contains("thumbnails") ? "thumbnails" : "images") + (selection == null ? "" : " WHERE (" + selection + ")")
					+ (sort == null ? "" : " ORDER BY " + sort), args);
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			// Every insert goes into images whatever the uri. The new row id is appended to the
			// given uri, as MediaStore returns it.
			return android.content.ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		/**
		 * Type, delete and update are no-ops here: null type, zero rows.
		 */
		public String getType(android.net.Uri uri) { return null; }
		public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
		public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void galleryAlbumPhotoGoesToCropAndFilter() throws Exception {
		signInOld("13800000066", "小李");
		// Registers the provider under the "media" authority, which MediaStore's content uris use.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		String older = picture().getAbsolutePath();
		File newer = new File(RuntimeEnvironment.getApplication().getCacheDir(), "newer.jpg");
		// newer.jpg is a byte copy of the picked file, and it is inserted second, so it gets the
		// larger _id.
		java.nio.file.Files.copy(new File(older).toPath(), newer.toPath());
		for (String path : new String[] { older, newer.getPath() }) {
			android.content.ContentValues v = new android.content.ContentValues();
			v.put("_data", path);
			v.put("bucket_display_name", "Camera");
			RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
		Activity a = openCamera(new Intent());
		a.findViewById(R.id.fragment_camera_gallery_button).performClick();
		// one album row with its photo count
		awaitLaidOut(() -> texts(a.getWindow().getDecorView(), new java.util.ArrayList<>()).containsAll(java.util.Arrays.asList("Camera", "2")));
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_textview_title, android.R.id.list);
		android.widget.ListView albums = a.findViewById(android.R.id.list);
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		awaitLaidOut(() -> a.findViewById(R.id.album_grid) != null);
		Screens.assertShown(a, R.id.action_bar_button_back, R.id.action_bar_textview_title, R.id.album_grid);
		android.widget.GridView grid = a.findViewById(R.id.album_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// performItemClick is given a null view, so the grid's click listener must work from the
		// position alone.
		grid.performItemClick(null, 0, 0);
		awaitCropShown(a);
		// the newest photo of the album is the one cropped
		assertEquals(newer.getPath(), ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager()
				.findFragmentById(android.R.id.tabcontent).getArguments().getString("crop_image_path"));
		a.findViewById(R.id.action_bar_button_next).performClick();
		filter(a);
	}

	@Test
	public void avatarCropReturnsItsPath() throws Exception {
		signInOld("13800000063", "小李");
		// as GrapPhotoActivity.doCrop opens it for an avatar (no gopublish)
		Intent start = new Intent(RuntimeEnvironment.getApplication(), CropImage.class)
				.putExtra("image-path", picture().getAbsolutePath());
		Activity a = Robolectric.buildActivity(CropImage.class, start).setup().get();
		awaitCropShown(a);
		a.findViewById(R.id.action_bar_button_next).performClick();
		// Without gopublish, next finishes with RESULT_OK instead of moving on to the filter step.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		File avatar = new File(shadowOf(a).getResultIntent().getStringExtra("avatar_path"));
		// The avatar is written at a width of 150 pixels, whatever the 700-pixel source.
		assertEquals(150, android.graphics.BitmapFactory.decodeFile(avatar.getPath()).getWidth());
	}
}
