/*
 * Lists the accepted member mapping choices, SAMEMBR and WORKSHEET.
 */
package com.galsabex.excel.workbook;

import java.util.HashMap;
import java.util.Map;

public enum MemberActionMappingChoices
{
	SAMEMBR,
	WORKSHEET;

	
	private static final Map<String, MemberActionMappingChoices> mapByName = 	new HashMap<String, MemberActionMappingChoices>();
	static
	{
		for (MemberActionMappingChoices member: MemberActionMappingChoices.values())
		{
			mapByName.put(member.name(), member);
		}
	}

	
	/**
	 * Matching is exact and case-sensitive against the constant names, so "WORKSHEET" passes but
	 * "Worksheet" does not.
	 */
	public static boolean contains(String name)
	{
		return mapByName.containsKey(name);
	}
}
