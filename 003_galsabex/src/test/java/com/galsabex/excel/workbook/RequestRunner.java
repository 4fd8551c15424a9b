package com.galsabex.excel.workbook;

import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** Runs calls behind the licence check, and makes the workbooks they work on. */
final class RequestRunner {

	/** The feedback Workbook.doFunction gives for the call, run as it runs it after its licence lines. */
	static String run(String callXml) {
		try {
			CallXML call = new CallXML(callXml);
			RequestResponses responses = new RequestResponses();
			// Requests run in order on one target workbook; the first one that throws ends the
			// loop.
			for (FunctionRequest request : call.getRequests())
				responses.add(request.doRequest(call.getTargetWorkbook(), call.getFilePath()));
			// Saving comes only after every request has succeeded, so a failure leaves the file as
			// it was.
			if (call.isTargetWorkbookToBeOverwritten())
				call.getTargetWorkbook().save(call.getFilePath());
			// Return codes are FunctionReturns ordinals, so reordering that enum changes the
			// numbers the tests assert, such as 0 for OK.
			return new FunctionReturn(FunctionReturns.OK.ordinal(), "", "", "", responses).toString();
		} catch (GalsabexXMLException e) {
			return new FunctionReturn(FunctionReturns.INVALID_CALL_XML.ordinal(), e.getMessage(), "", "").toString();
		} catch (GalsabexException e) {
			// The exception carries its own code, return data and the id of the failed request.
			return new FunctionReturn(e.getReturnCode(), e.getReturnData(), e.getRequestID(), e.toString()).toString();
		} catch (Exception e) {
			return new FunctionReturn(FunctionReturns.UNEXPECTED_EXCEPTION_CAUGHT.ordinal(), "", "", e.toString()).toString();
		}
	}

	/** The call XML for these requests on the workbook at path. */
	static String call(String path, String requests) {
		// Path and requests go in as they are, so any XML special characters in them must already
		// be escaped.
		return "<Galsabex><Filepath>" + path + "</Filepath>" + requests + "</Galsabex>";
	}

	/** A workbook (.xls when xls, else .xlsx) with sheets Sheet1, Sheet2 ... holding the given rows; a null value leaves its cell out. */
	static org.apache.poi.ss.usermodel.Workbook book(boolean xls, Object[][]... sheets) {
		org.apache.poi.ss.usermodel.Workbook workbook = xls ? new HSSFWorkbook() : new XSSFWorkbook();
		for (int s = 0; s < sheets.length; s++) {
			Sheet sheet = workbook.createSheet("Sheet" + (s + 1));
			for (int r = 0; r < sheets[s].length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < sheets[s][r].length; c++)
					if (sheets[s][r][c] instanceof Number)
						row.createCell(c).setCellValue(((Number) sheets[s][r][c]).doubleValue());
					else if (sheets[s][r][c] != null)
						row.createCell(c).setCellValue(sheets[s][r][c].toString());
			}
		}
		return workbook;
	}

	/** Saves the workbook as name in dir (.xls or .xlsx as it was made) and returns the file's path. */
	static String save(org.apache.poi.ss.usermodel.Workbook workbook, Path dir, String name) throws Exception {
		File file = dir.resolve(name + (workbook instanceof HSSFWorkbook ? ".xls" : ".xlsx")).toFile();
		try (OutputStream out = new FileOutputStream(file)) {
			workbook.write(out);
		}
		return file.getPath();
	}

	/**
	 * Reads either format, judged from the file's content; the stream closes once the workbook is
	 * loaded.
	 */
	static org.apache.poi.ss.usermodel.Workbook open(String path) throws Exception {
		try (InputStream in = new FileInputStream(path)) {
			return org.apache.poi.ss.usermodel.WorkbookFactory.create(in);
		}
	}
}
