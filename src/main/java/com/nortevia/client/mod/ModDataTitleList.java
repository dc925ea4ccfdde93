package com.nortevia.client.mod;

/**
 * A breadcrumb entry of the unit title list: unit code and name.
 */
public class ModDataTitleList {
	private String unitCode;
	private String unitName;

	public ModDataTitleList(String unitCode, String unitName) {
		this.unitCode = unitCode;
		this.unitName = unitName;
	}

	/**
	 * Only the code has a getter; the name is stored but never read here.
	 */
	public String getUnitCode() {
		return unitCode;
	}
}
