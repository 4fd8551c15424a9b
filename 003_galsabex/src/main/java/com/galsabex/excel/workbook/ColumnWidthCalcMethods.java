/*
 * Width choices for appended rows; ExistingDataWidth is the default.
 */
package com.galsabex.excel.workbook;

public enum ColumnWidthCalcMethods
{
  ExistingDataWidth,
  NewDataWidth;
  
  public static ColumnWidthCalcMethods GetDefault()
  {
  	return ExistingDataWidth;
  }
}
