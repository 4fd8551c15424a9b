import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class GalsaBex extends Object {

	/**
	 * Signs fromFile with the first private key found in the PKCS12 file certFile and writes the
	 * result to toFile. Returns an empty string on success, otherwise an error text; for a caught
	 * exception that text is its message, which can be null.
	 */
	public static String signPDF(boolean debug, String fromFile, String ownerPwd,
		String toFile, String certFile, String certPwd, String reason, String location,
		String contact, boolean visible, int pageNumber, String imageFile, int xCoord,
		int yCoord, int width, int height){

		PdfReader reader = null;
		FileOutputStream signedOutputStream = null;
		try {
			// Just before we start, display the input parameters for debugging.
			if(debug){
				System.out.println("******************************************************");
				System.out.println("Parameters for GalsaBex.signPdf");
				System.out.println("fromFile = " + fromFile);
				if(ownerPwd.equals("")){
					System.out.println("ownerPwd = *NONE");
				}else{
					System.out.println("ownerPwd = (Supplied)");
				}
				System.out.println("toFile = " + toFile);
				System.out.println("certFile = " + certFile);
				System.out.println("certPwd = (Supplied)");
				System.out.println("reason = " + reason);
				System.out.println("location = " + location);
				System.out.println("contact = " + contact);
				System.out.println("visible = " + visible);
				System.out.println("pageNumber = " + pageNumber);
				System.out.println("imageFile = " + imageFile);
				System.out.println("xCoord = " + xCoord);
				System.out.println("yCoord = " + yCoord);
				System.out.println("width = " + width);
				System.out.println("height = " + height);
			}
			// 1. access the certificate info from the p12 file
			KeyStore ks = KeyStore.getInstance("PKCS12");
			if(ks == null) {
				String errMsg = new String("NULL object returned by KeyStore.getInstance");
				System.out.println(errMsg);
				return errMsg;
			}
			if(debug) System.out.println("Step 1 OK - KeyStore.getInstance");

			try (FileInputStream certStream = new FileInputStream(certFile)) {
				ks.load(certStream, certPwd.toCharArray());
			}
			if(debug) System.out.println("Step 2 OK - new FileInputStream()");

			// we have to loop through the aliases to find the one that is a private key entry
			String alias = new String(" ");
			Enumeration eAliases = ks.aliases();
			while(eAliases.hasMoreElements()) {
				alias = (String)eAliases.nextElement();
				if(alias == null) {
					String errMsg = new String(
						"NULL object returned by ks.aliases().nextElement");
					System.out.println(errMsg);
					return errMsg;
				}
				if (ks.isKeyEntry(alias)) {
					break;
				}else{
					if(debug) System.out.println(
						"alias = " + alias + " is NOT a private key entry");
				}
			}
			// if no alias was found at all, we cannot sign.
			if (alias.equals(" ")){
				String errMsg = new String("No usable alias could be found.");
				System.out.println(errMsg);
				return errMsg;
			}
			if(debug) System.out.println("Step 3 OK - alias selected = " + alias);

			// 2. now actually extract the private key from the cert
			PrivateKey pk = (PrivateKey)ks.getKey(alias, certPwd.toCharArray());
			if(pk == null) {
				String errMsg = new String(
					"NULL object returned by ks.getKey(alias, certPwd.toCharArray())");
				System.out.println(errMsg);
				return errMsg;
			}
			if(debug) System.out.println("Step 4 OK");

			// 3. Build a Certificate chain
			Certificate[] chain = ks.getCertificateChain(alias);
			if(chain == null) {
				String errMsg = new String("NULL object returned by ks.getCertificateChain(alias)");
				System.out.println(errMsg);
				return errMsg;
			}
			if(debug) System.out.println("Step 5 OK");

			// 4. Get an instance of the PdfReader class
			reader = new PdfReader(fromFile, ownerPwd.getBytes());
			if(debug) System.out.println("Step 6 OK");

			// get a count of pages
			int pageCount = reader.getNumberOfPages();
			if(debug) System.out.println("numberOfPages = " + pageCount);

			// get the permissions from the original
			int perm = reader.getPermissions();
			if(debug) System.out.println("perm = " + perm);

			// 5. Get an instance of the output stream and call the static
			// PdfStamper.createSignature to get the PdfStamper.  Then call
			// getSignatureAppearance on the PdfStamper class.
			signedOutputStream = new FileOutputStream(toFile);
			if(debug) System.out.println("Step 7 OK");

			// The '\0' argument keeps the PDF version of the input file. The stamper writes only
			// to signedOutputStream and produces no output until close.
			PdfStamper stp =
				PdfStamper.createSignature(
					reader,
					/* The FileOutputStream object. */
					signedOutputStream,
					'\0'
				);
			if(stp == null) {
				String errMsg = new String(
				"NULL object returned by PdfStamper.createSignature();");
				System.out.println(errMsg);
				return errMsg;
			}
			if(debug) System.out.println("Step 8 OK");

			// 6. Set up the signature appearance
			PdfSignatureAppearance sap = stp.getSignatureAppearance();
			if(sap == null) {
				String errMsg = new String(
				"NULL object returned by stp.getSignatureAppearance();");
				System.out.println(errMsg);
				return errMsg;
			}
			if(debug) System.out.println("Step 10 OK");

			// 7. Set up the signature options
			sap.setCrypto(
				pk /* should be previously obtained from a p12 file */,
				chain /* should be previously obtained from a p12 file */,
				null,
				PdfSignatureAppearance.WINCER_SIGNED);
			if(debug) System.out.println("Step 11 OK");

			sap.setReason(reason);
			if(debug) System.out.println("Step 12 OK");

			sap.setLocation(location);
			if(debug) System.out.println("Step 13 OK");

			sap.setContact(contact);
			if(debug) System.out.println("Step 14 OK");

			if(visible) {
				// if it gets this far, we are doing the visible signature thing.
				if(pageNumber == -1) pageNumber = pageCount;
				if (pageNumber < 1 || pageNumber > pageCount){
					throw new IllegalArgumentException("Invalid page number: " + pageNumber);
				}

				// The size includes page rotation, so width and height match the page as it is
				// viewed.
				Rectangle pSize = reader.getPageSizeWithRotation(pageNumber);
				if(debug) System.out.println("Step 15 OK");
				float pageWidth = pSize.getWidth();
				float pageHeight = pSize.getHeight();
				if(debug){
					System.out.println("pageWidth = " + pageWidth);
					System.out.println("pageHeight = " + pageHeight);
				}

				// calculate signature location coordinates.
				// -1, -2 and -3 select left/right/centre for x and top/bottom/centre for y.
				int x = 0;
				// The x cases give these results for a page width of 612 and a width of 200: -1
				// gives 0, -2 gives 412 and -3 gives 206. Any other value is used as is, measured
				// from the left edge.
				switch(xCoord){
					case -1:
						break;
					case -2:
						// The float page size is truncated to int before the box is placed.
						x = (int)pageWidth - width;
						break;
					case -3:
						x = ((int)pageWidth - width) / 2;
						break;
					default:
						x = xCoord;
						break;
				}
				if(debug) System.out.println("x = " + x);

				int y = 0;
				// The y cases give these results for a page height of 792 and a height of 50: -1
				// gives 742, so the box touches the top edge, -2 gives 0 and -3 gives 371.
				switch(yCoord){
					case -1:
						y = (int)pageHeight - height;
						break;
					case -2:
						y = 0;
						break;
					case -3:
						y = ((int)pageHeight - height) / 2;
						break;
					default:
						// A plain yCoord is measured down from the top edge, while PDF places the
						// box by its lower-left corner from the bottom. For example, page height
						// 792, yCoord 72 and height 50 give y = 792 - 72 - 50 = 670.
						y = (int)pageHeight - yCoord - height;
						break;
				}
				if(debug) System.out.println("y = " + y);

				// The Rectangle is built from the lower-left corner and the
				// upper-right corner given by the coordinates plus width and height.
				sap.setVisibleSignature(
					new Rectangle(x, y, x + width, y + height),
					pageNumber,
					/* null means field will be auto-generated. */
					null);
				if(debug) System.out.println("Step 16 OK");

				// Of course we need something to go in the Rectangle that we just created
				if(!imageFile.equals("")){
					// get the signature layers
					PdfTemplate n2 = sap.getLayer(1);
					if(debug) System.out.println("Step 17 OK");

					// The image is drawn on layer 2 only. The layer 1 object fetched above is
					// replaced by this assignment.
					n2 = sap.getLayer(2);
					if(debug) System.out.println("Step 18 OK");

					Image image = Image.getInstance(imageFile);
					if(debug) System.out.println("Step 19 OK");

					// scale image to fit the signature box
					image.scaleToFit(width, height);
					if(debug) System.out.println("Step 20 OK");

					// position image - corner of the layer
					image.setAbsolutePosition(0, 0);
					if(debug) System.out.println("Step 21 OK");

					// add image to layer
					n2.addImage(image);
					if(debug) System.out.println("Step 22 OK");
				}
			}
			// Closing the stamper computes and writes the signature. All appearance and crypto
			// settings must be made before this call.
			stp.close();
			if(debug) System.out.println("Step 23 OK");

			reader.close();
			if(debug) System.out.println("Step 24 OK");

			return new String("");
		}catch(Exception ex){
			ex.printStackTrace();
			return ex.getMessage();
		}finally{
			// On success the stamper has closed both already; after a failure they are still open.
			if(reader != null) reader.close();
			try { if(signedOutputStream != null) signedOutputStream.close(); } catch(Exception ex){}
		}
	}

	/**
	 * Writes toFile as a copy of fromFile with a red free-text annotation holding note at the given
	 * position. The position rules for page, x and y are the same as in signPDF. Returns an empty
	 * string on success, otherwise the exception message.
	 */
	public static String annotatePDF(
		boolean debug,
		String fromFile,
		String ownerPwd,
		String toFile,
		String note,
		int pageNumber,
		int xCoord,
		int yCoord,
		int width,
		int height
	){

		PdfReader reader = null;
		int numberOfPages;
		FileOutputStream out = null;
		PdfWriter writer;
		PdfStamper stamper;
		PdfAnnotation annotation;
		Color color;

		try {
			// Just before we start, display the input parameters for debugging.
			if(debug){
				System.out.println("******************************************************");
				System.out.println("Parameters for GalsaBex.annotatePdf");
				System.out.println("fromFile = " + fromFile);
				if(ownerPwd.equals("")){
					System.out.println("ownerPwd = *NONE");
				}else{
					System.out.println("ownerPwd = (Supplied)");
				}
				System.out.println("toFile = " + toFile);
				System.out.println("note = " + note);
				System.out.println("pageNumber = " + pageNumber);
				System.out.println("xCoord = " + xCoord);
				System.out.println("yCoord = " + yCoord);
				System.out.println("width = " + width);
				System.out.println("height = " + height);
			}

			reader = new PdfReader(fromFile, ownerPwd.getBytes());
			if(debug) System.out.println("Step 1 OK");

			numberOfPages = reader.getNumberOfPages();
			if(debug) System.out.println("numberOfPages = " + numberOfPages);

			out = new FileOutputStream(toFile);
			if(debug) System.out.println("Step 2 OK");

			// The PdfStamper copies every page of the reader to out
			stamper = new PdfStamper(reader, out);
			if(debug) System.out.println("Step 3 OK");

			writer = stamper.getWriter();
			if(debug) System.out.println("Step 5 OK");

			// A page number of -1 means the last page, as in signPDF.
			if(pageNumber == -1) pageNumber = numberOfPages;
			if (pageNumber < 1 || pageNumber > numberOfPages){
				throw new IllegalArgumentException("Invalid page number: " + pageNumber);
			}
			Rectangle pSize = reader.getPageSizeWithRotation(pageNumber);
			if(debug) System.out.println("Step 6 OK");
			float pageWidth = pSize.getWidth();
			float pageHeight = pSize.getHeight();
			if(debug){
				System.out.println("pageWidth = " + pageWidth);
				System.out.println("pageHeight = " + pageHeight);
			}
			// calculate annotation location coordinates.
			// -1, -2 and -3 select left/right/centre for x and top/bottom/centre for y.
			int x = 0;
			switch(xCoord){
				case -1:
					break;
				case -2:
					x = (int)pageWidth - width;
					break;
				case -3:
					x = ((int)pageWidth - width) / 2;
					break;
				default:
					x = xCoord;
					break;
			}
			if(debug) System.out.println("x = " + x);

			int y = 0;
			switch(yCoord){
				case -1:
					y = (int)pageHeight - height;
					break;
				case -2:
					y = 0;
					break;
				case -3:
					y = ((int)pageHeight - height) / 2;
					break;
				default:
					// This converts the top-based yCoord to a bottom-based PDF coordinate, with
					// the same arithmetic as in signPDF.
					y = (int)pageHeight - yCoord - height;
					break;
			}
			if(debug) System.out.println("y = " + y);

			PdfContentByte t = new PdfContentByte(writer);
			if(debug) System.out.println("Step 7 OK");

			// set up a color object for below
			color = new Color(255, 0, 0);
			t.setColorFill(color);
			if(debug) System.out.println("Step 8 OK");

			annotation = PdfAnnotation.createFreeText(writer, new Rectangle(
				x, y, x + width, y + height), note, t);

			if(debug) System.out.println("Step 9 OK");
			stamper.addAnnotation(annotation, pageNumber);
			if(debug) System.out.println("Step 10 OK");

			stamper.close();

			return new String("");
		}catch(Exception ex){
			ex.printStackTrace();
			return ex.getMessage();
		}finally{
			// On success the stamper has closed both already; after a failure they are still open.
			if(reader != null) reader.close();
			try { if(out != null) out.close(); } catch(Exception ex){}
		}
	}
}
