/*
 * Stores local variables by name for one runtime. Reading a name creates it with value "??" if
 * absent and signs up the calling action. The typed getters convert the string value. setLocalVar
 * replaces the value and, when the text changes, runs handleEvent for each signed-up action on its
 * own new thread.
 */
package com.rennovio.aga;

import java.util.HashMap;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LocalVars
{
	private static final Logger logger = LogManager.getLogger(LocalVars.class);

	private HashMap lv_db = new HashMap(5);
	private AGARuntime agaapplet;

	
	public LocalVars(AGARuntime applet)
	{
		this.agaapplet = applet;
	}

	public String getLocalVar(String name, Action action)
	{	
		LocalVar lv;
		// Check if local var name points to an entry
		if (!lv_db.containsKey(name))
		{
			lv = new LocalVar(name);
			lv_db.put(name, lv);
		}
		else
		{
			lv = (LocalVar)lv_db.get(name);
		}
		if (action != null) 
		{
			if (!lv.signups.contains(action)) 
			{
				lv.signups.add(action);
			}
		}
		// Return the value
		return lv.value;
		
	}

	public String getLocalStringVar(String name, Action action)
	{
		return getLocalVar(name, action);
	}

	public double getLocalFloatVar(String name, Action action) throws NumberFormatException
	{
		String ans;
		ans = getLocalVar(name, action);
		// An unset variable reads as 0, so "??" gives 0.0.
		if (ans.equals("??") == true)
			ans = "0";
		return Double.parseDouble(ans);
	}

	public int getLocalIntegerVar(String name, Action action) throws NumberFormatException
	{
		String ans;
		ans = getLocalVar(name, action);
		if (ans.equals("??") == true)
			ans = "0";
		return Math.round(Float.parseFloat(ans));
	}

	public boolean getLocalBooleanVar(String name, Action action)
	{
		String ans;
		ans = getLocalVar(name, action);
		// A numeric parse comes first, so "0" gives false and "2.5" gives true.
		try
		{
			if (Double.parseDouble(ans) == 0.0)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch (NumberFormatException e)
		{
		}

		// Non-numeric text gives false for "??", an empty string, "false" in any case or the
		// runtime's false_string. Any other text, such as "on", gives true.
		if ((ans.equals("??") == true) || (ans.equals(""))
				|| (ans.compareToIgnoreCase(Boolean.FALSE.toString()) == 0) ||
				(ans.compareToIgnoreCase(agaapplet.false_string) == 0))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public void setLocalVar(String name, final Object value)
	{
		// A variable created here has no signups yet, so nobody is notified.
		if ((value != null) && (!lv_db.containsKey(name)))
		{

			LocalVar lv = new LocalVar(name);
			lv.value = value.toString();
			lv_db.put(name, lv);
		}
		else 
		{
			//Update it
			LocalVar lv = (LocalVar)lv_db.get(name);
			String old_value = lv.value;
			
			String new_value = value.toString();
			lv.value = new_value;
			// The exact string comparison means actions are notified only when the text actually
			// changes. Each change starts one unjoined thread per signed-up action.
			if (old_value.compareTo(new_value) != 0)
			{
				try
				{
					LocalVar class_LocalVar 	= lv;
					for (final Action cov_action : (Vector<Action>) class_LocalVar.signups)
					{
						Thread t = new Thread(new Runnable() {
					     
					    	@Override
							public void run() {
								if (Thread.currentThread().isInterrupted())
								{
									return;
								}
								cov_action.handleEvent(null );
							}
					     });
					    t.start();
					}
				}
				catch(NullPointerException n)
				{
					logger.error("AGA Exception: Null Pointer Exception in  handle event");
				}
			}
		}
	}
}
