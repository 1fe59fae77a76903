/*
 * Exam question passed in a Bundle between answering screens, with its options held as a nested
 * serializable list; the class has getters only, so its fields can change only through
 * deserialization or field-level population, never through a setter.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

/**
 * 试题（在答题界面之间作为 Bundle 参数传递）
 */
public class QuestionsEntivity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;// 试题ID
	private String pointName;// 考点名称
	private String qstContent;// 题干
	private int qstType;// 题型：1 单选，2 多选，3 判断
	private int subjectId;// 专业ID
	private int pointId;// 考点ID
	private String isAsr;// 正确答案
	private List<OptionEntity> listOptions;// 选项

	public int getId() {
		return id;
	}

	public String getPointName() {
		return pointName;
	}

	public String getQstContent() {
		return qstContent;
	}

	public int getQstType() {
		return qstType;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public int getPointId() {
		return pointId;
	}

	public String getIsAsr() {
		return isAsr;
	}

	public List<OptionEntity> getListOptions() {
		return listOptions;
	}

	/**
	 * 试题的一个选项
	 */
	public static class OptionEntity implements Serializable {
		/**
		 * The nested option must itself be Serializable, or putting a question into a Bundle fails
		 * at runtime; OptionEntity is static, so it holds no reference to an outer instance.
		 */
		private static final long serialVersionUID = 1L;
		private String optOrder;// 选项序号，如 A
		private String optContent;// 选项内容（HTML）

		public String getOptOrder() {
			return optOrder;
		}

		public String getOptContent() {
			return optContent;
		}
	}
}
