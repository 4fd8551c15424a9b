/*
 * Lists accepted column character types; contains matches exact, case-sensitive names through a
 * map built at class load, and VARIABLE is the default.
 */
package com.galsabex.excel.workbook;

import java.util.HashMap;
import java.util.Map;

public enum CharColTypes
{
  FIXED,
  VARIABLE;
  
  private static final Map<String, CharColTypes> mapByName = new HashMap<String, CharColTypes>();

  static {
    for (CharColTypes member : CharColTypes.values())
      mapByName.put(member.name(), member);
  }

  public static boolean contains(final String name) {
    return mapByName.containsKey(name);
  }
  
  public static CharColTypes GetDefault()
  {
  	return VARIABLE;
  }
}
