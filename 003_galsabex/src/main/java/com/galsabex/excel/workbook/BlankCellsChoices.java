/*
 * Lists the accepted blank-cell options; contains matches exact, case-sensitive member names
 * through a map built once at class load.
 */
package com.galsabex.excel.workbook;

import java.util.HashMap;
import java.util.Map;

public enum BlankCellsChoices
{
  NULL,
  BLANKZERO;
  
  private static final Map<String, BlankCellsChoices> mapByName = new HashMap<String, BlankCellsChoices>();

  static {
    for (BlankCellsChoices member : BlankCellsChoices.values())
      mapByName.put(member.name(), member);
  }

  public static boolean contains(final String name) {
    return mapByName.containsKey(name);
  }
}
