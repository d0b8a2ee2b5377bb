/*
 * Drives each practice job end to end under Robolectric: builds MainActivity, clicks a home tile
 * or menu row, and launches the activity from the intent it started. It then checks pages,
 * dialogs, toasts and the local book, read through a fresh Cc40ExSubjectDaoImpl. Helpers such as
 * launch, nextStarted, waitFor, pass, byText, text and reply are inherited from ServerTestBase.
 * pager and subject are shared with PracticeRulesTest, and main() stores its controller so a test
 * can later pause and resume the home screen.
 */
package com.cn.jalnerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.jalnerex.adpter.TsAdapter;
import com.cn.jalnerex.ui.CollectFragment;
import com.cn.jalnerex.ui.ContentFragment;
import com.cn.jalnerex.ui.MainActivity;
import com.cn.jalnerex.ui.MyCollectContentActivity;
import com.cn.jalnerex.ui.SubjectMokeContentActivity;
import com.cn.jalnerex.ui.SubjectMokeDetialActivity;
import com.cn.jalnerex.ui.TestSubjectChooseActivity;
import com.cn.jalnerex.ui.TestSubjectClassActivity;
import com.cn.jalnerex.ui.TestSubjectContentActivity;
import com.cn.jalnerex.util.PreferencesUtil;
import com.cn.jalnerex.view.RingView;
import com.cn.jalnerex.view.WheelView;
import com.just.exam.dao.Cc40ExSubjectDaoImpl;
import com.just.exam.po.Cc40ExSubject;

import java.io.Serializable;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The practice jobs, each from the home screen or menu as a user reaches it. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PracticeTest extends ServerTestBase {
	/**
	 * Set by main() and kept so a test can pause and resume the home screen to make it recount.
	 */
	private ActivityController<MainActivity> mainCtl;

	/** The app's database outlives a test (DatabaseManager keeps it), so each starts empty. */
	@Test
	public void practiceByType() {
		MainActivity main = main();
		// The tile starts an activity; nextStarted takes that intent and launch builds the screen
		// from it.
		home(main).findViewById(R.id.main_home_choice_exams).performClick();
		TestSubjectContentActivity act = launch(nextStarted());
		ViewPager pager = pager(act);
		assertNotNull(byText(act, "单选题"));
		// 101: B is right, and a right answer moves on
		page(pager).findViewById(R.id.test_exam_content_answerb).performClick();
		// Moving on takes time, so the test waits for the pager to reach page 1 rather than
		// checking at once.
		waitFor(() -> pager.getCurrentItem() == 1);
		// 102: C is right; A stays on the page, marked, explained and booked
		View p = page(pager);
		p.findViewById(R.id.test_exam_content_answera).performClick();
		// Time passes first, showing that a wrong answer does not move on later either.
		pass(100);
		assertEquals(1, pager.getCurrentItem());
		// Once the page is marked, the labels of both options in play are cleared.
		assertEquals("", text(p, R.id.test_subject_answer_option_a));
		assertEquals("", text(p, R.id.test_subject_answer_option_c));
		assertEquals("C", text(p, R.id.test_exam_content_error_right_answer));
		assertEquals("A", text(p, R.id.test_exam_content_error_choose_answer));
		// The wrong answer is booked under action type 2 straight away.
		assertEquals(102, book(2).get(0).getSubjectid());
		click(act, "查看详情");
		// Opening details shows the error panel, and closing them hides the explanation again.
		assertEquals(View.VISIBLE, p.findViewById(R.id.test_exam_content_error_linear).getVisibility());
		click(act, "关闭详情");
		assertEquals(View.GONE, p.findViewById(R.id.test_exam_content_resolution).getVisibility());

		// The title's position counter opens the navigation dialog.
		click(act, "2/10");
		Dialog menu = ShadowDialog.getLatestDialog();
		// After one right and one wrong answer out of ten, the dialog counts 1 right, 1 wrong and
		// 8 not done.
		assertEquals("1", text(menu.getWindow().getDecorView(), R.id.test_exam_subject_navigation_right_number));
		assertEquals("1", text(menu.getWindow().getDecorView(), R.id.test_exam_subject_navigation_error_number));
		assertEquals("8", text(menu.getWindow().getDecorView(), R.id.test_exam_subject_navigation_no_number));
		// Choosing number 5 in the grid jumps to index 4.
		byText(menu.findViewById(R.id.test_exam_subject_navigation_question_liear), "5").performClick();
		pass(100);
		assertEquals(4, pager.getCurrentItem());
		click(act, "5/10");
		// Clearing the flags returns to the first page and resets every question to not done, as
		// the 10 below shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.test_exam_subject_navigation_clear_flag).performClick();
		pass(100);
		assertEquals(0, pager.getCurrentItem());
		click(act, "1/10");
		assertEquals("10", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				R.id.test_exam_subject_navigation_no_number));

		// multiple choice is graded when its page is left: 201 is A, B and C
		home(main).findViewById(R.id.main_home_manychoice_exams).performClick();
		TestSubjectContentActivity many = launch(nextStarted());
		ViewPager mp = pager(many);
		View first = page(mp);
		// Only A and B are chosen, one short of the right set.
		first.findViewById(R.id.test_exam_content_answera).performClick();
		first.findViewById(R.id.test_exam_content_answerb).performClick();
		// Nothing is booked for 201 while its page is shown; the one entry is 102.
		assertEquals(1, book(2).size());
		// Leaving the page grades it, so 201 becomes the second wrong entry.
		mp.setCurrentItem(1);
		pass(100);
		assertEquals(201, book(2).get(1).getSubjectid());
		// The page just left has option C's label cleared; the next page is fresh, with its labels
		// and clickable options.
		assertEquals("", text(first, R.id.test_subject_answer_option_c));
		assertEquals("A", text(page(mp), R.id.test_subject_answer_option_a));
		assertTrue(page(mp).findViewById(R.id.test_exam_content_answera).isClickable());

		// With no subjects yet, or none in the reply, details and collect do nothing.
		home(main).findViewById(R.id.main_home_choice_exams).performClick();
		TestSubjectContentActivity none = launch(nextStarted());
		// An empty list reply leaves the screen with no subjects at all.
		none.onResponseMessage(reply("{func:'a000_exam_test_getsubject',status:'200',datatype:1,item:{list:[]}}"), 1);
		((View) byText(none, "查看详情").getParent()).performClick();
		((View) byText(none, "收藏").getParent()).performClick();
		// The only toast checked is the no-data one from the reply.
		assertEquals("没有查到符合条件的数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void customPractice() {
		MainActivity main = main();
		// Waits for a toast mentioning 知识类型, so that load has finished before the choose screen
		// opens.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("知识类型"));
		home(main).findViewById(R.id.main_home_test_exams).performClick();
		TestSubjectChooseActivity choose = launch(nextStarted());
		TextView type = (TextView) choose.findViewById(R.id.test_exams_choose_text_question_type);
		TextView level = (TextView) choose.findViewById(R.id.test_exams_choose_text_question_level);
		TextView knowledge = (TextView) choose.findViewById(R.id.test_exams_choose_text_knowledge_type);
		TextView count = (TextView) choose.findViewById(R.id.test_exams_choose_clearedittext);
		// pick turns the wheel one row down from the first, giving the second type.
		pick(choose, R.id.test_exams_choose_linear_question_type, 1);
		assertEquals("多选题", type.getText().toString());
		// Two rows down on level gives the third entry.
		pick(choose, R.id.test_exams_choose_linear_question_level, 2);
		assertEquals("高级", level.getText().toString());
		// Zero steps confirms the wheel as it opens, which keeps the earlier choice instead of
		// resetting it.
		pick(choose, R.id.test_exams_choose_linear_question_level, 0);
		assertEquals("高级", level.getText().toString());

		choose.findViewById(R.id.test_exams_choose_linear_knowledge_type).performClick();
		Intent request = nextStarted();
		// Built from the request so its result can be handed back by hand below.
		TestSubjectClassActivity classes = launch(request);
		ListView tree = (ListView) classes.findViewById(R.id.ex_subject_class_tree);
		// Six rows at first; clicking the first row folds it to four rows, and a second click
		// unfolds it to six, without finishing the screen.
		assertEquals(6, tree.getCount());
		tree.performItemClick(tree.getChildAt(0), 0, 0);
		assertEquals(4, tree.getCount());
		assertFalse(classes.isFinishing());
		pass(100);
		tree.performItemClick(tree.getChildAt(0), 0, 0);
		assertEquals(6, tree.getCount());
		pass(100);
		assertEquals("消防安全", text(tree.getChildAt(4), R.id.id_treenode_label));
		// Clicking this row finishes the screen with a result.
		tree.performItemClick(tree.getChildAt(4), 4, 4);
		assertTrue(classes.isFinishing());
		// The class screen's result code and intent are delivered to the choose screen by hand.
		shadowOf(choose).receiveResult(request, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
		assertEquals("消防安全", knowledge.getText().toString());
		// The knowledge view keeps the chosen class id in its tag, 11 for this node.
		assertEquals(11, knowledge.getTag());

		// A blank count is refused with a toast.
		count.setText(" ");
		choose.findViewById(R.id.test_exams_choose_button_online_pumping).performClick();
		assertEquals("请输入题目数目", ShadowToast.getTextOfLatestToast());
		count.setText("5");
		choose.findViewById(R.id.test_exams_choose_button_online_pumping).performClick();
		// With these choices the reply holds no subjects, so the screen toasts and stays open.
		waitFor(() -> "没有查到符合条件的数据".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(choose.isFinishing());

		choose.findViewById(R.id.test_exams_choose_button_reset).performClick();
		// Reset clears all four fields.
		assertEquals("", type.getText().toString() + level.getText() + knowledge.getText() + count.getText());
		// After the reset, zero steps takes the first entry, single choice.
		pick(choose, R.id.test_exams_choose_linear_question_type, 0);
		count.setText("10");
		choose.findViewById(R.id.test_exams_choose_button_online_pumping).performClick();
		// A reply with subjects finishes the choose screen and starts practice with type 0 and the
		// list in the intent.
		waitFor(() -> choose.isFinishing());
		Intent next = nextStarted();
		assertEquals(0, next.getIntExtra("bk_te_to_subject_type", -1));
		TestSubjectContentActivity act = launch(next);
		pager(act);
		assertNotNull(byText(act, "1/10"));
		// Every subject handed over has the chosen type.
		for (Cc40ExSubject s : (List<Cc40ExSubject>) next.getSerializableExtra("bk_te_to_subject_list")) {
			assertEquals("单选题", s.getTypedes());
		}
	}

	@Test
	public void collecting() {
		MainActivity main = main();
		home(main).findViewById(R.id.main_home_onworing_exams).performClick();
		TestSubjectContentActivity act = launch(nextStarted());
		ViewPager pager = pager(act);
		click(act, "收藏");
		// Collecting the shown subject toasts success.
		assertEquals("成功收藏！", ShadowToast.getTextOfLatestToast());
		pager.setCurrentItem(1);
		pass(100);
		// The next page shows 收藏 again, so the label follows each page's own state, and page 0
		// reads 取消收藏.
		assertNotNull(byText(act, "收藏"));
		pager.setCurrentItem(0);
		pass(100);
		click(act, "取消收藏");
		// Cancelling removes the subject from the collection.
		assertEquals(0, book(1).size());
		click(act, "收藏");
		assertEquals(301, book(1).get(0).getSubjectid());

		// the exam and the exam review get their questions from their callers
		for (Class<?> screen : new Class<?>[] { SubjectMokeContentActivity.class, SubjectMokeDetialActivity.class }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
			// These screens take their list from bk_moke_to_subject_list, here the collection
			// holding 301.
			intent.putExtra("bk_moke_to_subject_list", (Serializable) book(1));
			Activity exam = launch(intent);
			click(exam, "收藏");
			// Collecting a subject already in the book still leaves one entry.
			assertEquals(1, book(1).size());
			click(exam, "取消收藏");
			assertEquals(0, book(1).size());
			click(exam, "收藏");
		}
		// Each pass ends with the subject collected, so one entry remains.
		assertEquals(1, book(1).size());
	}

	@Test
	public void collectTabAndWrongAnswerBook() {
		Cc40ExSubjectDaoImpl dao = new Cc40ExSubjectDaoImpl();
		// Three collected and one wrong are stored before MainActivity is built, so its counts
		// start from them.
		dao.add(subject(101, "单选题", 1));
		dao.add(subject(102, "单选题", 1));
		dao.add(subject(301, "判断题", 1));
		dao.add(subject(101, "单选题", 2));
		MainActivity main = main();
		ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_spl_content);
		content.getView().findViewById(R.id.main_tab_collection).performClick();
		pass(100);
		CollectFragment tab = content.getCollectionFragment();
		View collect = tab.getCollectFragment().getView();
		// Collection counts: three in all, two single choice, none multiple choice and one under
		// onworing, the true/false type.
		assertEquals("3题 2题 0题 1题", text(collect, R.id.my_collect_countall) + " " + text(collect, R.id.my_collect_countchoice)
				+ " " + text(collect, R.id.my_collect_countmanychoice) + " " + text(collect, R.id.my_collect_countonworing));
		collect.findViewById(R.id.my_collect_linear_manychoice).performClick();
		// A type with no entries toasts instead of opening.
		assertEquals("没有该收藏", ShadowToast.getTextOfLatestToast());
		collect.findViewById(R.id.my_collect_linear_choice).performClick();
		MyCollectContentActivity list = launch(nextStarted());
		// Jumps to the second of two collected questions through the navigation dialog, then
		// removes it.
		click(list, "1/2");
		byText(ShadowDialog.getLatestDialog().findViewById(R.id.moke_exam_subject_navigation_question_liear), "2").performClick();
		pass(100);
		click(list, "移除");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// One question remains, 101, now numbered 1.
		assertNotNull(byText(list, "1/1"));
		assertEquals("1、题101", text(((ViewPager) list.findViewById(R.id.test_exam_view_viewpager)).getChildAt(0),
				R.id.test_exam_content_subjecttext));
		// Pausing and resuming the home screen makes the collection tab recount.
		mainCtl.pause().resume();
		pass(100);
		collect = tab.getCollectFragment().getView();
		assertEquals("2题 1题", text(collect, R.id.my_collect_countall) + " " + text(collect, R.id.my_collect_countchoice));

		View menu = main.getSupportFragmentManager().findFragmentById(R.id.fl_spl_menu).getView();
		// The side menu switches the tab to the wrong-answer book.
		menu.findViewById(R.id.setting_change_error_linear).performClick();
		pass(100);
		View title = tab.getView().findViewById(R.id.main_collect_ll_title_layout);
		assertNotNull(byText(title, "我的错题"));
		// The active title is drawn in font_col_5.
		assertEquals(main.getResources().getColor(R.color.font_col_5),
				((TextView) tab.getView().findViewById(R.id.main_collect_my_error_text)).getCurrentTextColor());
		assertEquals("1题", text(tab.getErrorFragment().getView(), R.id.my_error_countall));
		byText(title, "清空").performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("你是否清空我的所有错题......", text(ask.getWindow().getDecorView(), R.id.jbf__sd_message));
		// Confirming clears every wrong entry (action type 2) and keeps both collected ones.
		ask.findViewById(R.id.jbf__sd_ok).performClick();
		pass(100);
		assertEquals(0, book(2).size());
		assertEquals(2, book(1).size());
		assertEquals("0题", text(tab.getErrorFragment().getView(), R.id.my_error_countall));
		// The menu switches the tab back to the collection.
		menu.findViewById(R.id.setting_change_collect_linear).performClick();
		pass(100);
		assertNotNull(byText(title, "我的收藏"));
	}

	@Test
	public void statisticsAfterLogin() {
		MainActivity main = main();
		// Without a login the tile opens the login screen, which logIn fills and submits.
		home(main).findViewById(R.id.main_home_statistics_exams).performClick();
		logIn(launch(nextStarted()), "1001", "123456");
		home(main).findViewById(R.id.main_home_statistics_exams).performClick();
		Activity stats = launch(nextStarted());
		// The figures shown are the ones fetched for this user after login.
		assertEquals("549", text(stats, R.id.subject_statistics_do));
		assertEquals("您还有1200道题没做!", text(stats, R.id.subject_statistics_nodo));
		assertEquals("答对89题答错100题未做300题", text(stats, R.id.subject_statistics_choic_right)
				+ text(stats, R.id.subject_statistics_choic_error)
				+ text(stats, R.id.subject_statistics_choic_nohave));
		assertEquals("未做500题", text(stats, R.id.subject_statistics_onworing_nohave));
		// Each ring box ends with a RingView added after its own children.
		for (int ring : new int[] { R.id.subject_statistics_choic_image, R.id.subject_statistics_manychoic_image,
				R.id.subject_statistics_onworing_image }) {
			ViewGroup box = (ViewGroup) stats.findViewById(ring);
			assertTrue(box.getChildAt(box.getChildCount() - 1) instanceof RingView);
		}
	}

	@Test
	public void examTips() {
		MainActivity main = main();
		home(main).findViewById(R.id.main_home_cheat_exams).performClick();
		Activity tips = launch(nextStarted());
		// Five lines, each starting with its own number in order.
		String[] lines = text(tips, R.id.subject_cheat_text).split("\n");
		assertEquals(5, lines.length);
		for (int i = 0; i < 5; i++) {
			assertTrue(lines[i].trim().startsWith("第" + (i + 1) + "计："));
		}
	}

	private MainActivity main() {
		// Both preferences are written before setup, so MainActivity starts with isFirstUse
		// already false.
		PreferencesUtil.savePreferences(RuntimeEnvironment.getApplication(), "gtkf_base", "version_code", 1);
		PreferencesUtil.savePreferences(RuntimeEnvironment.getApplication(), "gtkf_base", "isFirstUse", false);
		mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
		return mainCtl.get();
	}

	/**
	 * Returns only once the adapter is set, so callers can read pages straight away;
	 * PracticeRulesTest uses it too.
	 */
	static ViewPager pager(Activity act) {
		ViewPager pager = (ViewPager) act.findViewById(R.id.test_exam_view_viewpager);
		waitFor(() -> pager.getAdapter() != null);
		return pager;
	}

	/**
	 * The page TsAdapter marks as primary, the one on screen.
	 */
	private static View page(ViewPager pager) {
		return ((TsAdapter) pager.getAdapter()).getPrimaryItem();
	}

	/**
	 * A fresh dao reads the shared tables: 1 is the collection, 2 the wrong-answer book, and null
	 * means any type.
	 */
	private static List<Cc40ExSubject> book(int actionType) {
		return new Cc40ExSubjectDaoImpl().getExSubject(actionType, null);
	}

	/**
	 * An unsaved subject with option B marked right, text 题 plus its id, and the given action
	 * type.
	 */
	static Cc40ExSubject subject(int id, String type, int actionType) {
		Cc40ExSubject s = new Cc40ExSubject();
		s.setSubjectid(id);
		s.setTypedes(type);
		s.setSubjecttext("题" + id);
		s.setAn2(1);
		s.setAction_type(actionType);
		return s;
	}

	/** Opens a picker row, turns its wheel down by steps rows and confirms. */
	private static void pick(Activity act, int row, int steps) {
		act.findViewById(row).performClick();
		pass(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) dialog.findViewById(R.id.test_subject_choose_wheel_view_wv);
		if (steps > 0) {
			// One wheel row's height, taken from the first item inside the wheel's first child.
			int rowHeight = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
			// Drags up from the bottom edge by steps rows plus the touch slop, since movement
			// inside the slop is not a scroll; with steps 2, rows of 40 px and a slop of 16, y
			// rises by 96.
			float y1 = wheel.getHeight() - 1, y2 = y1 - steps * rowHeight - ViewConfiguration.get(act).getScaledTouchSlop();
			long down = SystemClock.uptimeMillis();
			wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y1, 0));
			// Ten even moves 50 ms apart, then a final move at y2 much later, so the release speed
			// is near zero and the wheel stops on the target row.
			for (int i = 1; i <= 10; i++) {
				wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, 10, y1 + (y2 - y1) * i / 10, 0));
			}
			wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, 10, y2, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 1010, MotionEvent.ACTION_UP, 10, y2, 0));
			// Lets the wheel settle before confirming.
			pass(1000);
		}
		dialog.findViewById(R.id.choose_dialog_ok).performClick();
	}

	/** Clicks a title bar item by its label. */
	private static void click(Activity act, String label) {
		((View) byText(act, label).getParent()).performClick();
		// Gives the click's follow-up time to run.
		pass(100);
	}
}
