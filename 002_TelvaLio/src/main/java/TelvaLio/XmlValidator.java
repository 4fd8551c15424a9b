/*
 * Command-line check of an XML file against a W3C XML Schema, with the XML path as the first
 * argument and the XSD path as the second. It compiles the schema into a validator, validates the
 * file and prints the result. Exit codes: 1 for a missing argument, 2 for an unreachable schema, 3
 * for an invalid document and 4 for other validation errors; a malformed schema throws instead.
 */
package TelvaLio;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXParseException;

public class XmlValidator {
  public static void main(String args[]) throws Throwable {
    String XMLpath = null;
    String XSDpath = null;
    SchemaFactory schemaFactory = null;
    Schema sch = null;
    Validator validator = null;
    StreamSource schema = null;
    StreamSource source = null;

    // reading arguments
    try {
      // With no arguments this raises ArrayIndexOutOfBoundsException, which is caught to exit with
      // status 1.
      XMLpath = args[0];
    } catch (Exception e) {
      System.out.println("Required first argument XML path not passed");
      System.exit(1);
    }

    try {
      XSDpath = args[1];
    } catch (Exception e) {
      System.out.println("Required second argument XSD path not passed");
      System.exit(1);
    }

    // reading schema xsd, parsing and constructing validator
    try {
      schemaFactory = SchemaFactory
            .newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
      schema = new StreamSource(XSDpath);
      sch = schemaFactory.newSchema(schema);
      validator = sch.newValidator();
    } catch (org.xml.sax.SAXParseException s) {
      // A column number of -1 means the parser gave no position in the schema text, so this case
      // is reported as an unreadable file rather than a malformed one.
      if (s.getColumnNumber() > -1) {
        System.out.println(XSDpath + " schema not properly constructed at line " + s.getLineNumber() + ", column " + s.getColumnNumber());
        // Keeps the text starting two characters after the first colon, so "cvc-x: bad" prints
        // "bad". A colon at index 0, or no colon at all, prints the whole message.
        if(s.getMessage().indexOf(":") > 0) {
          System.out.println(s.getMessage().substring(s.getMessage().indexOf(":") + 2));
        }
        else {
          System.out.println(s.getMessage());
        }
        throw new Exception("XSD schema not properly constructed");
      } else {
        System.out.println(XSDpath + " not found or not accessible");
        System.exit(2);
      }
    }

    // validating xml
    source = new StreamSource(XMLpath);
    try {
      validator.validate(source);
      System.out.println(XMLpath + " successfully validated");
    } catch (org.xml.sax.SAXParseException s) {
      System.out.println(XMLpath + " failed schema validation at " + "line " + s.getLineNumber() + ", column " + s.getColumnNumber());
      if(s.getMessage().indexOf(":") > 0) {
        System.out.println(s.getMessage().substring(s.getMessage().indexOf(":") + 2));
      }
      else {
        System.out.println(s.getMessage());
      }
      System.exit(3);
    } catch (Exception e) {
      System.out.println("XML file " + XMLpath + " not found");
      System.exit(4);
    }
  }
}
