/*
 * Default text style values, with one shared default instance.
 */
package com.tencent.hy.module.hummer;

public final class TextStyle
{
	public static TextStyle defaultStyle = new TextStyle();
	public String fontName;
	public int color = 16777215;
	public int size = 9;
	public int bold = 1;
	public int italic = 0;
	public int reserved;
	{
		// The instance initializer sets the default font name for every new style.
		this.fontName = "宋体";
	}
}
