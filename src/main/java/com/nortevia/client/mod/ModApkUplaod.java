/*
 * Plain holder for a status code, a message and a file's path, name and version, with a getter and
 * setter for each. The strings start empty rather than null and the status starts at zero;
 * FilePath is also public, so it can be set without its setter.
 */
package com.nortevia.client.mod;

public class ModApkUplaod {
	private int Statue = 0;
	private String Message = "";
	public String FilePath = "";// file path
	private String FileName = "";// 文件名字
	private String Version = "";// 版本号


	public int getStatue() {
		return Statue;
	}

	public String getMessage() {
		return Message;
	}

	public String getFilePath() {
		return FilePath;
	}

	public String getFileName() {
		return FileName;
	}

	public String getVersion() {
		return Version;
	}



	public void setStatue(int statue) {
		Statue = statue;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public void setVersion(String version) {
		Version = version;
	}

}
