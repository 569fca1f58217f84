package com.ixrovex.android.rennerix.models;

import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.events.Event;
import com.ixrovex.android.rennerix.events.EventDispatcher;
import com.ixrovex.android.rennerix.utilities.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Model class that saves all the medical conditions of a user and notifies whenever a changed selection is committed.
 * 
 */
public class MedicalConditions extends EventDispatcher
{

	/**
	 * Committed selection, as condition value strings from the resource array.
	 */
	private List<String> selectedValues;
	/**
	 * Pending selection edited by setChecked; it only reaches selectedValues through
	 * commitChanges.
	 */
	private List<String> changedValues;
	/**
	 * valueList and labelList are parallel; index i of one matches index i of the other.
	 */
	private List<String> valueList;
	private List<String> labelList;

	/**
	 * Returns an array with all possible medical conditions values from resources.
	 * 
	 * @return an array with the values of all medical conditions.
	 */
	public static String[] getAllValues()
	{
		return RennerixApp.getContext().getResources().getStringArray(R.array.condition_values);
	}

	/**
	 * Returns an array with all possible medical conditions labels from resources.
	 * 
	 * @return an array with the labels of all medical conditions.
	 */
	public static String[] getAllLabels()
	{
		return RennerixApp.getContext().getResources().getStringArray(R.array.condition_labels);
	}

	/**
	 * Returns a list of strings for the label values of the user selected medical conditions
	 */
	private List<String> getSelectedLabels()
	{
		// Labels come out in resource order, not in selection order; selected values missing from
		// the resources are dropped.
		List<String> selectedLabels = new ArrayList<String>(selectedValues.size());

		int i = 0;
		for (String value : valueList)
		{
			if (selectedValues.contains(value))
				selectedLabels.add(labelList.get(i));

			i++;
		}

		return selectedLabels;
	}

	/**
	 * Parses a string of pipe separated medical conditions and instantiates a new object based on those conditions.
	 * 
	 * @param conditions are the selected medical conditions for a user. They are pipe separated.
	 */
	public MedicalConditions(String conditions)
	{
		initLists(conditions);
	}

	/**
	 * Joins the medical conditions of a JSONArray and instantiates a new object based on those conditions.
	 * 
	 * @param conditions are the selected medical conditions for a user as a JSONArray.
	 */
	public MedicalConditions(JSONArray conditions)
	{
		// A JSONException stops the loop early; conditions read so far are kept and the rest
		// dropped.
		StringBuilder conditionsBuilder = new StringBuilder();
		try
		{
			for (int i = 0; i < conditions.length(); i++)
			{
				conditionsBuilder.append(conditions.getString(i));
				if (i < conditions.length() - 1)
					conditionsBuilder.append("|");
			}
		} catch (JSONException e)
		{
		}
		
		initLists(conditionsBuilder.toString());		
	}
	
	private void initLists(String conditionsString)
	{
		// Splitting an empty string yields one empty element, which the check below removes.
		if (conditionsString != null)
			selectedValues = new ArrayList<String>(Arrays.asList(conditionsString.split("\\|")));
		else
			selectedValues = new ArrayList<String>();
		
		// remove drops only the first "", so input like "a||b" still keeps one empty entry.
		if (selectedValues.contains(""))
			selectedValues.remove("");
		
		// Pending changes start as a copy, so edits stay apart from the committed list.
		changedValues = new ArrayList<String>(selectedValues);
		valueList = Arrays.asList(getAllValues());
		labelList = Arrays.asList(getAllLabels());		
	}

	/**
	 * Returns a list of the user selected conditions
	 * 
	 * @return a list of strings for the value names of the selected conditions
	 */
	public List<String> toStringList()
	{
		return new ArrayList<String>(selectedValues);
	}

	/**
	 * Returns a string of the user selected conditions, pipe separated
	 * 
	 * @return a pipe separated string for the value names of the selected conditions
	 */
	public String toPipeDelimitedString()
	{
		return Utilities.arrayToDelimitedString(selectedValues.toArray(), "|");
	}

	/**
	 * Returns a string of the user selected conditions, comma separated
	 * 
	 * @return a comma separated string for the label names of the selected conditions
	 */
	public String toCommaDelimitedLabelString()
	{
		return Utilities.arrayToDelimitedString(getSelectedLabels().toArray(), ", ");
	}

	/**
	 * Returns which of all medical conditions are selected
	 * 
	 * @return a boolean[] that contains what conditions are selected, in the order of the condition values from resources
	 */
	public boolean[] getSelectedIndices()
	{
		// One flag for each resource value, in resource order.
		boolean[] selectedIndices = new boolean[valueList.size()];

		int i = 0;
		for (String value : valueList)
		{
			if (i < selectedIndices.length)
			{
				selectedIndices[i] = selectedValues.contains(value);
				i++;
			} else
				break;
		}
		return selectedIndices;
	}

	/**
	 * Sets a value to be selected or unselected in the pending changes
	 */
	public void setChecked(int index, boolean isChecked)
	{

		// index is a position in the resource value array; out of range throws
		// IndexOutOfBoundsException.
		String whichValue = valueList.get(index);

		if (isChecked)
		{

			// The contains checks keep changedValues free of duplicates.
			if (!changedValues.contains(whichValue))
				changedValues.add(valueList.get(index));
		}

		else if (!isChecked)
		{
			if (changedValues.contains(whichValue))
				changedValues.remove(valueList.get(index));
		}

	}

	/**
	 * Commits the user's changes in the selection list of medical conditions
	 */
	public void commitChanges()
	{
		// Replaced with a copy so later setChecked calls don't change the committed list; the
		// event fires even if nothing changed.
		selectedValues = new ArrayList<String>(changedValues);
		
		fireSelectionChangedEvent();
	}

	/**
	 * Discard the user's changes in the selection list of medical conditions
	 */
	public void discardChanges()
	{
		changedValues = new ArrayList<String>(selectedValues);
	}

	/** Event fired whenever the selection of medical conditions changes */
	private void fireSelectionChangedEvent()
	{
		SelectionChangedEvent event = new SelectionChangedEvent(SelectionChangedEvent.SELECTION_CHANGED_EVENT);
		dispatchEvent(event);
	}

	/** Event that is fired whenever changes to the medical condition selection list are committed */
	public static class SelectionChangedEvent extends Event
	{
		public static final String SELECTION_CHANGED_EVENT = "selectionChangedEvent";

		public SelectionChangedEvent(String type)
		{
			super(type);
		}
	}
} // END MedicalConditions class
