/*
 * Drives the shared framework's widgets through real touches and layout inside Robolectric
 * activities: the module pager, the progress web view, the pull-to-refresh view, the letter index
 * list, the swipe-to-reveal list and a JSON adapter. It also covers the progress dialog singleton
 * and TestSubjectDialog. The helpers touch, frame and pass stand in for a user's finger and for
 * frames passing. frame draws the whole window so that scrollers advance, which only works once
 * the view has a laid-out size. Each test builds a fresh host activity, sets its widget as the
 * content and lets time pass before measuring.
 */
package com.cn.jalnerex;

import static com.cn.jalnerex.ServerTestBase.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cn.jalnerex.util.TestSubjectDialog;
import com.just.basicframework.adapter.ModulePaginationAdapter;
import com.just.basicframework.ui.ModuleMgrView;
import com.just.basicframework.ui.ModulePageView;
import com.just.basicframework.ui.ModuleUnit;
import com.just.basicframework.ui.ProgressWebView;
import com.just.basicframework.ui.RefreshableView;
import com.just.basicframework.util.MessageProcessDlgUtil;
import com.just.basicframework.widget.letterlist.LetterBaseAdapter;
import com.just.basicframework.widget.letterlist.LetterListView;
import com.just.basicframework.widget.listview.ListViewCompat;
import com.just.basicframework.widget.listview.SlideView;
import com.just.common.CommonJSONAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.ext.JSONArray;
import org.json.ext.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The framework's widgets that no screen uses, and the progress dialog, each as a caller would use it.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkWidgetsTest {

	/** Lets time pass and draws the window, as a frame does, so that scrollers move. */
	private static void frame(View view, long millis) {
		// Advancing the clock first means scroller animations computed during the draw see the
		// elapsed time.
		pass(millis);
		View root = view.getRootView();
		// Bitmap.createBitmap throws for a zero width or height, so the root must already be laid
		// out when this runs.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant. A sequence of these calls therefore has
		// no real time between its events, unless frame or pass runs between them.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static boolean focused(Activity host, View dot) {
		// Drawables loaded from the same resource share one ConstantState. Comparing states
		// therefore tells whether the dot currently shows the focus indicator.
		return dot.getBackground().getConstantState()
				== host.getResources().getDrawable(R.drawable.jbf_indicator_focus).getConstantState();
	}

	@Test
	public void moduleMgrViewPagesModulesIntoGridsWithOneDotAPage() {
		// A SherlockFragmentActivity supplies the support FragmentManager that doLayout's fragment
		// pages need; it is assigned to mgr.fm before any layout is done.
		SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		ModuleMgrView mgr = new ModuleMgrView(host, null);
		mgr.fm = host.getSupportFragmentManager();
		mgr.setRows(2);
		mgr.setCols(2);
		addModules(mgr, 5);
		host.setContentView(mgr);
		final List<Object> clicked = new ArrayList<Object>();
		ViewPager pager = (ViewPager) mgr.getChildAt(0);
		LinearLayout dots = (LinearLayout) mgr.getChildAt(1);

		// With 2 × 2 cells a page holds 4 modules, so 5 modules make 2 pages: 4 on the first and 1
		// on the second.
		mgr.doLayoutExt();
		mgr.setOnModuleItemClickListenerExt((v, position, event) -> {
			clicked.add(position);
			clicked.add(event.getSource());
		});
		pass(10);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		assertTrue(focused(host, dots.getChildAt(0)));
		pager.setCurrentItem(1);
		assertTrue(focused(host, dots.getChildAt(1)) && !focused(host, dots.getChildAt(0)));
		GridView grid = (GridView) ((ModulePageView) pager.getChildAt(1)).getChildAt(0);
		assertEquals(2, grid.getNumColumns());
		assertEquals(1, grid.getCount());
		// Position 0 on page 1 maps to module 1 × 4 + 0 = 4. The event's source is the ModuleUnit
		// itself.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(4, clicked.get(0));
		assertSame(mgr.getModuleList().get(4), clicked.get(1));

		// Paging again, now into fragments, rebuilds the dots instead of adding to them.
		clicked.clear();
		// doLayout pages the same 5 modules through ModulePaginationAdapter fragments instead of
		// ModulePageView children. It still ends with 2 dots, not 4.
		mgr.doLayout();
		mgr.setOnModuleItemClickListener((v, position, event) -> {
			clicked.add(position);
			clicked.add(event.getSource());
		});
		pass(10);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		pager.setCurrentItem(1);
		assertTrue(focused(host, dots.getChildAt(1)) && !focused(host, dots.getChildAt(0)));
		// Each fragment's view holds its grid under jbf_module_page. Item 0 is the full first
		// page, so clicking slot 3 gives module 3.
		grid = (GridView) ((ModulePaginationAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.jbf_module_page);
		assertEquals(2, grid.getNumColumns());
		assertEquals(4, grid.getCount());
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals(3, clicked.get(0));
		assertSame(mgr.getModuleList().get(3), clicked.get(1));

		// Laid out again, the pager shows the new layout's own pages, and its listener gets their clicks.
		clicked.clear();
		// 5 + 8 = 13 modules at 4 a page need ceil(13 / 4) = 4 pages, hence 4 dots.
		addModules(mgr, 8);
		mgr.doLayout();
		final List<Object> clickedAgain = new ArrayList<Object>();
		// Only this listener may see the click; the earlier one is replaced, so clicked must stay
		// empty.
		mgr.setOnModuleItemClickListener((v, position, event) -> clickedAgain.add(position));
		pass(10);
		assertEquals(4, dots.getChildCount());
		pager.setCurrentItem(1);
		pass(10);
		grid = (GridView) ((ModulePaginationAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.jbf_module_page);
		assertEquals(4, grid.getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(4, clickedAgain.get(0));
		assertTrue(clicked.isEmpty());
	}

	private static void addModules(ModuleMgrView mgr, int count) {
		for (int i = 0; i < count; i++) {
			ModuleUnit m = new ModuleUnit();
			// Names come from the list's current size, so modules added in a later call keep
			// counting on from the earlier ones.
			m.setName("m" + mgr.getModuleList().size());
			m.setIconId(R.drawable.ic_launcher);
			mgr.addModule(m);
		}
	}

	@Test
	public void progressWebViewBarFollowsProgressAndHidesAfterTheDelay() {
		Activity host = host();
		ProgressWebView web = new ProgressWebView(host);
		// init runs after the WebView is added, and it puts the progress bar at child index 1.
		web.addView(new WebView(host));
		web.init();
		host.setContentView(web);
		ProgressBar bar = (ProgressBar) web.getChildAt(1);
		assertEquals(View.GONE, bar.getVisibility());
		web.showProgress(40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		web.showProgress(100);
		assertEquals(100, bar.getProgress());
		// After 100% the bar stays visible for exactly 1000 ms: it is still shown at 999 ms and
		// gone at 1000 ms.
		pass(999);
		assertEquals(View.VISIBLE, bar.getVisibility());
		pass(1);
		assertEquals(View.GONE, bar.getVisibility());
	}

	/**
	 * calls[0] counts top refreshes and calls[1] counts bottom loads. The header starts scrolled
	 * out of view by its own height.
	 */
	private static RefreshableView refreshable(Activity host, int[] calls, String... rows) {
		RefreshableView refresh = new RefreshableView(host, null);
		ListView list = new ListView(host);
		list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, rows));
		refresh.addView(list);
		refresh.setIsOpenTopAllowRefersh(true);
		// Rows to load more of give the list its bottom refresh.
		refresh.setIsOpenBottomRefresh(rows.length > 0);
		refresh.setOnRefreshListener(() -> calls[0]++, 1, false);
		refresh.setbListener(() -> calls[1]++);
		host.setContentView(refresh);
		pass(10);
		return refresh;
	}

	/** Drags the finger down by distance from the top, in steps, and lifts it. */
	private static void pull(RefreshableView refresh, int distance) {
		touch(refresh, MotionEvent.ACTION_DOWN, 100, 10);
		// The finger moves in 10 px steps from y = 10 to 10 + distance, so the view sees a gradual
		// drag rather than one jump.
		for (int y = 10; y < 10 + distance; y += 10) {
			touch(refresh, MotionEvent.ACTION_MOVE, 100, y + 10);
		}
		touch(refresh, MotionEvent.ACTION_UP, 100, 10 + distance);
	}

	@Test
	public void refreshableViewRefreshesOnAPullPastTheHeaderAndLoadsMoreAtTheBottom() {
		Activity host = host();
		int[] calls = new int[2];
		RefreshableView refresh = refreshable(host, calls, "a", "b");
		int header = refresh.getHideHeaderHeight();
		// The hidden header is 60 dp, converted with this screen's density and allowed 1 px of
		// rounding.
		assertEquals(host.getResources().getDisplayMetrics().density * 60, header, 1);
		assertEquals(header, refresh.getScrollY());

		// The header follows the finger at half its speed, past the touch slop.
		pull(refresh, 2 * header + 60);
		assertEquals(1, calls[0]);
		frame(refresh, 20);
		// While refreshing, the view scrolls to 0 so the header stays fully shown, until
		// finishRefreshing hides it again.
		assertEquals(0, refresh.getScrollY());
		refresh.finishRefreshing();
		assertEquals(header, refresh.getScrollY());

		Button more = (Button) refresh.findViewById(R.id.pull_to_footer_button);
		more.performClick();
		assertEquals(1, calls[1]);
		// The footer button starts the bottom load and shows the loading indicator.
		// finishBottomRefreshing brings the button back.
		assertEquals(View.VISIBLE, refresh.findViewById(R.id.pull_to_onLoading).getVisibility());
		refresh.finishBottomRefreshing();
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void refreshableViewSnapsBackFromAShortPull() {
		int[] calls = new int[2];
		RefreshableView refresh = refreshable(host(), calls, "a", "b");
		int header = refresh.getHideHeaderHeight();
		// A pull of one header height only moves the header about half of it, so it is released
		// short of the threshold, snaps back, and no refresh is counted.
		pull(refresh, header);
		frame(refresh, 20);
		assertEquals(0, calls[0]);
		assertEquals(header, refresh.getScrollY());
	}

	@Test
	public void refreshableViewRefreshesAnEmptyList() {
		int[] calls = new int[2];
		// With no rows the bottom refresh is off, but the top pull still works on an empty list.
		RefreshableView refresh = refreshable(host(), calls);
		pull(refresh, 2 * refresh.getHideHeaderHeight() + 60);
		assertEquals(1, calls[0]);
	}

	@Test
	public void progressDialogsShownInTurnAllGoWithOneClose() {
		Activity host = host();
		MessageProcessDlgUtil.getInstance().show(host, null, "a");
		MessageProcessDlgUtil.getInstance().show(host, null, "b", true);
		MessageProcessDlgUtil.getInstance().show(host, null, "c");
		MessageProcessDlgUtil.getInstance().close();
		// Each show opened a dialog of its own, and the single close dismissed all three.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void testSubjectDialogWithoutItemsShows() {
		TestSubjectDialog dialog = new TestSubjectDialog(host());
		dialog.show();
		assertTrue(dialog.isShowing());
	}

	private static LetterListView letterList(Activity host, String letterStr, final boolean hideLetterNotMatch) {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.contentListView, "@layout/letter_list_letter")
				.addAttribute(R.attr.letterStr, letterStr).build();
		LetterListView view = new LetterListView(host, attrs);
		final List<String> names = new ArrayList<String>();
		// Six letters with 12 rows each put the rows starting with C at index 24 (A is 0–11, B is
		// 12–23).
		for (char c = 'A'; c <= 'F'; c++) {
			for (int i = 0; i < 12; i++) {
				names.add(c + "name" + i);
			}
		}
		view.setAdapter(new LetterBaseAdapter() {
			public int getCount() {
				return names.size();
			}

			public Object getItem(int position) {
				return names.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = new TextView(parent.getContext());
				row.setText(names.get(position));
				return row;
			}

			public boolean hideLetterNotMatch() {
				return hideLetterNotMatch;
			}

			// Returns the first row whose name begins with key, or −1 when none does. The letter
			// list uses −1 to tell that a letter has no rows.
			public int getIndex(char key) {
				for (int i = 0; i < names.size(); i++) {
					if (names.get(i).charAt(0) == key) {
						return i;
					}
				}
				return -1;
			}
		});
		host.setContentView(view);
		pass(10);
		return view;
	}

	/** Touches the index at its letter number index of count and gives the letter shown. */
	private static TextView touchLetter(LetterListView view, int index, int count) {
		// Child 0 of the view is a container holding the content list (index 0) and the letter
		// index (index 1). Child 1 of the view is the overlay that shows the touched letter.
		ListView letters = (ListView) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
		// Each of count letters gets height / count pixels, and the extra 1 px puts the touch just
		// inside slot index rather than on its top edge.
		touch(letters, MotionEvent.ACTION_DOWN, 5, letters.getHeight() / count * index + 1);
		pass(10);
		return (TextView) view.getChildAt(1);
	}

	@Test
	public void letterListViewSelectsTheFirstRowOfATouchedLetter() {
		LetterListView view = letterList(host(), "", false);
		// Slot 3 of 28 is C, so the content list jumps to row 24, its first C row. The overlay
		// shows "C" and hides after 500 ms.
		TextView shown = touchLetter(view, 3, 28);
		assertEquals(24, ((ListView) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getFirstVisiblePosition());
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals("C", shown.getText().toString());
		pass(500);
		assertEquals(View.INVISIBLE, shown.getVisibility());

		// Each drawn letter, down to '#', is the one a touch on it picks.
		ListView letters = (ListView) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
		// Touching the middle of every drawn row must show that row's own letter in the overlay,
		// from the first row down to the last.
		for (int i = 0; i < 28; i++) {
			View row = letters.getChildAt(i);
			touch(letters, MotionEvent.ACTION_DOWN, 5, row.getTop() + row.getHeight() / 2);
			assertEquals(((TextView) row.findViewById(R.id.tv_letter)).getText(), shown.getText());
		}
	}

	@Test
	public void letterListViewIndexesOnlyTheLettersGivenThatHaveRowsAndShowsTheirNames() {
		// With hideLetterNotMatch, '#' and 'X' have no rows (getIndex returns −1) and are dropped,
		// leaving B, C and D. The JSON maps C to the name "Cc" that the overlay shows.
		LetterListView view = letterList(host(), "{\"letter_str\":\"#BCXD\",\"C\":\"Cc\"}", true);
		ListView letters = (ListView) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
		assertEquals(3, letters.getCount());
		assertEquals("Cc", touchLetter(view, 1, 3).getText().toString());
		assertEquals(24, ((ListView) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getFirstVisiblePosition());
	}

	private static void slide(ListViewCompat list, int row) {
		View child = list.getChildAt(row);
		int y = child.getTop() + child.getHeight() / 2;
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y);
		// The finger drags left in 20 px steps from 40 px inside the right edge, with a frame
		// before each move so the row follows it.
		for (int x = list.getWidth() - 40; x >= 20; x -= 20) {
			frame(list, 50);
			touch(list, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(list, MotionEvent.ACTION_UP, 20, y);
		// Twenty 50 ms frames give the row's scroller a full second to settle open or closed.
		for (int i = 0; i < 20; i++) {
			frame(list, 50);
		}
	}

	private static void tap(ListViewCompat list, int row) {
		View child = list.getChildAt(row);
		int y = child.getTop() + child.getHeight() / 2;
		touch(list, MotionEvent.ACTION_DOWN, 100, y);
		// The finger lifts 80 px left of where it went down.
		touch(list, MotionEvent.ACTION_UP, 20, y);
		pass(500);
	}

	@Test
	public void listViewCompatSlidesOneRowOpenFiltersClicksAndLoadsMore() {
		final Activity host = host();
		final ListViewCompat list = new ListViewCompat(host);
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return 30;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				SlideView row = (SlideView) convertView;
				if (row == null) {
					row = new SlideView(host);
					row.setContentView(new TextView(host));
					row.setHolderWidth(SlideView.ONE_HOLDER_WIDTH);
					row.setButton2Text("Delete");
					row.setOnSlideListener(list);
				}
				((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).setText("row " + position);
				return row;
			}
		});
		final List<Integer> clicks = new ArrayList<Integer>();
		list.setOnItemClickListener((parent, v, position, id) -> clicks.add(position));
		final int[] loads = new int[1];
		list.setOnLoadMoreListener(() -> loads[0]++);
		host.setContentView(list);
		pass(10);
		SlideView first = (SlideView) list.getChildAt(0);
		SlideView second = (SlideView) list.getChildAt(1);

		// After a full slide, the row is scrolled by its holder width, which uncovers the Delete
		// button. The list records it as the open row.
		slide(list, 0);
		assertEquals(first.getHolderWidth(), first.getScrollX());
		assertSame(first, list.getLastOpenSlideView());
		// Opening a second row closes the first, because every row reports to the list through
		// setOnSlideListener.
		slide(list, 1);
		assertEquals(0, first.getScrollX());
		assertEquals(second.getHolderWidth(), second.getScrollX());
		assertSame(second, list.getLastOpenSlideView());
		assertEquals(0, clicks.size());

		// A tap while a row is open only closes that row and gives no item click. The next tap is
		// counted as a click on row 2.
		tap(list, 2);
		assertEquals(0, clicks.size());
		frame(list, 500);
		assertEquals(0, second.getScrollX());
		tap(list, 2);
		assertEquals(2, (int) clicks.get(0));

		list.smoothScrollToPosition(list.getCount() - 1);
		// Forty 50 ms frames give the smooth scroll two seconds to reach the end, where load more
		// fires once.
		for (int i = 0; i < 40; i++) {
			frame(list, 50);
		}
		assertEquals(1, loads[0]);
		assertEquals(ListViewCompat.LOAD_MORE_ING, list.getLoadMoreState());
		// The footer starts no second load while one runs; once it is complete, it does.
		View footer = list.findViewById(R.id.jbf_pull_to_refresh_foot);
		footer.performClick();
		assertEquals(1, loads[0]);
		list.loadMoreComplete();
		footer.performClick();
		assertEquals(2, loads[0]);
	}

	@Test
	public void commonJSONAdapterShowsOneRowAnElement() {
		Activity host = host();
		final JSONArray data = new JSONArray("[{\"name\":\"a\"},{\"name\":\"b\"}]");
		// convert receives each element of the array as a JSONObject; the adapter inflates
		// android's simple list row as the view.
		CommonJSONAdapter<JSONObject> adapter = new CommonJSONAdapter<JSONObject>(host, data,
				android.R.layout.simple_list_item_1) {
			protected void convert(View view, JSONObject item, int position) {
				((TextView) view).setText(item.optString("name"));
			}
		};
		ListView list = new ListView(host);
		list.setAdapter(adapter);
		host.setContentView(list);
		pass(10);
		// Two elements produce two rows, and getItem returns the element itself for its position.
		assertEquals(2, list.getChildCount());
		assertEquals("b", ((TextView) list.getChildAt(1)).getText().toString());
		assertEquals("b", adapter.getItem(1).optString("name"));
	}
}
