package com.nortevia.client.mod;

/**
 * A score with its rank, and the score and rank of the compared batch (scores in hundredths).
 */
public class ModExamBatchScore {
	private String name;// 科目名称
	private int score;// 得分
	private int point;// 满分
	private int pos;// 排名
	private int cpScore;// 对比批次得分
	private int cpPoint;// 对比批次满分
	/**
	 * Int fields default to 0 when absent, which is the same value used here for no comparison
	 * rank.
	 */
	private int cpPos;// 对比批次排名, 0 表示没有

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}

	public int getPoint() {
		return point;
	}

	public int getPos() {
		return pos;
	}

	public int getCpScore() {
		return cpScore;
	}

	public int getCpPoint() {
		return cpPoint;
	}

	public int getCpPos() {
		return cpPos;
	}
}
