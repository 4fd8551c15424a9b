// Stand-in for Aspose.Cells' License: no licence ships with this project, so every licence is refused.
package com.aspose.cells;

import java.io.InputStream;

public class License {
	public void setLicense(InputStream licence) {
		throw new IllegalStateException("Aspose.Cells stand-in: no licence is accepted");
	}
}
