/*
 * Checks the rules beneath the practice screens without going through the home screen. It covers
 * SubjectUtil's grading, answer text and result counts, and the two pager adapters, each building
 * one question page. It also covers Cc40ExSubjectDaoImpl as the local book, keyed by action type,
 * and the replies and empty tables that stop a screen. Subjects come from PracticeTest.subject, so
 * option B is always the right one, and a fresh dao reads the same tables a page click writes.
 */
package com.cn.jalnerex;

import static com.cn.jalnerex.PracticeTest.subject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.cn.jalnerex.adpter.DetailContentAdapter;
import com.cn.jalnerex.adpter.TsAdapter;
import com.cn.jalnerex.ui.TestSubjectChooseActivity;
import com.cn.jalnerex.ui.TestSubjectClassActivity;
import com.cn.jalnerex.ui.TestSubjectContentActivity;
import com.cn.jalnerex.util.SubjectUtil;
import com.just.exam.dao.Cc40ExSubjectDaoImpl;
import com.just.exam.po.Cc40ExSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the practice jobs rest on: grading, counts, the local book and the error paths. */
public class PracticeRulesTest extends ServerTestBase {
	/**
	 * The Robolectric application, used as the adapters' context and to read the broadcasts sent
	 * through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Reads the tables the adapters write to, so a click on a page can be checked by a query here.
	 */
	private final Cc40ExSubjectDaoImpl dao = new Cc40ExSubjectDaoImpl();

	@Test
	public void multipleChoiceNeedsExactlyTheRightOptions() {
		// Options A and C are right; each chosen letter sits at its option's index in the second
		// array.
		int[] right = { 1, 0, 1, 0 };
		// Blank and null both count as not chosen, so A and C alone grade as 1.
		assertEquals(1, SubjectUtil.getManyQuestionStatus(right, new String[] { "A", "", "C", null }));
		// A missing right option gives 0, and so does an extra wrong one such as B below.
		assertEquals(0, SubjectUtil.getManyQuestionStatus(right, new String[] { "A", "", "", "" }));
		assertEquals(0, SubjectUtil.getManyQuestionStatus(right, new String[] { "A", "B", "C", "" }));
	}

	@Test
	public void answersShownPerType() {
		// Single choice shows the one non-empty letter, skipping blank and null slots.
		assertEquals("B", SubjectUtil.showAnswer("单选题", new String[] { "", "B", "", null }));
		// Multiple choice joins the chosen letters with 、 in option order.
		assertEquals("A、C", SubjectUtil.showAnswer("多选题", new String[] { "A", null, "C", "" }));
		// True/false reads only the first slot: 0 shows as × and 1 as √.
		assertEquals("×", SubjectUtil.showAnswer("判断题", new String[] { "0", "", "", "" }));
		assertEquals("√", SubjectUtil.showAnswer("判断题", new String[] { "1", "", "", "" }));
		// A type outside the three gives an empty string, even with a letter chosen.
		assertEquals("", SubjectUtil.showAnswer("填空题", new String[] { "A", "", "", "" }));
		// The int overload reads correctness flags: a 1 in slot 2 gives C, and 1,1,0,1 gives
		// A、B、D.
		assertEquals("C", SubjectUtil.showAnswer("单选题", new int[] { 0, 0, 1, 0 }));
		assertEquals("A、B、D", SubjectUtil.showAnswer("多选题", new int[] { 1, 1, 0, 1 }));
		// True/false again looks only at the first flag, so 0 gives × although slot 1 holds 1.
		assertEquals("×", SubjectUtil.showAnswer("判断题", new int[] { 0, 1, 0, 0 }));
	}

	@Test
	public void statusCountsByResult() {
		List<Cc40ExSubject> list = new ArrayList<Cc40ExSubject>();
		// Five subjects with results 0 to 3 plus -1; the counts expected below sum to seven, so
		// have_count overlaps the other buckets rather than splitting them.
		for (int result : new int[] { 0, 1, 2, 3, -1 }) {
			Cc40ExSubject s = new Cc40ExSubject();
			s.setResult(result);
			list.add(s);
		}
		Map<String, Integer> counts = SubjectUtil.getSubjectStatusCount(list);
		assertEquals("1 1 2 3", counts.get("error_count") + " " + counts.get("right_count") + " " + counts.get("no_count") + " "
				+ counts.get("have_count"));
		// A null list still yields all four keys at zero, not an empty map.
		assertEquals(Map.of("error_count", 0, "right_count", 0, "no_count", 0, "have_count", 0), SubjectUtil.getSubjectStatusCount(null));
	}

	@Test
	public void practicePagesGradeTrueFalseAndToggleMultipleChoice() {
		// subject() marks option B right, which leaves a true/false subject's first flag at 0, so
		// falseOne's answer is false.
		Cc40ExSubject falseOne = subject(301, "判断题", 0), trueOne = subject(302, "判断题", 0), many = subject(201, "多选题", 0);
		// With the first flag set to 1, trueOne's answer is true.
		trueOne.setAn1(1);
		trueOne.setAn2(0);
		List<Cc40ExSubject> list = Arrays.asList(falseOne, trueOne, many);
		// The adapter works on these same objects, so a click's result is read straight back from
		// them.
		TsAdapter adapter = new TsAdapter(app, list);
		FrameLayout box = new FrameLayout(app);

		// instantiateItem builds page 0 inside box, as a ViewPager would.
		View page = (View) adapter.instantiateItem(box, 0);
		// On a true/false page option A is √, so against falseOne this is a wrong answer.
		page.findViewById(R.id.test_exam_content_answera).performClick();
		// Result 0 marks it wrong; the error panel shows the pick √ and the right answer ×, and
		// option B's label is cleared.
		assertEquals(0, falseOne.getResult());
		assertEquals("√ × ", text(page, R.id.test_exam_content_error_choose_answer) + " "
				+ text(page, R.id.test_exam_content_error_right_answer) + " " + text(page, R.id.test_subject_answer_option_b));
		// The wrong answer is stored at once under action type 2, the wrong-answer book.
		assertEquals(301, dao.getExSubject(2, null).get(0).getSubjectid());
		// A wrong true/false answer sends no broadcast.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		// a page built again is drawn from the stored result, answered and explained
		page = (View) adapter.instantiateItem(box, 0);
		// The error panel is visible without any new click.
		assertEquals(View.VISIBLE, page.findViewById(R.id.test_exam_content_error_linear).getVisibility());
		assertEquals("", text(page, R.id.test_subject_answer_option_b));

		page = (View) adapter.instantiateItem(box, 1);
		page.findViewById(R.id.test_exam_content_answera).performClick();
		// Result 1 marks it right.
		assertEquals(1, trueOne.getResult());
		// A right answer sends a broadcast whose content_update extra is 2.
		assertEquals(2, shadowOf(app).getBroadcastIntents().get(0).getIntExtra("content_update", 0));
		// A right answer books nothing, so the wrong book still holds only 301.
		assertEquals(1, dao.getExSubject(2, null).size());

		page = (View) adapter.instantiateItem(box, 2);
		// Multiple choice is not graded on click: a second click on A clears it, leaving only B
		// chosen and the result at 2.
		page.findViewById(R.id.test_exam_content_answera).performClick();
		page.findViewById(R.id.test_exam_content_answerb).performClick();
		page.findViewById(R.id.test_exam_content_answera).performClick();
		assertEquals("|B|2", many.getChoose_answer1() + "|" + many.getChoose_answer2() + "|" + many.getResult());
	}

	@Test
	public void bookPagesShowTheAnswers() {
		// Action type 2 is the wrong-answer book and 1 the collection; this adapter shows a stored
		// answer instead of taking one.
		Cc40ExSubject wrong = subject(101, "单选题", 2), collected = subject(102, "单选题", 1), judge = subject(301, "判断题", 2),
				gradedWrongUnanswered = subject(103, "单选题", 2);
		wrong.setChoose_answer1("A");
		judge.setChoose_answer1("1");
		gradedWrongUnanswered.setResult(0);
		DetailContentAdapter adapter = new DetailContentAdapter(app, Arrays.asList(wrong, collected, judge, gradedWrongUnanswered));
		FrameLayout box = new FrameLayout(app);

		View page = (View) adapter.instantiateItem(box, 0);
		// A wrong entry hides the right panel and shows right answer B against the chosen A.
		assertEquals(View.GONE, page.findViewById(R.id.test_exam_content_right_linear).getVisibility());
		assertEquals("B A", text(page, R.id.test_exam_content_error_right_answer) + " "
				+ text(page, R.id.test_exam_content_error_choose_answer));
		page = (View) adapter.instantiateItem(box, 1);
		// A collected entry shows only the right panel with B; option A keeps its label while B's
		// is cleared.
		assertEquals(View.GONE, page.findViewById(R.id.test_exam_content_error_linear).getVisibility());
		assertEquals("B A ", text(page, R.id.test_exam_content_right_right_answer) + " "
				+ text(page, R.id.test_subject_answer_option_a) + " " + text(page, R.id.test_subject_answer_option_b));
		page = (View) adapter.instantiateItem(box, 2);
		// True/false shows × as right (first flag 0) and the chosen 1 as √, with both option
		// labels blank.
		assertEquals("× √  ", text(page, R.id.test_exam_content_error_right_answer) + " "
				+ text(page, R.id.test_exam_content_error_choose_answer) + " " + text(page, R.id.test_subject_answer_option_a)
				+ " " + text(page, R.id.test_subject_answer_option_b));
		// Graded wrong with nothing chosen is still shown as wrong.
		page = (View) adapter.instantiateItem(box, 3);
		assertEquals(View.GONE, page.findViewById(R.id.test_exam_content_right_linear).getVisibility());
	}

	@Test
	public void bookStoresOncePerActionAndFilters() {
		// add refuses the same subject under the same action type a second time and returns false.
		assertTrue(dao.add(subject(102, "单选题", 1)));
		assertFalse(dao.add(subject(102, "单选题", 1)));
		assertTrue(dao.add(subject(101, "单选题", 1)));
		// The same id under another action type is a separate row.
		assertTrue(dao.add(subject(102, "单选题", 2)));
		assertTrue(dao.add(subject(301, "判断题", 1)));
		// Results are filtered by action type and, when given, by type text, and come back ordered
		// by id here.
		assertEquals("[101, 102, 301]", ids(dao.getExSubject(1, null)));
		assertEquals("[301]", ids(dao.getExSubject(1, "判断题")));
		// Action type 0 matches both books, so 102 appears twice.
		assertEquals("[101, 102, 102]", ids(dao.getExSubject(0, "单选题")));
		// A type holding a quote matches nothing and still returns a list.
		assertEquals("[]", ids(dao.getExSubject(0, "单选'题")));
		// getCountData counts rows per type in one book, or in both with 0, where 102 counts
		// twice.
		assertEquals(Map.of("单选题", 2, "判断题", 1), dao.getCountData(1));
		assertEquals(Map.of("单选题", 3, "判断题", 1), dao.getCountData(0));

		// delete(id, actionType) removes only that book's row, so 102 remains in the wrong book.
		dao.delete(102, 1);
		assertEquals("[101, 102, 301]", ids(dao.getExSubject(0, null)));
		// delete with action type 0 returns false and removes nothing.
		assertFalse(dao.delete(0));
		assertEquals(3, dao.getExSubject(0, null).size());
		// delete(1) clears the whole collection, leaving only the wrong book's 102.
		dao.delete(1);
		assertEquals("[102]", ids(dao.getExSubject(0, null)));
	}

	@Test
	public void practiceScreenReplies() {
		Intent intent = new Intent(app, TestSubjectContentActivity.class).putExtra("bk_te_to_subject_type", 1);
		TestSubjectContentActivity act = Robolectric.buildActivity(TestSubjectContentActivity.class, intent).setup().get();
		// pager() waits for the adapter, so the first load is done before the replies below are
		// fed in.
		PracticeTest.pager(act);
		// A 200 reply with an empty list toasts and keeps the screen open.
		act.onResponseMessage(reply("{\"status\":\"200\",\"datatype\":1,\"item\":{\"list\":[]}}"), 1);
		assertEquals("没有查到符合条件的数据", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		// A 400 reply toasts its info text and closes the screen.
		act.onResponseMessage(reply("{\"status\":\"400\",\"info\":\"题目类型无效\"}"), 1);
		assertEquals("题目类型无效", ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
	}

	@Test
	public void emptyLocalTablesStopThePickers() {
		// With the local tables empty, each picker row only toasts its empty message.
		TestSubjectChooseActivity choose = Robolectric.buildActivity(TestSubjectChooseActivity.class).setup().get();
		choose.findViewById(R.id.test_exams_choose_linear_question_type).performClick();
		assertEquals("题目类型为空", ShadowToast.getTextOfLatestToast());
		choose.findViewById(R.id.test_exams_choose_linear_question_level).performClick();
		assertEquals("难度级别数据为空", ShadowToast.getTextOfLatestToast());
		// The knowledge class screen toasts and finishes straight after setup when it has no
		// classes.
		TestSubjectClassActivity classes = Robolectric.buildActivity(TestSubjectClassActivity.class).setup().get();
		assertEquals("知识类型没有数据，请检查....", ShadowToast.getTextOfLatestToast());
		assertTrue(classes.isFinishing());
	}

	/**
	 * Lists the subject ids in list order, so the assertions check order as well as content.
	 */
	private static String ids(List<Cc40ExSubject> list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Cc40ExSubject s : list) {
			ids.add(s.getSubjectid());
		}
		return ids.toString();
	}
}
