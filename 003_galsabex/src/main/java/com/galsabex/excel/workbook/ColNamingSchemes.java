/*
 * Lists accepted column naming schemes; contains matches exact, case-sensitive names through a map
 * built at class load, and AUTO is the default.
 */
package com.galsabex.excel.workbook;

import java.util.HashMap;
import java.util.Map;

public enum ColNamingSchemes
{
  AUTO,
  HEADER;
  
  private static final Map<String,ColNamingSchemes> mapByName = new HashMap<String,ColNamingSchemes>();

  static {
    for (ColNamingSchemes member : ColNamingSchemes.values())
      mapByName.put(member.name(), member);
  }

  public static boolean contains(final String name) {
    return mapByName.containsKey(name);
  }
  
  public static ColNamingSchemes GetDefault()
  {
  	return AUTO;
  }
}
