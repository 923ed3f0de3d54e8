package com.velranor.badianhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velranor.badianhou_android.db.dao.TimeZoneDao;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.MainActivity;
import com.velranor.badianhou_android.ui.activity.ProfessionalActivity;
import com.velranor.badianhou_android.ui.activity.RealityShowPictureActivity;
import com.velranor.badianhou_android.ui.activity.RecordActivity;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.view.DateTimePickerActionSheet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Helpers of the becoming-a-tutor and résumé tests (J7–J23). */
public abstract class TutorTestCase extends AppTestCase {
	protected static final String PHONE = "13800000001";
	private final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

	/**
	 * My tutor home pulses its "create a topic" button for ever; with frames drawn only as the clock moves on
	 * (waitFor, settle), building that screen can end. The camera needs a mounted SD card and the media store.
	 */
	@Before
	public void drawFramesOnlyAsTimePassesOnADeviceWithPhotos() throws Exception {
		ShadowChoreographer.setPaused(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		writePhoto(new File(Environment.getExternalStorageDirectory(), "gallery.jpg"));
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's media store, in the test only: every gallery image is gallery.jpg on the SD card, and the file a
	 * camera is asked to write keeps its file Uri.
	 */
	public static class MediaStoreStandIn extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { new File(Environment.getExternalStorageDirectory(), "gallery.jpg").getPath() });
			return c;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A later start of the app, logged in: the splash, then Home once the reference data is cached. */
	protected HomeActivity startApp() throws Exception {
		loginApp(PHONE);
		SPUtil.getInstance().saveFirstBlood(false);
		launch(MainActivity.class);
		HomeActivity home = await(HomeActivity.class);
		waitFor("reference data", () -> !new TimeZoneDao(home).getAllTimeZone().isEmpty());
		return home;
	}

	/** Waits until the app asks for this screen, builds it as Android would, and lets it draw. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T await(Class<T> c) throws Exception {
		waitFor(c.getSimpleName(), () -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && i.getComponent() != null && c.getName().equals(i.getComponent().getClassName());
		});
		ActivityController<T> s = Robolectric.buildActivity(c, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		screens.put(s.get(), s);
		settle();
		return s.get();
	}

	/** The user comes back to a screen from one it opened. */
	protected void backTo(Activity a) {
		screens.get(a).pause().resume();
		settle();
	}

	/** Makes the account a tutor on the server with a résumé, a job and a school, as the app leaves it. */
	protected void tutor() throws Exception {
		String token = registerUser(PHONE, "张三"), id = server.state().account(PHONE).id;
		api(token, "web/resume/createResume", "fullname", "张三", "headline", "产品经理", "industryCode", "IT",
				"countryCode", "CN", "provinceCode", "110000", "memberId", id);
		api(token, "web/resume/addWork", "companyName", "甲公司", "title", "产品经理", "beginsYear", "2015", "endsYear", "0",
				"current", "true", "memberId", id);
		api(token, "web/resume/addEducation", "schoolName", "北京大学", "fieldOfStudy", "计算机", "beginsYear", "2008",
				"endsYear", "2012", "memberId", id);
		api(token, "web/tutor/getBecomeTutor");
	}

	/** Mine → My home: the tutor home, loaded. */
	protected ProfessionalActivity myHome() throws Exception {
		HomeActivity home = startApp();
		click(home, R.id.tab_bt_4);
		waitFor("tutor rows", () -> home.findViewById(R.id.ll_myhome).getVisibility() == View.VISIBLE);
		click(home, R.id.ll_myhome);
		ProfessionalActivity pro = await(ProfessionalActivity.class);
		waitFor("tutor name", () -> text(pro, R.id.textView1).length() > 0);
		return pro;
	}

	/** Mine → My home → "我的简历 >": the résumé, loaded. */
	protected RecordActivity resume() throws Exception {
		click(myHome(), R.id.ll_arrow);
		RecordActivity record = await(RecordActivity.class);
		waitFor("résumé", () -> text(record, R.id.tv_education).length() > 0);
		return record;
	}

	/** Scrolls the screen so that the row with this id is in sight. */
	protected void scrollTo(Activity a, int id) {
		View v = a.findViewById(id);
		int top = 0;
		while (!(v.getParent() instanceof android.widget.ScrollView)) {
			top += v.getTop();
			v = (View) v.getParent();
		}
		((View) v.getParent()).scrollTo(0, top + v.getTop());
		settle();
	}

	protected void tap(Activity a, String s) {
		tap(a.getWindow().getDecorView(), s);
	}

	/** Taps the shown view with this text. */
	protected void tap(View root, String s) {
		View v = byText(root, s);
		assertNotNull("no view shows " + s, v);
		v.performClick();
		settle();
	}

	/** The wizard page (a child of its ViewPager) that holds the view with this id. */
	protected static View page(Activity a, int id) {
		View v = a.findViewById(id);
		while (((View) v.getParent()).getId() != R.id.vp_nsvp)
			v = (View) v.getParent();
		return v;
	}

	/** Taps a row of a list. */
	protected void tapRow(Activity a, int listId, int position) {
		waitFor("rows", () -> a.findViewById(listId) != null && ((AbsListView) a.findViewById(listId)).getAdapter() != null
				&& ((AbsListView) a.findViewById(listId)).getAdapter().getCount() > position);
		AbsListView list = (AbsListView) a.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		settle();
	}

	protected int rows(Activity a, int listId) {
		return ((AbsListView) a.findViewById(listId)).getAdapter().getCount();
	}

	/** Taps the left (positive) choice of the confirmation dialog shown last. */
	protected void confirm(String question) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(question, ((TextView) d.findViewById(R.id.dialog_tv_content)).getText().toString());
		d.findViewById(R.id.ll_left).performClick();
		settle();
	}

	protected static boolean loadingShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof android.app.ProgressDialog && d.isShowing();
	}

	/** Taps the field that opens a year sheet, picks the year (or "至今") and confirms it. */
	protected void pickYear(Activity a, int field, String year) {
		click(a, field);
		if ("至今".equals(year)) {
			assertTrue("至今 is not offered", DateTimePickerActionSheet.tonow.getVisibility() == View.VISIBLE);
			DateTimePickerActionSheet.tonow.performClick();
		} else {
			NumberPicker np = (NumberPicker) DateTimePickerActionSheet.mSure.getRootView().findViewById(R.id.np_year);
			int old = np.getValue();
			np.setValue(Integer.parseInt(year));
			shadowOf(np).getOnValueChangeListener().onValueChange(np, old, np.getValue());
			DateTimePickerActionSheet.mSure.performClick();
		}
		settle();
	}

	protected static Bitmap photo(int color) {
		Bitmap b = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	protected static void writePhoto(File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			photo(Color.rgb(230, 150, 40)).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * In the picker screen a caller opened for a result, the user chooses the album or the camera; the gallery
	 * (content://media/external/images/media/7), the camera (a photo in the file it was given) and the cropper
	 * answer as Robolectric hands results back. Returns the picker's own result.
	 */
	protected Intent pickPhoto(Activity picker, boolean camera) throws Exception {
		View choice = picker instanceof RealityShowPictureActivity ? picker.findViewById(camera ? R.id.img_camera : R.id.img_album)
				: byText(picker.getWindow().getDecorView(), camera ? "拍照" : "相册");
		choice.performClick();
		settle();
		ShadowActivity sp = shadowOf(picker);
		Intent source = sp.getNextStartedActivityForResult().intent;
		assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, source.getAction());
		if (camera)
			writePhoto(new File(((Uri) source.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		sp.receiveResult(source, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = sp.peekNextStartedActivityForResult();
		if (crop != null && "com.android.camera.action.CROP".equals(crop.intent.getAction())) {
			sp.getNextStartedActivityForResult();
			sp.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo(Color.rgb(40, 120, 200))));
		}
		settle();
		assertTrue(picker.getClass().getSimpleName() + " did not answer", picker.isFinishing());
		return sp.getResultIntent();
	}

	/** The caller opened a picker for a result: the user picks a photo there and the caller gets the result. */
	protected void pickPhotoFor(Activity caller, Class<? extends Activity> pickerClass, boolean camera) throws Exception {
		ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(pickerClass.getName(), req.intent.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(pickerClass, req.intent).setup().get();
		settle();
		shadowOf(caller).receiveResult(req.intent, Activity.RESULT_OK, pickPhoto(picker, camera));
		settle();
	}
}
