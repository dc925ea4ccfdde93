package com.nortevia.client.mod;

import java.util.List;

/**
 * An exam batch with its date and the scores of its courses.
 */
public class ModExamBatch {
	private String code;
	private String name;
	private String date;// 考试日期 yyyy-MM-dd
	private String unitCode;
	/**
	 * This is the code of the batch whose figures fill the cp fields of each score.
	 */
	private String cpCode;// 对比批次代码
	/**
	 * This is null unless filled from outside, so callers check it before iterating.
	 */
	private List<ModExamBatchScore> scores;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public String getCpCode() {
		return cpCode;
	}

	public List<ModExamBatchScore> getScores() {
		return scores;
	}
}
