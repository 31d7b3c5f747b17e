/*
 * Kinds a TextElement can hold; none renders as an empty string.
 */
package com.tencent.hy.module.hummer;

public enum TextType
{
	none,
	word,
	link,
	tip;
}
