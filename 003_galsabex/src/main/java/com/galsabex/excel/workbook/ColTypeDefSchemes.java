/*
 * Holds the single accepted column type scheme, AUTO, which is also the default; contains matches
 * only that exact, case-sensitive name.
 */
package com.galsabex.excel.workbook;

import java.util.HashMap;
import java.util.Map;

public enum ColTypeDefSchemes
{
  AUTO;
  
  private static final Map<String,ColTypeDefSchemes> mapByName = new HashMap<String,ColTypeDefSchemes>();

  static {
    for (ColTypeDefSchemes member : ColTypeDefSchemes.values())
      mapByName.put(member.name(), member);
  }

  public static boolean contains(final String name) {
    return mapByName.containsKey(name);
  }
  
  public static ColTypeDefSchemes GetDefault()
  {
  	return AUTO;
  }
}
