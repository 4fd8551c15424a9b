// Stand-in for Aspose.Cells' DateTime: the date and time a cell holds.
package com.aspose.cells;

import java.time.LocalDateTime;

public class DateTime {
	private final LocalDateTime value;

	DateTime(LocalDateTime value) {
		this.value = value;
	}

	public int getYear() {
		return value.getYear();
	}

	/** 1 for January. */
	public int getMonth() {
		return value.getMonthValue();
	}

	public int getDay() {
		return value.getDayOfMonth();
	}

	public int getHour() {
		return value.getHour();
	}

	public int getMinute() {
		return value.getMinute();
	}

	public int getSecond() {
		return value.getSecond();
	}
}
