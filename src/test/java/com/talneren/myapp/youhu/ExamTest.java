/*
 * Robolectric tests drive the exam screens against the shared TestBackend: paper lists, the answer
 * sheet and its per-question alter page, the score report, notes, feedback, wrong-question editing
 * and article paging. The backend is started when the class loads. setUp then resets its data and
 * signs in user 1 before every test. sheet builds the bundle the answer sheet reads, and alter
 * carries one answer-card cell through Activity_Alter_Exam and back as an activity result. note
 * types into a note page and waits for the backend's toast. Work that finishes asynchronously is
 * awaited with TestBackend.waitFor rather than read at once.
 */
package com.talneren.myapp.youhu;

import static com.talneren.myapp.youhu.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talneren.entivity.QuestionsEntivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {
	static {
		// Runs once when the class loads, before any setUp or test; the returned server is not
		// kept here.
		TestBackend.server();
	}

	@Before
	public void setUp() {
		// Resetting first means submissions and notes from earlier tests cannot change scores or
		// toasts here; each test then starts with user 1 signed in.
		TestBackend.server().reset();
		TestBackend.login(1, "张三", "images/avatar1.png", "zhangsan");
	}

	// 两道单选一道多选的试卷（答卷页读的 "data"）
	private static Intent sheet(String title, int[] ids, String... answers) {
		// Builds three questions by hand: indexes 0 and 1 get qstType 1 (single choice), index 2
		// gets qstType 2 (multiple choice), all with subjectId 203, pointId 30 + i and options A
		// to D. For i = 2 the object carries ids[2], pointName 考点3 and pointId 32.
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < 3; i++) {
			json.append(i > 0 ? "," : "").append("{id:").append(ids[i]).append(",pointName:'考点").append(i + 1)
					.append("',qstContent:'第").append(i + 1).append("题题干',qstType:").append(i < 2 ? 1 : 2)
					.append(",subjectId:203,pointId:").append(30 + i).append(",isAsr:'A,',listOptions:[")
					.append("{optOrder:A,optContent:'<p>甲</p>'},{optOrder:B,optContent:'<p>乙</p>'},")
					.append("{optOrder:C,optContent:'<p>丙</p>'},{optOrder:D,optContent:'<p>丁</p>'}]}");
		}
		// Gson parses leniently by default, so the unquoted keys and single-quoted strings above
		// are accepted.
		QuestionsEntivity[] qs = new Gson().fromJson(json.append("]").toString(), QuestionsEntivity[].class);
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putInt("time", 60);
		b.putInt("Id", 1);
		b.putInt("isPontion", 3);
		b.putInt("zong", 3);
		// The position lists index into Entivity as strings, Dan and Duo hold the starting answers
		// in the same order, and danList and duoList hold the matching ids. With answers "", "A,",
		// "" only question 2 starts answered, which is why the card reads "1 2*" and "1".
		b.putStringArrayList("danPosition", list("0", "1"));
		b.putStringArrayList("duoPosition", list("2"));
		b.putStringArrayList("Dan", list(answers[0], answers[1]));
		b.putStringArrayList("Duo", list(answers[2]));
		b.putStringArrayList("danList", list("" + ids[0], "" + ids[1]));
		b.putStringArrayList("duoList", list("" + ids[2]));
		b.putSerializable("Entivity", new ArrayList<QuestionsEntivity>(Arrays.asList(qs)));
		// Everything the answer sheet needs travels inside the single "data" extra.
		return new Intent().putExtra("data", b);
	}

	/**
	 * putStringArrayList takes an ArrayList, so the varargs are copied into one.
	 */
	private static ArrayList<String> list(String... s) {
		return new ArrayList<String>(Arrays.asList(s));
	}

	private static String toast() {
		// Can be null when nothing has been shown, so waits compare with the expected string on
		// the left.
		return ShadowToast.getTextOfLatestToast();
	}

	private static void tapRow(AdapterView<?> grid, int i) {
		// Passes i as both position and id and uses child i as the view, which assumes the list is
		// not scrolled and child index equals adapter position.
		grid.performItemClick(grid.getChildAt(i), i, i);
	}

	// 答题卡的格子：题号与是否已答（已答白字）
	private static String cells(AdapterView<?> grid) {
		// Joins cell labels with spaces and marks cells whose text colour is 0xFFFAFAFA with "*".
		// For example, "1* 2*" means both single-choice cells are answered.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView t = (TextView) grid.getChildAt(i).findViewById(R.id.item_protext);
			s.append(t.getText()).append(t.getCurrentTextColor() == 0xFFFAFAFA ? "*" : "").append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void papersFollowTheNameAndTapSaysWhichRow() throws Exception {
		String[] names = { "真题模考", "考前冲刺", "组卷模考" };
		String[] firsts = { "2015年会计电算化真题（一）|简单|90分钟", "会计电算化考前冲刺（一）|中等|45分钟",
				"会计电算化组卷模考（一）|简单|30分钟" };
		for (int n = 0; n < 3; n++) {
			Activity_ZhenTi_MoKao a = Robolectric.buildActivity(Activity_ZhenTi_MoKao.class,
					new Intent().putExtra("name", names[n])).setup().get();
			final ListView list = (ListView) a.findViewById(R.id.zhenti_mokao_listView);
			// Rows arrive from the backend asynchronously; each paper type is expected to list
			// exactly two papers.
			TestBackend.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
			assertEquals(names[n], text(a, R.id.title_name));
			View row = list.getChildAt(0);
			assertEquals(firsts[n], ((TextView) row.findViewById(R.id.title_textView)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.nandu_textView)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.kaoshi_time_textView)).getText());
			assertEquals(View.GONE, a.findViewById(R.id.null_layout).getVisibility());
			// Only the second type also checks its second row and the tap toast, which reports the
			// tapped position.
			if (n == 1) {
				assertEquals("困难", ((TextView) list.getChildAt(1).findViewById(R.id.nandu_textView)).getText());
				tapRow(list, 1);
				assertEquals("你点击的是:1", toast());
			}
		}
		// 不认识的名称：类型 0 没有试卷，显示空布局
		Activity_ZhenTi_MoKao none = Robolectric.buildActivity(Activity_ZhenTi_MoKao.class,
				new Intent().putExtra("name", "其他")).setup().get();
		final ListView list = (ListView) none.findViewById(R.id.zhenti_mokao_listView);
		// Waits only for the adapter, because an empty list never gets child views.
		TestBackend.waitFor(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, none.findViewById(R.id.null_layout).getVisibility());
		assertEquals("暂无试卷", text(none, R.id.list_null_text));
	}

	// 点一个格子，在修改页选中选项并确定，把结果交回答题卡
	private static void alter(ActivityController<Activity_Answer> c, int grid, int cell, String number,
			int box, int... options) throws Exception {
		// Tapping a cell must start Activity_Alter_Exam for a result, which the assertion below
		// checks.
		Activity_Answer answer = c.get();
		tapRow((AdapterView<?>) answer.findViewById(grid), cell);
		IntentForResult started = shadowOf(answer).getNextStartedActivityForResult();
		// 同一个Intent也记在普通的启动列表里，取走它，后面只剩报告页
		shadowOf(answer).getNextStartedActivity();
		assertEquals(Activity_Alter_Exam.class.getName(), started.intent.getComponent().getClassName());
		// The sheet is paused while the alter page is in front, so the resume at the end replays
		// the lifecycle a real return would run.
		c.pause();
		Activity_Alter_Exam alter = Robolectric.buildActivity(Activity_Alter_Exam.class, started.intent).setup().get();
		assertEquals(number, text(alter, R.id.numberone));
		ListView opts = (ListView) alter.findViewById(R.id.alterexam);
		// Every question in sheet has four options, so all four rows must be laid out.
		assertEquals(4, opts.getChildCount());
		// Clicks are applied in the order given, so the single-choice call with 3 then 1 ends on
		// B.
		for (int o : options) {
			opts.getChildAt(o).findViewById(box).performClick();
		}
		int checked = 0;
		for (int i = 0; i < 4; i++) {
			checked += ((CheckBox) opts.getChildAt(i).findViewById(box)).isChecked() ? 1 : 0;
		}
		// A single-choice box keeps exactly one option checked however many were clicked (D then B
		// leaves 1), while multiple-choice keeps all clicked (B, C and D give 3).
		assertEquals(box == R.id.current_A ? 1 : options.length, checked);
		alter.findViewById(R.id.alterok).performClick();
		assertTrue(alter.isFinishing());
		// Result code 1 is what the sheet is later handed in receiveResult.
		assertEquals(1, shadowOf(alter).getResultCode());
		// 列表把第1行的旧视图交给第2个选项：写进的是这个视图
		View row = opts.getAdapter().getView(1, opts.getChildAt(0), opts);
		assertEquals("B", ((CheckBox) row.findViewById(box)).getText().toString());
		// The request intent and code 1 are passed back with the alter page's result data. The
		// sheet is then resumed and the main looper idled so the card redraws before cells are
		// read.
		shadowOf(answer).receiveResult(started.intent, 1, shadowOf(alter).getResultIntent());
		c.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void answerSheetEditsAnswersAndSubmitScoresThem() throws Exception {
		ActivityController<Activity_Answer> c = Robolectric.buildActivity(Activity_Answer.class,
				sheet("2014年会计电算化真题", new int[] { 10201, 10202, 10203 }, "", "A,", "")).setup();
		Activity_Answer answer = c.get();
		// Starting answers "", "A,", "" leave only single-choice cell 2 and no multiple-choice
		// cell marked.
		assertEquals("1 2*", cells((AdapterView<?>) answer.findViewById(R.id.radio_view)));
		assertEquals("1", cells((AdapterView<?>) answer.findViewById(R.id.multiple_view)));
		// 单选第1题先选 D 再改选 B，只留一个
		alter(c, R.id.radio_view, 0, "第 1 题", R.id.current_A, 3, 1);
		assertEquals("1* 2*", cells((AdapterView<?>) answer.findViewById(R.id.radio_view)));
		// 多选第3题选 B、C、D
		alter(c, R.id.multiple_view, 0, "第 3 题", R.id.current_Aa, 1, 2, 3);
		assertEquals("1*", cells((AdapterView<?>) answer.findViewById(R.id.multiple_view)));
		answer.findViewById(R.id.btn_examination).performClick();
		// Submission is scored by the backend, so the report is started only after its reply.
		TestBackend.waitFor(() -> shadowOf(answer).peekNextStartedActivity() != null);
		Intent report = shadowOf(answer).getNextStartedActivity();
		Activity_Check_Report r = Robolectric.buildActivity(Activity_Check_Report.class, report).setup().get();
		// The report fills its texts from its own backend request.
		TestBackend.waitFor(() -> text(r, R.id.report_right).length() > 0);
		// 10201 B 对，10202 A 错（答案 D），10203 B,C,D 对
		assertEquals("答对 2 题 / 共 3 题", text(r, R.id.report_right));
	}

	@Test
	public void submitOpensReportOfThatPaper() throws Exception {
		Activity_Answer answer = Robolectric.buildActivity(Activity_Answer.class,
				sheet("2015年会计电算化真题（一）", new int[] { 10101, 10102, 10103 }, "A,", "B,", "C,A,")).setup().get();
		answer.findViewById(R.id.btn_examination).performClick();
		TestBackend.waitFor(() -> answer.isFinishing());
		assertEquals("提交试卷成功", toast());
		Intent report = shadowOf(answer).getNextStartedActivity();
		assertEquals(Activity_Check_Report.class.getName(), report.getComponent().getClassName());
		// The extras must equal the bundle's Id 1 and the questions' subjectId 203.
		assertEquals("1", report.getStringExtra("id"));
		assertEquals(203, report.getIntExtra("subId", 0));
		Activity_Check_Report r = Robolectric.buildActivity(Activity_Check_Report.class, report).setup().get();
		TestBackend.waitFor(() -> text(r, R.id.report_score).length() > 0);
		assertEquals("2015年会计电算化真题（一）", text(r, R.id.report_title));
		// Two of three answers right gives a score of 20 for this paper.
		assertEquals("得分：20", text(r, R.id.report_score));
		assertEquals("答对 2 题 / 共 3 题", text(r, R.id.report_right));
		r.findViewById(R.id.back_report).performClick();
		assertTrue(r.isFinishing());
	}

	@Test
	public void failedSubmitSaysSoAndBackAsksFirst() throws Exception {
		// 试题不在任何试卷里：后台不予评分
		Activity_Answer answer = Robolectric.buildActivity(Activity_Answer.class,
				sheet("无效试卷", new int[] { 99901, 99902, 99903 }, "A,", "B,", "A,")).setup().get();
		answer.findViewById(R.id.btn_examination).performClick();
		TestBackend.waitFor(() -> "提交试卷失败".equals(toast()));
		// No report is started when the backend refuses to score.
		assertNull(shadowOf(answer).getNextStartedActivity());
		// Back with nothing submitted asks first; cancel must leave the sheet open.
		answer.onBackPressed();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("还没有提交试卷,确定退出吗？", ((TextView) d.findViewById(R.id.textmessage)).getText().toString());
		d.findViewById(R.id.dialogbtncancle).performClick();
		assertFalse(answer.isFinishing());
		// The header back button shows the same confirmation; confirming finishes the sheet.
		answer.findViewById(R.id.answer_sheet_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
		assertTrue(answer.isFinishing());
	}

	@Test
	public void wrongQuestionsEditTogglesBottomBar() {
		Activity_CuoTi_LianXi a = Robolectric.buildActivity(Activity_CuoTi_LianXi.class).setup().get();
		// Setup creates a dialog and has already closed it; getLatestDialog would be null and
		// throw otherwise.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		View bar = a.findViewById(R.id.error_bottom_layout);
		assertEquals(View.GONE, bar.getVisibility());
		a.findViewById(R.id.error_bianji_textView).performClick();
		// The edit label toggles between two states, showing or hiding the bottom bar each time.
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("取消", text(a, R.id.error_bianji_textView));
		a.findViewById(R.id.error_clear_button).performClick();
		assertEquals("点击清空了", toast());
		a.findViewById(R.id.error_delete_button).performClick();
		assertEquals("点击删除了", toast());
		a.findViewById(R.id.error_bianji_textView).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("编辑", text(a, R.id.error_bianji_textView));
		a.findViewById(R.id.back_ImageView).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void addNoteShowsTheReplacementsMessage() throws Exception {
		Activity_Add_Note a = Robolectric.buildActivity(Activity_Add_Note.class,
				new Intent().putExtra("subId", 203).putExtra("qstId", "10101")).setup().get();
		// Sending with an empty text box is refused locally, before any request.
		a.findViewById(R.id.sendLinea).performClick();
		assertEquals("请输入您的学习笔记,再进行提交...", toast());
		note(a, R.id.test_componentss, "记住：会计电算化的基本概念", R.id.sendLinea, "笔记添加成功");
		// qstId 99999 is a question the backend does not know, so it answers with an error toast
		// instead of success.
		Activity_Add_Note bad = Robolectric.buildActivity(Activity_Add_Note.class,
				new Intent().putExtra("subId", 203).putExtra("qstId", "99999")).setup().get();
		note(bad, R.id.test_componentss, "笔记", R.id.sendLinea, "试题不存在");
	}

	@Test
	public void feedbackNoteModeSendsNote() throws Exception {
		Activity_Feedback a = Robolectric.buildActivity(Activity_Feedback.class,
				new Intent().putExtra("flag", 1).putExtra("subId", 203).putExtra("qstId", "10201")).setup().get();
		assertEquals("添加笔记", text(a, R.id.lookrecord_feedback));
		a.findViewById(R.id.send_feedback).performClick();
		assertEquals("请输入您的学习笔记,再进行提交...", toast());
		note(a, R.id.test_components, "多选题要选全", R.id.send_feedback, "提交成功,感谢您的反馈!");
		Activity_Feedback bad = Robolectric.buildActivity(Activity_Feedback.class,
				new Intent().putExtra("flag", 1).putExtra("subId", 203).putExtra("qstId", "99999")).setup().get();
		note(bad, R.id.test_components, "笔记", R.id.send_feedback, "试题不存在");
	}

	// 在笔记页输入并提交，等后台的回答
	private static void note(Activity a, int edit, String text, int send, String expected) throws Exception {
		// Clearing toasts first stops the wait from matching the same text left by an earlier
		// call.
		ShadowToast.reset();
		((EditText) ((ViewGroup) a.findViewById(edit)).getChildAt(1)).setText(text);
		a.findViewById(send).performClick();
		// Success or failure is only known after the backend replies.
		TestBackend.waitFor(() -> expected.equals(toast()));
	}

	@Test
	public void articleLoadsAndPagesThroughNeighbours() throws Exception {
		Activity_Details a = Robolectric.buildActivity(Activity_Details.class, new Intent().putExtra("id", 2))
				.setup().get();
		// The article is fetched by id, so texts are empty until the reply arrives.
		TestBackend.waitFor(() -> text(a, R.id.title).length() > 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.load).getVisibility());
		assertEquals("电算化无纸化考试说明|2015-09-10|来源：|教研组|无纸化考试的流程。", text(a, R.id.title) + "|"
				+ text(a, R.id.Time_textView) + "|" + text(a, R.id.laiyuan) + "|" + text(a, R.id.Laiyuan_textView)
				+ "|" + text(a, R.id.WebView_zixun));
		// The article body goes to the WebView through loadDataWithBaseURL, and its data must be
		// the stored HTML unchanged.
		assertEquals("<p>考试全程在计算机上完成。</p>",
				shadowOf((android.webkit.WebView) a.findViewById(R.id.zixun_content)).getLastLoadDataWithBaseURL().data);
		final ImageView picture = (ImageView) a.findViewById(R.id.Imagedetails);
		// The picture is downloaded separately and is set only after the texts.
		TestBackend.waitFor(() -> picture.getDrawable() != null);
		// Next and previous fetch the neighbouring articles, so article 2's next is a different
		// article and previous returns to article 2.
		a.findViewById(R.id.downonelinea).performClick();
		TestBackend.waitFor(() -> text(a, R.id.title).equals("初级会计职称备考计划"));
		assertEquals("张明", text(a, R.id.Laiyuan_textView));
		a.findViewById(R.id.uponelinea).performClick();
		TestBackend.waitFor(() -> text(a, R.id.title).equals("电算化无纸化考试说明"));
		Activity_Details unknown = Robolectric.buildActivity(Activity_Details.class,
				new Intent().putExtra("id", 99)).setup().get();
		// Id 99 has no article; the backend's error shows as a toast.
		TestBackend.waitFor(() -> "文章不存在".equals(toast()));
		// 还没有文章：上一条、下一条不做什么
		unknown.findViewById(R.id.uponelinea).performClick();
		unknown.findViewById(R.id.downonelinea).performClick();
		// The load view stays hidden because no article was shown.
		assertEquals(View.GONE, unknown.findViewById(R.id.load).getVisibility());
	}
}
