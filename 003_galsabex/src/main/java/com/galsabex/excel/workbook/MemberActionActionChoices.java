/*
 * Lists the accepted member actions, ADD and REPLACE.
 */
package com.galsabex.excel.workbook;

import java.util.HashMap;
import java.util.Map;

public enum MemberActionActionChoices
{
	ADD,
	REPLACE;

	
	private static final Map<String, MemberActionActionChoices> mapByName = 	new HashMap<String, MemberActionActionChoices>();
	static
	{
		for (MemberActionActionChoices member: MemberActionActionChoices.values())
		{
			mapByName.put(member.name(), member);
		}
	}

	
	/**
	 * Matching is exact and case-sensitive against the constant names, so "ADD" passes but "add"
	 * does not.
	 */
	public static boolean contains(String name)
	{
		return mapByName.containsKey(name);
	}
}
