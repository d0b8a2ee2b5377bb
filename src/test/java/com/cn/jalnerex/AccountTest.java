/*
 * Drives the account screens through Robolectric the way a user would. It covers login from the
 * side menu, field checks, remembered credentials, logout, password change and reset, the
 * forgotten-password tabs, profile editing, and the avatar flow through camera, album and crop.
 * Each test opens a screen directly or from the intent the previous screen started, types and
 * clicks, and then checks the app's login state, the gtkf_login preferences, visible texts,
 * toasts, and the Basic Authorization header a new request would carry. The avatar file is deleted
 * after every test so one test's picture never shows up in another.
 */
package com.cn.jalnerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cn.jalnerex.app.KFApplication;
import com.cn.jalnerex.message.http.HttpCall;
import com.cn.jalnerex.message.http.MessageTask;
import com.cn.jalnerex.po.ExUserInfo;
import com.cn.jalnerex.ui.AboutActivity;
import com.cn.jalnerex.ui.ChangePasswordActivity;
import com.cn.jalnerex.ui.ClipImageActivity;
import com.cn.jalnerex.ui.ForgetPsdActivity;
import com.cn.jalnerex.ui.LoginActivity;
import com.cn.jalnerex.ui.MainActivity;
import com.cn.jalnerex.ui.PersonInfomationActivity;
import com.cn.jalnerex.ui.PsdEmailFragment;
import com.cn.jalnerex.ui.PsdMsgFragment;
import com.cn.jalnerex.ui.SettingFragment;
import com.cn.jalnerex.util.PreferencesUtil;
import com.cn.jalnerex.view.MainViewPager;
import com.just.basicframework.util.AndroidUtil;
import com.just.exam.db.DatabaseManager;
import com.just.wxcsgd.message.RequestMessage;
import com.just.wxcsgd.util.Base64;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs as a user reaches them (login, logout, change and forgotten password, profile
 * and avatar, about), against the stub server, and the field checks they rest on.
 */
public class AccountTest extends ServerTestBase {
	/**
	 * The stored form of the password these tests type; it is compared as a whole with the
	 * password field and the Authorization header.
	 */
	private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

	@Test
	public void loginFromMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu's view is kept so its texts can be checked after the login screen has closed.
		View menu = menu(main).getView();
		click(menu, R.id.setting_login);
		// The login screen is launched from the intent the menu click started, as the system would
		// launch it.
		LoginActivity login = launch(nextStarted());
		type(login, R.id.login_account_edit, "1001");
		type(login, R.id.login_password_edit, "123456");
		((CheckBox) login.findViewById(R.id.login_remember_password)).setChecked(true);
		click(login, R.id.login_enter);
		waitFor(login::isFinishing);

		assertTrue(KFApplication.getInstance().isLogin());
		assertEquals("张伟", KFApplication.getInstance().getExUserInfo().getUser_name());
		// The remembered account is saved as JSON under login_account_info_string, with the staff
		// id as a number.
		assertTrue(pref("login_account_info_string").contains("\"staff_id\":1001"));
		// The menu header now shows role and user name, and the login entry gives way to the
		// logout button.
		assertEquals("信息技术部：张伟", text(menu, R.id.setting_login_textView1));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.setting_exit_login_button).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.setting_login).getVisibility());
		// New tasks authenticate as account:digest, Base64-encoded in a Basic header.
		assertEquals(auth("1001:" + MD5_123456), authOf(new MessageTask("x")));
		// A second login screen is opened to check that the remembered fields are filled in.
		LoginActivity again = launch(new Intent(app(), LoginActivity.class));
		assertEquals("1001", text(again, R.id.login_account_edit));
		// Only the password's MD5 is kept, and the remembered login sends it as it is.
		assertFalse(app().getSharedPreferences("gtkf_login", 0).getAll().containsValue("123456"));
		assertEquals(MD5_123456, text(again, R.id.login_password_edit));
		// Logging in from the prefilled field must give the same header, which shows the stored
		// digest is not hashed a second time.
		click(again, R.id.login_enter);
		waitFor(again::isFinishing);
		assertEquals(auth("1001:" + MD5_123456), authOf(new MessageTask("x")));
	}

	@Test
	public void loginChecksFieldsThenShowsServersInfo() {
		LoginActivity login = launch(new Intent(app(), LoginActivity.class));
		// An account of spaces only counts as empty, so the field is trimmed before it is checked.
		type(login, R.id.login_account_edit, "  ");
		type(login, R.id.login_password_edit, "123456");
		click(login, R.id.login_enter);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_account_edit, "1001");
		// The account is checked before the password, and each gap has its own toast.
		type(login, R.id.login_password_edit, "");
		click(login, R.id.login_enter);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// Neither failed check may start a request.
		assertNothingSent();

		// A wrong password passes the local checks; the refusal comes back as a toast, and the
		// user stays logged out on an open login screen.
		type(login, R.id.login_password_edit, "654321");
		click(login, R.id.login_enter);
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(KFApplication.getInstance().isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginWithoutRememberBoxKeepsNothingAndAuthFreeTasksGoAsGuest() {
		LoginActivity first = launch(new Intent(app(), LoginActivity.class));
		((CheckBox) first.findViewById(R.id.login_remember_password)).setChecked(true);
		// A first login with the box checked leaves data remembered, which the second login must
		// then clear.
		logIn(first, "1001", "123456");
		// Unchecked, the box also drops what the earlier login remembered.
		LoginActivity second = launch(new Intent(app(), LoginActivity.class));
		((CheckBox) second.findViewById(R.id.login_remember_password)).setChecked(false);
		logIn(second, "1002", "654321");
		LoginActivity next = launch(new Intent(app(), LoginActivity.class));
		// After the unchecked login nothing is prefilled, and the box starts unchecked.
		assertEquals("", text(next, R.id.login_account_edit));
		assertEquals("", text(next, R.id.login_password_edit));
		assertFalse(((CheckBox) next.findViewById(R.id.login_remember_password)).isChecked());
		MessageTask task = new MessageTask("x");
		// A task marked as not needing auth sends fixed guest credentials even while a user is
		// logged in.
		task.setAuth(false);
		assertEquals(auth("guest:guest"), authOf(task));
	}

	@Test
	public void logoutFromMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View menu = menu(main).getView();
		logIn("1001", "123456");
		click(menu, R.id.setting_exit_login_button);

		assertFalse(KFApplication.getInstance().isLogin());
		assertNull(KFApplication.getInstance().getExUserInfo());
		// The read defaults to true, so false proves the flag was written as false and not just
		// removed.
		assertFalse(PreferencesUtil.getBooleanPreferences(app(), "gtkf_login", "login_is_account_info", true));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.setting_login).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.setting_exit_login_linear).getVisibility());
		// After logout, ordinary tasks also go as guest.
		assertEquals(auth("guest:guest"), authOf(new MessageTask("x")));
		// With no user logged in, the change-password entry leads to the login screen instead.
		click(menu, R.id.setting_change_password_linear);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void changePasswordFromMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		logIn("1001", "123456");
		click(menu(main).getView(), R.id.setting_change_password_linear);
		ChangePasswordActivity change = launch(nextStarted());
		type(change, R.id.change_psd_current, "123456");
		type(change, R.id.change_psd_new, "111111");
		type(change, R.id.change_psd_repeat, "111111");
		click(change, R.id.change_pwd_ok);
		waitFor(change::isFinishing);

		// A successful change logs the user out and forgets the account, so from then on the old
		// password must fail and the new one work.
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(KFApplication.getInstance().isLogin());
		assertNull(KFApplication.getInstance().getUserInfo());
		// The read defaults to an empty string, so this passes whether the key was cleared or
		// removed.
		assertEquals("", pref("login_account_info_string"));
		// On success the change screen starts the login screen.
		LoginActivity login = launch(nextStarted());
		type(login, R.id.login_account_edit, "1001");
		type(login, R.id.login_password_edit, "123456");
		click(login, R.id.login_enter);
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.login_password_edit, "111111");
		click(login, R.id.login_enter);
		waitFor(login::isFinishing);
		assertTrue(KFApplication.getInstance().isLogin());
	}

	@Test
	public void changePasswordChecksFieldsInOrderThenShowsServersInfo() {
		ChangePasswordActivity change = launch(new Intent(app(), ChangePasswordActivity.class));
		String[] hints = { "请输入当前密码", "请输入新密码", "请再次输入新密码" };
		int[] fields = { R.id.change_psd_current, R.id.change_psd_new, R.id.change_psd_repeat };
		// Each pass blanks one field with a space while the earlier ones hold a value, then fills
		// it in, so the passes meet the checks in order: current, new, repeat.
		for (int i = 0; i < 3; i++) {
			type(change, fields[i], " ");
			click(change, R.id.change_pwd_ok);
			assertEquals(hints[i], ShadowToast.getTextOfLatestToast());
			type(change, fields[i], "123456");
		}
		// A repeat that differs gives the mismatch toast and clears both new-password fields, but
		// keeps the current password.
		type(change, R.id.change_psd_repeat, "123457");
		click(change, R.id.change_pwd_ok);
		assertEquals("两次密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", text(change, R.id.change_psd_current));
		assertEquals("", text(change, R.id.change_psd_new));
		assertEquals("", text(change, R.id.change_psd_repeat));
		assertNothingSent();

		// Once logged in, a wrong current password gets through the local checks and is refused;
		// the user stays logged in and the screen stays open.
		logIn("1001", "123456");
		type(change, R.id.change_psd_current, "000000");
		type(change, R.id.change_psd_new, "111111");
		type(change, R.id.change_psd_repeat, "111111");
		click(change, R.id.change_pwd_ok);
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(KFApplication.getInstance().isLogin());
		assertFalse(change.isFinishing());
		// The reset button empties all three fields.
		click(change, R.id.change_pwd_reset);
		for (int id : fields) {
			assertEquals("", text(change, id));
		}
	}

	@Test
	public void forgotPasswordFromLogin() {
		LoginActivity login = launch(new Intent(app(), LoginActivity.class));
		click(login, R.id.login_forget_password);
		ForgetPsdActivity forget = launch(nextStarted());
		MainViewPager pager = (MainViewPager) forget.findViewById(R.id.foeget_psd_viewPager);
		Button msg = (Button) forget.findViewById(R.id.forget_psd_msg);
		Button email = (Button) forget.findViewById(R.id.forget_psd_email);
		// The text colours of the selected and unselected tab buttons, read from resources so the
		// check follows their values.
		int selected = forget.getResources().getColor(R.color.font_col_1);
		int other = forget.getResources().getColor(R.color.white);

		assertEquals(0, pager.getCurrentItem());
		// Page 0 holds the message fragment and page 1 the email fragment.
		assertTrue(page(forget, 0) instanceof PsdMsgFragment);
		// Clicking a tab button moves the pager and swaps the two buttons' text colours.
		click(forget, R.id.forget_psd_email);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(page(forget, 1) instanceof PsdEmailFragment);
		assertEquals(selected, email.getCurrentTextColor());
		assertEquals(other, msg.getCurrentTextColor());
		click(forget, R.id.forget_psd_msg);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(selected, msg.getCurrentTextColor());
		assertEquals(other, email.getCurrentTextColor());
	}

	@Test
	public void profileFromMenuAvatar() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		logIn("1001", "123456");
		// Tapping the menu avatar opens the profile screen, filled in from the logged-in user.
		click(menu(main).getView(), R.id.setting_login_imageView1);
		PersonInfomationActivity person = launch(nextStarted());
		assertEquals("信息技术部", text(person, R.id.person_info_role_text));
		assertEquals("1001", text(person, R.id.person_info_staff_id_text));
		assertEquals("张伟", text(person, R.id.person_info_user_name_text));
		assertEquals("江苏省南京市玄武区中山路1号", text(person, R.id.person_info_address_text));
		assertEquals("zhangwei@example.com", text(person, R.id.person_info_email_text));

		// Edited name, address and email are saved through the title bar; on success both the
		// app's user and the remembered JSON carry the new values.
		type(person, R.id.person_info_user_name_text, "张伟伟");
		type(person, R.id.person_info_address_text, "南京市鼓楼区");
		type(person, R.id.person_info_email_text, "zww@example.com");
		save(person);
		waitFor(() -> "修改用户资料成功".equals(ShadowToast.getTextOfLatestToast()));
		ExUserInfo user = KFApplication.getInstance().getExUserInfo();
		assertEquals("张伟伟", user.getUser_name());
		assertEquals("南京市鼓楼区", user.getAddress());
		assertEquals("zww@example.com", user.getEmail());
		assertTrue(pref("login_account_info_string").contains("南京市鼓楼区"));
	}

	@Test
	public void profileRefusedKeepsUser() {
		logIn("1001", "123456");
		PersonInfomationActivity person = launch(new Intent(app(), PersonInfomationActivity.class));
		// A blank name is refused with a toast, and the app's user keeps the old name.
		type(person, R.id.person_info_user_name_text, " ");
		save(person);
		waitFor(() -> "姓名不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("张伟", KFApplication.getInstance().getExUserInfo().getUser_name());
	}

	@Test
	public void avatarByCameraAndAlbum() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		logIn("1001", "123456");
		PersonInfomationActivity person = launch(new Intent(app(), PersonInfomationActivity.class));
		// The expected avatar edge in pixels, from the activity's own AVATAR_SIZE in dp.
		int size = AndroidUtil.dip2px(PersonInfomationActivity.AVATAR_SIZE);

		// Cancel closes the picture menu without starting anything.
		Dialog menu = avatarMenu(person);
		menu.findViewById(R.id.person_btn_cancel).performClick();
		assertFalse(menu.isShowing());

		avatarMenu(person).findViewById(R.id.person_btn_take_photo).performClick();
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's 800 x 600 picture is written to the requested output before the result is
		// delivered.
		picture(camera, 800, 600);
		shadowOf(person).receiveResult(camera, Activity.RESULT_OK, null);
		// A camera picture goes through the crop screen next.
		Intent crop = nextStarted();
		ClipImageActivity clip = launch(crop);
		click(clip, R.id.sykf_action_clip);
		waitFor(clip::isFinishing);
		// The crop screen's result is handed back to the profile screen, which then shows a
		// picture of avatar height.
		shadowOf(person).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		assertEquals(size, shown(person, R.id.person_head_image_view).getHeight());

		avatarMenu(person).findViewById(R.id.person_btn_pick_photo).performClick();
		Intent album = nextStarted();
		// The album request itself asks for output of the avatar size, and the test delivers an
		// avatar-sized picture straight back without a crop screen.
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		assertEquals(size, album.getIntExtra("outputX", 0));
		picture(album, size, size);
		Bitmap cropped = shown(person, R.id.person_head_image_view);
		shadowOf(person).receiveResult(album, Activity.RESULT_OK, null);
		// A different bitmap object shows that the album picture replaced the cropped one.
		assertNotSame(cropped, shown(person, R.id.person_head_image_view));

		// After the main screen is paused and resumed, its menu avatar is checked for a picture of
		// avatar height.
		main.pause().resume();
		assertEquals(size, shown(main.get(), R.id.setting_login_imageView1).getHeight());
	}

	@Test
	public void clipShowsFailureForMissingPicture() {
		Intent intent = new Intent(app(), ClipImageActivity.class);
		// old_path points at a file that does not exist, so the only outcome the crop screen can
		// report is a failed load.
		intent.putExtra("old_path", new File(app().getFilesDir(), "none.jpg").getPath());
		intent.putExtra("path", new File(app().getFilesDir(), "out.jpg").getPath());
		launch(intent);
		assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutFromMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(menu(main).getView(), R.id.setting_change_about_linear);
		AboutActivity about = launch(nextStarted());
		// The app name and version name exactly as the about screen shows them.
		assertEquals("考试练习(公测版)", text(about, R.id.tv_app_name));
		assertEquals("1.0", text(about, R.id.tv_version_name));
	}

	@After
	public void dropAvatar() {
		// Deleted after every test so an avatar saved by one test never shows up in another.
		new File(DatabaseManager.avatarFilePath).delete();
	}

	// ---- helpers

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SettingFragment menu(MainActivity main) {
		// The side menu is the SettingFragment held in the fl_spl_menu container.
		return (SettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_spl_menu);
	}

	private static String pref(String key) {
		// Reads a string from the gtkf_login preferences, giving an empty string when the key is
		// absent.
		return PreferencesUtil.getStringPreferences(app(), "gtkf_login", key, "");
	}

	private static String auth(String credentials) {
		// Builds the Basic header value expected for an account:password text; getBytes uses the
		// platform charset, which is enough for the ASCII credentials used here.
		return "Basic " + Base64.encode(credentials.getBytes());
	}

	private static String authOf(MessageTask task) {
		// Reads the Authorization header that HttpCall builds for the task on a fresh request
		// message.
		return HttpCall.getInstance().init(new RequestMessage(), task).getHttpHeader().getAuthorization();
	}

	/** No request was started: a request shows its progress dialog when its worker begins. */
	private static void assertNothingSent() {
		try {
			// The short wait gives any worker that was started time to show its dialog, so finding
			// no dialog means nothing was sent.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		pass(0);
		assertNull(ShadowDialog.getLatestDialog());
	}

	private static Object page(ForgetPsdActivity forget, int position) {
		// FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so the
		// fragment is found without going through the pager.
		return forget.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.foeget_psd_viewPager + ":" + position);
	}

	/** The title bar's save button, the only view in its right part. */
	private static void save(PersonInfomationActivity person) {
		ViewGroup right = (ViewGroup) person.getSupportActionBar().getCustomView()
				.findViewById(R.id.jbf_layout_toolbar_right);
		right.getChildAt(0).performClick();
		pass(0);
	}

	private static Dialog avatarMenu(PersonInfomationActivity person) {
		click(person, R.id.person_head_image_linear);
		// The latest dialog is the picture menu that was just opened, and it must be showing
		// before its buttons are used.
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		return menu;
	}

	/** Writes a picture where the camera or album was asked to put it, as they would. */
	private static void picture(Intent request, int width, int height) throws Exception {
		// The file comes from the request's EXTRA_OUTPUT Uri, so the picture lands where the
		// screen will look for it; its folders may not exist yet.
		File file = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		file.getParentFile().mkdirs();
		// A black RGB JPEG of the requested size; only its size matters to the checks.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	/** The picture an image view shows; fails while it shows its drawable placeholder. */
	private static Bitmap shown(Activity activity, int id) {
		Drawable shown = ((ImageView) activity.findViewById(id)).getDrawable();
		// A drawable that is not a BitmapDrawable fails here with a clear message instead of a
		// ClassCastException.
		assertTrue("no picture shown", shown instanceof BitmapDrawable);
		return ((BitmapDrawable) shown).getBitmap();
	}
}
