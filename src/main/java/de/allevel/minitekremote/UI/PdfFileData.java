/*
 * Pairs a file name with an internet URL in two public fields set by the constructor.
 */
package de.allevel.minitekremote.UI;

public class PdfFileData
{

	public PdfFileData(String fileName, String fileInternetUrl)
	{
		this.fileName = fileName;
		this.fileInternetUrl = fileInternetUrl;
	}

	public String fileName;
	public String fileInternetUrl;
}
