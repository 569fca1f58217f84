/*
 * Simple XML root mapping that reads a paragraphs element list into FitbrainsScienceParagraph
 * objects, returned unchanged by toList.
 */
package com.ixrovex.android.rennerix.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class FitbrainsScienceRoot
{
	@ElementList
	private List<FitbrainsScienceParagraph> paragraphs;
	
	public List<FitbrainsScienceParagraph> toList()
	{
		return paragraphs;
	}
}
