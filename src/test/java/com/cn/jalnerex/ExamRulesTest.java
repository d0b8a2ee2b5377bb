/*
 * Checks the text formats and JSON parsing that the mock exam screens use. StringUtil turns
 * milliseconds and seconds into countdown and time-used text, labels scores and question numbers,
 * and parses date strings. AppcodeUtil maps server JSON arrays to subject, test, rule, record and
 * ranking objects. Each parser is fed an element with missing fields, which must come back as 0 or
 * an empty string rather than fail.
 */
package com.cn.jalnerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cn.jalnerex.po.SubjectMoke;
import com.cn.jalnerex.po.SubjectMokeRule;
import com.cn.jalnerex.po.SubjectRanking;
import com.cn.jalnerex.po.SubjectRecord;
import com.cn.jalnerex.util.AppcodeUtil;
import com.cn.jalnerex.util.StringUtil;
import com.just.exam.po.Cc40ExSubject;

import java.util.List;

import org.json.ext.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The formats and parsing the mock exam screens rest on: StringUtil and AppcodeUtil. */
@RunWith(RobolectricTestRunner.class)
public class ExamRulesTest {

	@Test
	public void countdownShowsMinutesAndSecondsAndHoursOnlyWhenThereAreAny() {
		// 125999 ms is 125 whole seconds, because the extra 999 ms are dropped, giving 2 min 5 s.
		// 3725000 ms is 3725 s, which is 1 h 2 min 5 s, so only that case shows an hours field.
		assertEquals("02:05", StringUtil.useMillisToStr(125999));
		assertEquals("30:00", StringUtil.useMillisToStr(30 * 60 * 1000));
		assertEquals("01:02:05", StringUtil.useMillisToStr(3725000));
	}

	@Test
	public void scoreAndTimeUsedCarryTheirUnits() {
		// The boolean puts a space between the number and the unit. 725 s splits into 12 min and 5
		// s; 59 s gives 0 min and 59 s.
		assertEquals("80 分", StringUtil.ScoreAddUnit(80, true));
		assertEquals("80分", StringUtil.ScoreAddUnit(80, false));
		assertEquals("12 分5 秒", StringUtil.UseHourTranStr(725, true));
		assertEquals("0分59秒", StringUtil.UseHourTranStr(59, false));
	}

	@Test
	public void questionNumberAndCount() {
		assertEquals("3、题干", StringUtil.subjectpositionAddText(3, "题干"));
		assertEquals("3/20", StringUtil.subjectPositionnAddCount(3, 20));
	}

	@Test
	public void timeUsedComesFromTheRecordsStartAndStop() {
		// From 11:30:05 to 12:00:10 is 30 min 5 s, which is 30 × 60 + 5 = 1805 seconds.
		assertEquals(1805, StringUtil.getDifferScore(StringUtil.strToDate("2024-01-01 11:30:05"),
				StringUtil.strToDate("2024-01-01 12:00:10")));
		// An open attempt has an empty stop time: no date, and no time used.
		assertNull(StringUtil.strToDate(""));
		// An unparseable stop time yields null, and getDifferScore then returns 0 instead of
		// throwing.
		assertEquals(0, StringUtil.getDifferScore(StringUtil.strToDate("2024-01-01 11:30:05"), StringUtil.strToDate("")));
		// The two-argument form parses with the given pattern. A string that does not match the
		// pattern gives null.
		assertEquals(StringUtil.strToDate("2024-01-01 00:00:00"), StringUtil.strToDate("20240101", "yyyyMMdd"));
		assertNull(StringUtil.strToDate("2024", "yyyy-MM"));
	}

	@Test
	public void subjectsOfUnknownTypeAreDroppedAndRecordidReadOnlyForAPaper() {
		// The second subject has a type description the parser does not accept, so it is dropped.
		// The third subject's description has spaces around a known type and is kept, which shows
		// the text is trimmed before matching.
		JSONArray data = new JSONArray("[{subjectid:101,typeid:1,typedes:'单选题',levelid:2,leveldes:'中级',classid:11,"
				+ "classdes:'消防安全',subjecttext:'题',answer1:'a',answer2:'b',answer3:'c',answer4:'d',an2:1,usecount:3,recordid:7},"
				+ "{subjectid:102,typedes:'问答题',recordid:7},{subjectid:301,typedes:' 判断题 ',an1:1,recordid:7}]");
		List<Cc40ExSubject> paper = AppcodeUtil.getSubjectData(data, true);
		assertEquals(2, paper.size());
		Cc40ExSubject s = paper.get(0);
		// an2:1 sets only the second answer flag, giving 0 1 0 0. Result 2 is not in the JSON, so
		// it is the value a freshly parsed paper subject gets.
		assertEquals("101 1 单选题 2 中级 11 消防安全 题 a b c d 0 1 0 0 3 7 2",
				s.getSubjectid() + " " + s.getTypeid() + " " + s.getTypedes() + " " + s.getLevelid() + " " + s.getLeveldes() + " "
						+ s.getClassid() + " " + s.getClassdes() + " " + s.getSubjecttext() + " " + s.getAnswer1() + " "
						+ s.getAnswer2() + " " + s.getAnswer3() + " " + s.getAnswer4() + " " + s.getAn1() + " " + s.getAn2() + " "
						+ s.getAn3() + " " + s.getAn4() + " " + s.getUsecount() + " " + s.getRecordid() + " " + s.getResult());
		assertEquals(301, paper.get(1).getSubjectid());
		// With false, recordid is ignored even though every element carries 7.
		assertEquals(0, AppcodeUtil.getSubjectData(data, false).get(0).getRecordid());
	}

	@Test
	public void reviewedSubjectsCarryTheChosenAnswersAndResult() {
		// The middle element has an empty type description and is skipped. Empty chosen answers
		// concatenate to nothing, so the wrong subject reads "A" and the right one "ABC".
		List<Cc40ExSubject> list = AppcodeUtil.getRecordDetailData(new JSONArray("[{subjectid:102,typedes:'单选题',an3:1,"
				+ "c_an1:'A',c_an2:'',c_an3:'',c_an4:'',scope:0,result:0},{subjectid:9,typedes:''},"
				+ "{subjectid:201,typedes:'多选题',c_an1:'A',c_an2:'B',c_an3:'C',c_an4:'',scope:15,result:1}]"));
		assertEquals(2, list.size());
		Cc40ExSubject wrong = list.get(0), right = list.get(1);
		assertEquals("A 0 1", wrong.getChoose_answer1() + wrong.getChoose_answer2() + " " + wrong.getResult() + " " + wrong.getAn3());
		assertEquals("ABC 1", right.getChoose_answer1() + right.getChoose_answer2() + right.getChoose_answer3()
				+ right.getChoose_answer4() + " " + right.getResult());
	}

	@Test
	public void testsRulesRecordsAndRankingsKeepTheServersOrder() {
		List<SubjectMoke> tests = AppcodeUtil.getMokeList(new JSONArray("[{testid:2,testdes:'随机',totalscope:100,passscope:60,"
				+ "totaltime:20,startdate:'2024-07-01',flag:1},{testid:1}]"));
		SubjectMoke t = tests.get(0);
		assertEquals("2 随机 100 60 20 2024-07-01 1", t.getTestid() + " " + t.getTestdes() + " " + t.getTotalscope() + " "
				+ t.getPassscope() + " " + t.getTotaltime() + " " + t.getStartdate() + " " + t.getFlag());
		// The bare element gives an empty testdes, which is why two spaces appear between the id
		// and the flag of 0.
		assertEquals("1  0", tests.get(1).getTestid() + " " + tests.get(1).getTestdes() + " " + tests.get(1).getFlag());

		SubjectMokeRule r = AppcodeUtil.getModeRuleList(new JSONArray("[{typeid:2,typedes:'多选题',levelid:1,leveldes:'初级',"
				+ "scope:15,subjectcount:2}]")).get(0);
		assertEquals("2 多选题 1 初级 15 2", r.getTypeid() + " " + r.getTypedes() + " " + r.getLevelid() + " " + r.getLeveldes()
				+ " " + r.getScope() + " " + r.getSubjectcount());

		List<SubjectRecord> records = AppcodeUtil.getSubjectRecordList(new JSONArray("[{testid:1,testdes:'固定',recordid:42,"
				+ "scope:80,starttime:'2024-01-01 11:30:05',stoptime:'2024-01-01 11:59:58'},{recordid:41}]"));
		SubjectRecord c = records.get(0);
		assertEquals("1 固定 42 80 2024-01-01 11:30:05 2024-01-01 11:59:58 41", c.getTestid() + " " + c.getTestdes() + " "
				+ c.getRecordid() + " " + c.getScope() + " " + c.getStarttime() + " " + c.getStoptime() + " "
				+ records.get(1).getRecordid());

		// Staff 1002 scored 90 and still comes first, ahead of 1001 with 95, so the list is not
		// re-sorted by score.
		List<SubjectRanking> ranks = AppcodeUtil.getSubjectRankingList(new JSONArray("[{staff_id:1002,user_name:'李娜',"
				+ "examtime:95,scope:90,starttime:'2024-01-01 11:30:05'},{staff_id:1001,user_name:'张伟',scope:95}]"));
		SubjectRanking k = ranks.get(0);
		assertEquals("李娜 95 90 2024-01-01 11:30:05 张伟", k.getUser_name() + " "
				+ k.getExamtime() + " " + k.getScope() + " " + k.getStarttime() + " " + ranks.get(1).getUser_name());
	}
}
