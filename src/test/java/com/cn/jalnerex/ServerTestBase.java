/*
 * Gives the app's Robolectric UI tests a shared harness: each test runs against its own freshly
 * started exam server, and static helpers drive screens the way a user and the system would. The
 * app's requests run on worker threads in real time, so waitFor keeps idling the main looper to
 * run the results those threads post back, and checks its condition between rounds. pass instead
 * moves the looper's fake clock so that delayed tasks come due. Activities the app starts are only
 * queued as intents: nextStarted takes one off the queue and launch builds it through its
 * lifecycle. text, find and byText read the view tree; click, type and drag act on it, and click
 * and drag then run the looper.
 */
package com.cn.jalnerex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.jalnerex.app.KFApplication;
import com.just.exam.dao.Cc40ExLevelDaoImpl;
import com.just.exam.dao.Cc40ExSubjectClassDaoImpl;
import com.just.exam.dao.Cc40ExSubjectDaoImpl;
import com.just.exam.dao.Cc40ExSubjectTypeDaoImpl;
import com.cn.jalnerex.message.ResponseMessageExt;
import com.cn.jalnerex.ui.ContentFragment;
import com.cn.jalnerex.ui.LoginActivity;
import com.cn.jalnerex.ui.MainActivity;
import com.just.wxcsgd.message.ResponseMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ExamServer;

/**
 * Starts the stub exam server on a free loopback port for each test and points the app at it
 * through its own setting, before the first request. The app's local tables start empty: its
 * database stays open across the tests of a run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	/**
	 * Replaced before every test and stopped after it, so no in-memory change a test makes on the
	 * server (passwords, profiles, attempts, answers) carries into the next test.
	 */
	protected ExamServer server;

	@Before
	public void startServer() {
		// Emptied before the server starts, so row counts checked after a sync come only from this
		// test's replies and not from an earlier test in the same run.
		new Cc40ExSubjectDaoImpl().delete();
		new Cc40ExSubjectTypeDaoImpl().delete();
		new Cc40ExLevelDaoImpl().delete();
		new Cc40ExSubjectClassDaoImpl().delete();
		// Port 0 makes the system pick a free loopback port; getUrl then carries the port actually
		// bound.
		server = ExamServer.start(0);
		// Set before the test builds any screen, so the app's first request already goes to this
		// server.
		KFApplication.getInstance().setRequestUrl(server.getUrl());
	}

	@After
	public void stopServer() {
		// http.stop(0) closes at once without waiting for exchanges still open, so a request a
		// worker thread is still making may fail rather than delay the next test.
		server.stop();
	}

	/** Runs the main looper until the condition holds, while the app's worker threads talk to the server. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, not the looper's clock, because the server and the
		// worker threads run in real time; after 15 s the test fails with "timed out waiting".
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs everything due on the main looper, including callbacks that worker threads
			// posted back; the condition is checked only after this, so a result delivered in this
			// round already counts.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// A short real sleep gives the other threads time to work without spinning; about
				// 750 rounds fit within the 15 s limit.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a test failure and is not swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/** Advances the main looper's clock. */
	public static void pass(long millis) {
		// Moves the looper's fake clock forward and runs every task that comes due on the way:
		// after a task is posted with a 1000 ms delay, pass(900) leaves it queued and pass(1100)
		// runs it. No real time passes, so this never waits for worker threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		// Robolectric removes the intent it returns from its queue, so each started activity is
		// reported once, and a second call after a single start gives null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Creates, starts and resumes the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			// Only explicit intents work: for an intent without a component, getComponent()
			// returns null and this line throws NullPointerException.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start, post-create, resume and becoming
			// visible. This intent is the one getIntent() returns inside the activity, so any
			// extras on it are seen.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in through the login screen as a user does, and checks the app took that user. */
	public static void logIn(String account, String password) {
		// Always opens a new LoginActivity from the application context, independent of any login
		// screen the app itself queued; use the other overload for that one.
		logIn(launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), account, password);
	}

	/** Logs in through a login screen already open. */
	public static void logIn(Activity login, String account, String password) {
		type(login, R.id.login_account_edit, account);
		type(login, R.id.login_password_edit, password);
		click(login, R.id.login_enter);
		// The login screen finishing is taken as the sign that login succeeded; a refused login
		// leaves it open, and waitFor fails after 15 s.
		waitFor(login::isFinishing);
		// Also proves the app stored the account it logged in with, not just that the screen
		// closed.
		assertEquals(account, KFApplication.getInstance().getUsername());
	}

	/** The home tab's view of the main screen. */
	public static View home(MainActivity main) {
		// Throws ClassCastException if the content slot holds another fragment type; if the slot
		// is empty, the next line throws NullPointerException.
		ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_spl_content);
		// Null until the home fragment has created its view, so call this only after the main
		// screen is set up.
		return content.getHomeFragment().getView();
	}

	public static void click(View root, int id) {
		// performClick runs the click listener at once on the test thread; an id missing from this
		// tree gives NullPointerException here.
		root.findViewById(id).performClick();
		// pass(0) runs the tasks the click posted for now without moving the clock; delayed ones
		// need pass with a longer time.
		pass(0);
	}

	public static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Sets the text directly, with no key events or focus change, and unlike click does not idle
	 * the looper. The view must be a TextView or a subclass such as EditText, or the cast throws
	 * ClassCastException.
	 */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(View root, int id) {
		// getText() can return a styled CharSequence; toString() drops the spans so that plain
		// equality works.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The first view, depth first, that the condition holds for, or null. */
	public static View find(View view, Predicate<View> condition) {
		// The root itself is tested first, so find(view, v -> true) returns view. The walk is
		// pre-order: parents come before children, and children are visited in index order.
		if (condition.test(view)) {
			return view;
		}
		// Visibility is not checked, so a gone or invisible view can be returned.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), condition);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static View find(Activity activity, Predicate<View> condition) {
		return find(activity.getWindow().getDecorView(), condition);
	}

	/** The first text view showing exactly the text, or null. */
	public static TextView byText(View view, String text) {
		// The match is exact and case-sensitive after toString(), so a label with an extra space
		// does not match. Buttons and edit texts count because they are TextViews, and the filter
		// admits only TextViews, so the cast cannot fail.
		return (TextView) find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	public static TextView byText(Activity activity, String text) {
		return byText(activity.getWindow().getDecorView(), text);
	}

	/** A finger dragged across the view from x1 to x2 and lifted. */
	public static void drag(View view, float x1, float x2) {
		// All events share this down time, as one gesture must; each event time is an offset from
		// it on the uptime clock that MotionEvent uses.
		long down = SystemClock.uptimeMillis();
		// The drag runs along the vertical middle of the view; the x values are in the view's own
		// coordinates.
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves, 10 ms apart, at evenly spaced x: from x1 = 600 to x2 = 100 they land at
			// 550, 500, … 100, so the last move already reaches x2.
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y, 0));
		}
		// The finger lifts 20 ms after the last move, 120 ms after the touch.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x2, y, 0));
		// Lets whatever the gesture scheduled within the next second run before the test looks at
		// the result.
		pass(1000);
	}

	/** A server reply parsed from JSON text, as the app's request task hands it to a screen. */
	public static ResponseMessageExt reply(String json) {
		ResponseMessage message = new ResponseMessage();
		// The text is parsed and written out again through org.json.ext first, so malformed JSON
		// fails here with an unchecked JSONException before ResponseMessage sees it.
		message.parse(new org.json.ext.JSONObject(json).toString());
		ResponseMessageExt ext = new ResponseMessageExt();
		// Only resObj is set on the wrapper here.
		ext.resObj = message;
		return ext;
	}

	/** Saves what the activity shows at 720x1280 as target/screens/NAME.png (needs native graphics). */
	public static void shot(Activity activity, String name) {
		View root = activity.getWindow().getDecorView();
		// Measured at exactly 720 by 1280 whatever display size the test runs with, so shots
		// compare between runs.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		// Laying out at the origin makes the drawn window fill the bitmap exactly.
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the test run's working directory, and a shot with the same name
		// replaces the earlier one.
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// If the folder could not be made, opening the file fails and this ends the test.
			throw new AssertionError(e);
		}
	}
}
