/*
 * Walks the mock exam features as a logged-in user: the exam list, a test's rules, taking and
 * handing in the exam, the grade and its question review, rankings, and the record list. Each test
 * logs in, opens a screen from the home page, and checks what it shows and which activity it
 * starts next. The step helpers build on one another: fromHome opens a screen, rules opens the
 * fixed test's rules, exam starts that test, and attempt takes it and returns the grade intent.
 * Some tests push canned replies into onResponseMessage to reach list shapes and empty replies
 * directly.
 */
package com.cn.jalnerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.jalnerex.po.SubjectMoke;
import com.cn.jalnerex.po.SubjectRecord;
import com.cn.jalnerex.ui.MainActivity;
import com.cn.jalnerex.ui.SubjectGradeActivity;
import com.cn.jalnerex.ui.SubjectMokeActivity;
import com.cn.jalnerex.ui.SubjectMokeContentActivity;
import com.cn.jalnerex.ui.SubjectMokeDetialActivity;
import com.cn.jalnerex.ui.SubjectMokeRuleActivity;
import com.cn.jalnerex.ui.SubjectRankingActivity;
import com.cn.jalnerex.ui.SubjectRankingListActivity;
import com.cn.jalnerex.ui.SubjectRecordActivity;
import com.just.exam.dao.Cc40ExSubjectDaoImpl;
import com.just.exam.po.Cc40ExSubject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mock exam jobs as a logged-in user reaches them from the home screen, against the stub server. */
public class MockExamTest extends ServerTestBase {

	/**
	 * The first fixed test is test 1, passed to the rules screen as a serialized SubjectMoke.
	 */
	@Test
	public void examListShowsBothSectionsAndOpensRules() {
		logIn("1001", "123456");
		SubjectMokeActivity list = fromHome(R.id.main_home_moke_exams);
		LinearLayout fixed = (LinearLayout) list.findViewById(R.id.subject_moke_fixed_content);
		LinearLayout random = (LinearLayout) list.findViewById(R.id.subject_moke_random_content);
		waitFor(() -> fixed.getChildCount() > 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.subject_moke_random).getVisibility());
		// Each section child is a row, and each row holds item views, so the first item of the
		// first row is the first test.
		ViewGroup item = (ViewGroup) ((ViewGroup) fixed.getChildAt(0)).getChildAt(0);
		assertEquals("安全生产基础模考", text(item, R.id.subject_moke_item_title));
		assertEquals("2024-06-01", text(item, R.id.subject_moke_item_time));
		assertEquals("综合知识随机模考", text(((ViewGroup) random.getChildAt(0)).getChildAt(0), R.id.subject_moke_item_title));
		item.performClick();
		Intent rules = nextStarted();
		assertEquals(SubjectMokeRuleActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals(1, ((SubjectMoke) rules.getSerializableExtra("bk_moke_to_subject_moke")).getTestid());
	}

	@Test
	public void examListFillsRowsOfThreeAndHidesAnEmptySection() {
		logIn("1001", "123456");
		SubjectMokeActivity list = fromHome(R.id.main_home_moke_exams);
		LinearLayout fixed = (LinearLayout) list.findViewById(R.id.subject_moke_fixed_content);
		waitFor(() -> fixed.getChildCount() > 0);
		// A canned reply with four fixed tests (flag 0) and no random ones. It fills rows of
		// three, giving one full row and a second row holding only the fourth, and the empty
		// random section is hidden.
		list.onResponseMessage(reply("{func:'a000_exam_subject_list',status:'200',datatype:1,item:{list:["
				+ "{testid:1,flag:0},{testid:2,flag:0},{testid:3,flag:0},{testid:4,flag:0,testdes:'四'}]}}"), 1);
		assertEquals(2, fixed.getChildCount());
		assertEquals(3, ((ViewGroup) fixed.getChildAt(0)).getChildCount());
		assertEquals("四", text(((ViewGroup) fixed.getChildAt(1)).getChildAt(0), R.id.subject_moke_item_title));
		assertEquals(View.GONE, list.findViewById(R.id.subject_moke_random).getVisibility());
	}

	@Test
	public void rulesShowTheTestAndStartTheExam() {
		logIn("1001", "123456");
		SubjectMokeRuleActivity rules = rules();
		LinearLayout rows = (LinearLayout) rules.findViewById(R.id.moke_rule_items);
		// The rules reply lists three question types; the second row is checked for its type name,
		// a count of 2 and 15 points each.
		waitFor(() -> rows.getChildCount() == 3);
		assertEquals("30分钟", text(rules, R.id.moke_rule_totaltime));
		assertEquals("满分100分,60分及格", text(rules, R.id.moke_rule_passscope));
		assertEquals("9题", text(rules, R.id.moke_rule_subjectcount));
		assertEquals("多选题", text(rows.getChildAt(1), R.id.moke_rule_item_typedes));
		assertEquals("题目数量:2", text(rows.getChildAt(1), R.id.moke_rule_item_subjectcount));
		assertEquals("每题15分", text(rows.getChildAt(1), R.id.moke_rule_item_scope));
		rules.findViewById(R.id.subject_moke_rule_button).performClick();
		// Starting the exam passes the nine questions, test id 1 and the 30 minute limit.
		Intent exam = started(SubjectMokeContentActivity.class);
		assertEquals(9, ((List<?>) exam.getSerializableExtra("bk_moke_to_subject_list")).size());
		assertEquals(1, exam.getIntExtra("bk_moke_to_subject_testid", 0));
		assertEquals(30, exam.getIntExtra("bk_moke_to_subject_totaltime", 0));
	}

	@Test
	public void takingTheExamUploadsNavigatesAndHandsIn() {
		logIn("1001", "123456");
		SubjectMokeContentActivity exam = exam();
		// One second after the countdown starts from 30:00 it shows 29:5x; the check searches the
		// whole view tree for that text.
		pass(1000);
		assertTrue(find(exam, v -> v instanceof TextView && ((TextView) v).getText().toString().matches("29:5\\d")) != null);
		ViewPager pager = (ViewPager) exam.findViewById(R.id.test_exam_view_viewpager);
		View first = pageOf(pager, 0);
		// Choosing B on the first page and then moving to the second uploads the answer. The
		// success toast appears, the first page's answers lock, and the second page's stay
		// clickable.
		first.findViewById(R.id.test_exam_content_answerb).performClick();
		pager.setCurrentItem(1);
		waitFor(() -> ShadowToast.showedToast("提交答案成功"));
		assertFalse(first.findViewById(R.id.test_exam_content_answera).isClickable());
		assertTrue(pageOf(pager, 1).findViewById(R.id.test_exam_content_answera).isClickable());
		ShadowToast.reset();

		pager.setCurrentItem(0);
		// The parent of the "1/9" label opens the question map, which shows 1 answered and 8 not.
		// Choosing 3 jumps to index 2 and closes the map.
		parentOf(exam, "1/9").performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("1", text(menu.getWindow().getDecorView(), R.id.moke_exam_subject_navigation_have_number));
		assertEquals("8", text(menu.getWindow().getDecorView(), R.id.moke_exam_subject_navigation_no_number));
		byText(menu.getWindow().getDecorView(), "3").performClick();
		assertEquals(2, pager.getCurrentItem());
		assertFalse(menu.isShowing());

		// Back asks to hand in and reports 1 of 9 answered. Continue returns to the exam, and the
		// clickable image opens a new hand-in dialog.
		exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog handIn = ShadowDialog.getLatestDialog();
		assertEquals("你已经回答了1题(共9题)，确认交卷！", text(handIn.getWindow().getDecorView(), R.id.finshexam_choose_dialog_content));
		handIn.findViewById(R.id.finshexam_choose_dialog_continue).performClick();
		find(exam, v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
		assertTrue(ShadowDialog.getLatestDialog() != handIn);
		// Confirming starts the grade screen with 10 points and finishes the exam, and no further
		// upload toast appears after the earlier reset.
		parentOf(exam, "交卷").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.finshexam_choose_dialog_ok).performClick();
		Intent grade = started(SubjectGradeActivity.class);
		assertTrue(ShadowToast.showedToast("已交卷"));
		assertEquals(10, ((SubjectRecord) grade.getSerializableExtra("bk_moke_to_record_data")).getScope());
		assertTrue(exam.isFinishing());
		assertFalse(ShadowToast.showedToast("提交答案成功"));
	}

	@Test
	public void examHandsInWhenTheTimeRunsOut() {
		logIn("1001", "123456");
		ViewPager pager = (ViewPager) exam().findViewById(R.id.test_exam_view_viewpager);
		pageOf(pager, 0).findViewById(R.id.test_exam_content_answerb).performClick();
		pager.setCurrentItem(1);
		waitFor(() -> ShadowToast.showedToast("提交答案成功"));
		// The answer still on screen goes to the server before the hand-in is scored.
		pageOf(pager, 1).findViewById(R.id.test_exam_content_answerc).performClick();
		// At two seconds before the 30 minute limit nothing has started. The last two seconds hand
		// the exam in, and the score of 20 counts the answer still on screen along with the first.
		pass(30 * 60 * 1000 - 2000);
		assertEquals(null, nextStarted());
		pass(2000);
		assertEquals(20, ((SubjectRecord) started(SubjectGradeActivity.class).getSerializableExtra("bk_moke_to_record_data")).getScope());
	}

	@Test
	public void gradeShowsTheAttemptAndItsQuestions() {
		logIn("1001", "123456");
		// attempt(true) answers question one right and question two wrong, hence 10 points; the
		// time used is under a minute.
		SubjectGradeActivity grade = launch(attempt(true));
		assertEquals("安全生产基础模考", text(grade, R.id.subject_grade_name));
		assertEquals("10 分", text(grade, R.id.subject_grade_score));
		assertTrue(text(grade, R.id.subject_grade_usehour).matches("0 分\\d+ 秒"));

		grade.findViewById(R.id.subject_grade_seesubject).performClick();
		SubjectMokeDetialActivity all = launch(started(SubjectMokeDetialActivity.class));
		ViewPager pager = (ViewPager) all.findViewById(R.id.test_exam_view_viewpager);
		assertEquals(9, pager.getAdapter().getCount());
		// Page one was answered right with B; page two shows C as the right answer and A as the
		// one chosen.
		View right = pageOf(pager, 0), wrongPage = pageOf(pager, 1);
		assertEquals("B", text(right, R.id.test_exam_content_right_right_answer));
		assertEquals("C", text(wrongPage, R.id.test_exam_content_error_right_answer));
		assertEquals("A", text(wrongPage, R.id.test_exam_content_error_choose_answer));
		// Collecting stores question 101 locally under test 1 and its type.
		parentOf(all, "收藏").performClick();
		assertTrue(ShadowToast.showedToast("成功收藏！"));
		assertEquals(101, new Cc40ExSubjectDaoImpl().getExSubject(1, "单选题").get(0).getSubjectid());

		// The wrong-question list holds 8 of the 9: every question except the one answered right.
		grade.findViewById(R.id.subject_grade_checkerror).performClick();
		Intent wrong = started(SubjectMokeDetialActivity.class);
		assertEquals(8, ((List<?>) wrong.getSerializableExtra("bk_moke_to_subject_list")).size());

		grade.findViewById(R.id.subject_grade_ranking).performClick();
		Intent ranking = started(SubjectRankingListActivity.class);
		assertEquals(1, ranking.getIntExtra("bk_moke_to_record_testid", 0));
		assertEquals("安全生产基础模考", ranking.getStringExtra("bk_moke_to_record_testdes"));
	}

	@Test
	public void rankingListShowsTheServerRows() {
		// A second user's wrong attempt gives the ranking two rows, with the 10 point attempt
		// first and the 0 point one second.
		logIn("1002", "654321");
		attempt(false);
		logIn("1001", "123456");
		SubjectGradeActivity grade = launch(attempt(true));
		grade.findViewById(R.id.subject_grade_ranking).performClick();
		SubjectRankingListActivity ranking = launch(nextStarted());
		assertTrue(shows(ranking, "安全生产基础模考"));
		ListView rows = (ListView) ranking.findViewById(R.id.subject_ranking_list_listview);
		waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
		assertEquals("张伟", text(rows.getChildAt(0), R.id.subject_ranking_list_name));
		assertEquals("10分", text(rows.getChildAt(0), R.id.subject_ranking_list_score));
		assertTrue(text(rows.getChildAt(0), R.id.subject_ranking_list_usehour).matches("0分\\d+秒"));
		assertEquals("李娜", text(rows.getChildAt(1), R.id.subject_ranking_list_name));
		assertEquals("0分", text(rows.getChildAt(1), R.id.subject_ranking_list_score));
	}

	@Test
	public void recordsOpenTheGradeAndDeleteBySliding() {
		logIn("1001", "123456");
		// A wrong attempt and then a right one; the list shows the newer 10 point record first.
		attempt(false);
		attempt(true);
		SubjectRecordActivity records = fromHome(R.id.main_home_subject_record);
		ListView rows = (ListView) records.findViewById(R.id.subject_record_listview);
		waitFor(() -> rows.getChildCount() == 2);
		View newest = rows.getChildAt(0);
		assertEquals("安全生产基础模考", text(newest, R.id.subject_record_list_title));
		assertEquals("10分", text(newest, R.id.subject_record_list_score));
		assertEquals(16, text(newest, R.id.subject_record_list_time).length());
		newest.findViewById(R.id.subject_record_list_linear).performClick();
		assertEquals(10, ((SubjectRecord) started(SubjectGradeActivity.class).getSerializableExtra("bk_moke_to_record_data")).getScope());

		// Each row is a HorizontalScrollView, and after the drag it rests scrolled by exactly the
		// width of its delete button.
		HorizontalScrollView row = (HorizontalScrollView) newest;
		drag(row, 600, 300);
		View delete = newest.findViewById(R.id.subject_record_list_delete);
		assertEquals(delete.getWidth(), row.getScrollX());
		delete.performClick();
		// After the newest record is deleted, the single row left is the 0 point attempt.
		waitFor(() -> rows.getChildCount() == 1 && "0分".equals(text(rows.getChildAt(0), R.id.subject_record_list_score)));

		// Deleting the last record empties the list.
		drag(rows.getChildAt(0), 600, 300);
		rows.getChildAt(0).findViewById(R.id.subject_record_list_delete).performClick();
		// Once the last record is deleted, the list reloads as an empty reply, shown by the
		// no-data toast and a count of 0.
		waitFor(() -> ShadowToast.showedToast("没有查到符合条件的数据"));
		assertEquals(0, rows.getCount());
	}

	@Test
	public void rankingScreenOpensTheRankingOfATest() {
		logIn("1001", "123456");
		// Tapping the random test on the ranking screen opens its ranking list with test id 2 and
		// its name.
		SubjectRankingActivity screen = fromHome(R.id.main_home_ranking_exams);
		LinearLayout random = (LinearLayout) screen.findViewById(R.id.subject_moke_random_content);
		waitFor(() -> random.getChildCount() > 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.subject_moke_fixed).getVisibility());
		((ViewGroup) random.getChildAt(0)).getChildAt(0).performClick();
		Intent list = started(SubjectRankingListActivity.class);
		assertEquals(2, list.getIntExtra("bk_moke_to_record_testid", 0));
		assertEquals("综合知识随机模考", list.getStringExtra("bk_moke_to_record_testdes"));
	}

	@Test
	public void emptyRepliesShowNoDataAndOpenNothing() {
		logIn("1001", "123456");
		SubjectMokeRuleActivity rules = rules();
		// The tail of a 200 reply with an empty list; each use adds a func name in front so each
		// screen's handler sees its own empty reply.
		String empty = "',status:'200',datatype:1,item:{list:[]}}";
		rules.onResponseMessage(reply("{func:'a000_moke_exam_getdata" + empty), 1);
		assertEquals("没有查到符合条件的数据", ShadowToast.getTextOfLatestToast());
		// Start 11:30:05 and stop 11:32:10 are 125 seconds apart, which shows as 2 minutes 5
		// seconds.
		SubjectRecord record = new SubjectRecord();
		record.setStarttime("2024-01-01 11:30:05");
		record.setStoptime("2024-01-01 11:32:10");
		SubjectGradeActivity grade = launch(new Intent(rules, SubjectGradeActivity.class).putExtra("bk_moke_to_record_data", record));
		assertEquals("2 分5 秒", text(grade, R.id.subject_grade_usehour));
		// An empty detail reply on the grade screen only has to be handled without failing.
		grade.onResponseMessage(reply("{func:'a000_moke_exam_detail" + empty), 1);
		SubjectRecordActivity records = fromHome(R.id.main_home_subject_record);
		ShadowToast.reset();
		records.onResponseMessage(reply("{func:'a000_moke_exam_record" + empty), 1);
		assertEquals("没有查到符合条件的数据", ShadowToast.getTextOfLatestToast());
		// None of these empty replies starts another screen.
		assertEquals(null, nextStarted());

		// An exam given one question and no total time extra shows 00:00, and an empty record
		// reply there finishes the exam.
		Cc40ExSubject one = new Cc40ExSubject();
		one.setTypedes("判断题");
		SubjectMokeContentActivity exam = launch(new Intent(rules, SubjectMokeContentActivity.class)
				.putExtra("bk_moke_to_subject_list", new java.util.ArrayList<Cc40ExSubject>(java.util.Arrays.asList(one))));
		assertTrue(shows(exam, "00:00"));
		exam.onResponseMessage(reply("{func:'a000_moke_exam_record" + empty), 1);
		assertTrue(exam.isFinishing());
	}

	// ---- steps

	/** Taps a home screen entry and opens the screen it starts. */
	static <T extends Activity> T fromHome(int id) {
		// Intents queued while the main screen starts are drained, so the next one read belongs to
		// the tapped entry.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (nextStarted() != null) {
		}
		home(main).findViewById(id).performClick();
		return launch(nextStarted());
	}

	/** The rule screen of the fixed test, opened from the exam list. */
	static SubjectMokeRuleActivity rules() {
		SubjectMokeActivity list = fromHome(R.id.main_home_moke_exams);
		LinearLayout fixed = (LinearLayout) list.findViewById(R.id.subject_moke_fixed_content);
		// Waits for the list reply before tapping the first fixed test.
		waitFor(() -> fixed.getChildCount() > 0);
		((ViewGroup) fixed.getChildAt(0)).getChildAt(0).performClick();
		return launch(nextStarted());
	}

	/** The exam of the fixed test, started from its rule screen. */
	static SubjectMokeContentActivity exam() {
		SubjectMokeRuleActivity rules = rules();
		rules.findViewById(R.id.subject_moke_rule_button).performClick();
		return launch(started(SubjectMokeContentActivity.class));
	}

	/** Takes the fixed test, answering the first question right or wrong and the second wrong, and hands it in: the grade screen's intent. */
	static Intent attempt(boolean right) {
		SubjectMokeContentActivity exam = exam();
		ViewPager pager = (ViewPager) exam.findViewById(R.id.test_exam_view_viewpager);
		// B is right for question one and A is wrong for question two, so a right attempt scores
		// 10 and a wrong one 0.
		pageOf(pager, 0).findViewById(right ? R.id.test_exam_content_answerb : R.id.test_exam_content_answera).performClick();
		// The toast record is cleared before each upload, so the following wait only sees a fresh
		// success toast.
		ShadowToast.reset();
		pager.setCurrentItem(1);
		waitFor(() -> ShadowToast.showedToast("提交答案成功"));
		pageOf(pager, 1).findViewById(R.id.test_exam_content_answera).performClick();
		ShadowToast.reset();
		parentOf(exam, "交卷").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.finshexam_choose_dialog_ok).performClick();
		Intent grade = started(SubjectGradeActivity.class);
		// The hand-in also uploads the second answer; this second wait makes sure that upload is
		// done before the caller goes on.
		waitFor(() -> ShadowToast.showedToast("提交答案成功"));
		return grade;
	}

	/** Waits for the app to start the given screen and returns its intent. */
	static Intent started(Class<?> type) {
		// A one-slot array lets the lambda keep the intent it polled, since captured locals must
		// be effectively final.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	static View pageOf(ViewPager pager, int position) {
		// The short pass lets the pager lay out its pages. A page is then found by the number at
		// the start of its question text, so position 1 matches "2、", because a ViewPager's child
		// order need not follow page order.
		pass(100);
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView t = (TextView) pager.getChildAt(i).findViewById(R.id.test_exam_content_subjecttext);
			if (t.getText().toString().startsWith((position + 1) + "、")) {
				return pager.getChildAt(i);
			}
		}
		// Reached when no laid-out page carries that number.
		throw new AssertionError("no page " + position);
	}

	static boolean shows(Activity a, String text) {
		return byText(a, text) != null;
	}

	/** The clickable parent of the title bar label showing the text. */
	static View parentOf(Activity a, String text) {
		return (View) byText(a, text).getParent();
	}
}
