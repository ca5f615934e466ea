/*
 * Pairs a preference name with a boolean value in two public, mutable fields.
 */
package de.allevel.minitekremote.utils;

public class BooleanPreference
{
	public String name;
	public boolean value;
	
	public BooleanPreference(String name, boolean b)
	{
		this.name = name;
		this.value = b;
	}
}
