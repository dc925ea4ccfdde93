package com.nortevia.client.mod;

/**
 * A row of unit score data.
 */
public class ModListData {
	private String code;
	private String name;
	private int unitType;// 单位类型, 见 ScoreUtil.getScoreTypeName
	/**
	 * The score is null unless set; the int and boolean fields default to 0 and false instead.
	 */
	private ModExamBatchScore score;
	/**
	 * Unlike the two flags below, which use 1 for available, this state uses 2.
	 */
	private int report;// 报告状态, 2 可下载
	private int teachResearch;// 教学分析 1 可用
	private int steplineAnalysis;// 出生折线分析 1 可用
	private boolean care;// 是否已关注

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getUnitType() {
		return unitType;
	}

	public ModExamBatchScore getScore() {
		return score;
	}

	public int getReport() {
		return report;
	}

	public int getTeachResearch() {
		return teachResearch;
	}

	public int getSteplineAnalysis() {
		return steplineAnalysis;
	}

	public boolean isCare() {
		return care;
	}
}
