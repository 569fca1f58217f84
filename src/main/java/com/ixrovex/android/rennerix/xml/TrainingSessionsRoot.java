/*
 * Simple XML root mapping that reads a trainingSessions element list into TrainingSession objects
 * and returns that list unchanged from toList.
 */
package com.ixrovex.android.rennerix.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class TrainingSessionsRoot
{
	@ElementList
	private List<TrainingSession> trainingSessions;

	public TrainingSessionsRoot()
	{
	}
	
	public List<TrainingSession> toList()
	{
		return trainingSessions;
	}
}
