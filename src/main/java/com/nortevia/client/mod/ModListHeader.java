/*
 * Holder for a batch code and name together with its lists of course and unit entries, each with a
 * getter and setter. The lists are stored as passed, not copied, and stay null until set. toString
 * prints all four fields and uses each list's own toString for the entries, which makes a parsed
 * header readable in logs.
 */
package com.nortevia.client.mod;

import java.util.List;

public class ModListHeader {
	private String batchCode;
	private String batchName;
	private List<ModListHeaderCourse> courses;
	private List<ModListHeaderUnit> units;

	public ModListHeader() {
		super();
	}

	public String getBatchCode() {
		return batchCode;
	}

	public void setBatchCode(String batchCode) {
		this.batchCode = batchCode;
	}

	public String getBatchName() {
		return batchName;
	}

	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}


	public List<ModListHeaderCourse> getCourses() {
		return courses;
	}

	public void setCourses(List<ModListHeaderCourse> courses) {
		this.courses = courses;
	}

	public List<ModListHeaderUnit> getUnits() {
		return units;
	}

	public void setUnits(List<ModListHeaderUnit> units) {
		this.units = units;
	}

	@Override
	public String toString() {
		return "ModListHeader{" +
				"batchCode='" + batchCode + '\'' +
				", batchName='" + batchName + '\'' +
				", courses=" + courses +
				", units=" + units +
				'}';
	}
}
