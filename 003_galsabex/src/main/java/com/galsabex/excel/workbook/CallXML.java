package com.galsabex.excel.workbook;

import com.galsabex.excel.workbook.xml.element.GalsabexElement;
import com.galsabex.excel.workbook.xml.element.GalsabexXMLException;
import com.galsabex.excel.workbook.xml.element.FilepathElement;
import com.galsabex.excel.workbook.xml.element.RequestElement;

import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

class CallXML
{
  /*
   * This class is derived from the function call part of the request XML only.
   * We gather these as the prerequisites for our functions to be called upon.
   * 
	 * Value returns from this class are:
	 *  the target file path
	 *  list of requests (each with its id) with their handlers
	 *  the target workbook
	 *	An exception is thrown if an invalid function or an already seen id is found
  */

	public static final String DefaultProtectionPassword = "Not Known";

	public static final String RootElementName = "Galsabex";

	public static final String FilePathElementName = "Filepath";

	public static final String RequestElementName = "Request";

	public static final String RequestPurposeAttributeName = "Purpose";
	public static final String RequestIdAttributeName = "id";

  private final String targetFilePath;
  private ArrayList<FunctionRequest> requests = new ArrayList<FunctionRequest>();
	private final com.aspose.cells.Workbook targetWorkbook;
	private Boolean targetWorkbookToBeOverwritten=false;


	public String getFilePath()
	{
		return (this.targetFilePath);
	}
  
  
	public ArrayList<FunctionRequest> getRequests() 
	{
	  return (this.requests);
	}

	public com.aspose.cells.Workbook getTargetWorkbook()
	{
		return this.targetWorkbook;
	}
	
  CallXML(final String callXML) throws GalsabexException, IOException, GeneralSecurityException
  {
  	//Ensure that we have some XML passed in...
		if ((callXML == null) || (callXML.equals(""))) {
		  throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(), "No XML was supplied", "", ""); 
		}

		//Build the JDOM Document and prepare for searching through it
    try
    {
	    //Build the XML Document so that we can search through it...
			Document functionDoc;
			try {
				final SAXBuilder builder = new SAXBuilder();
				//external entities are not resolved
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				functionDoc = builder.build(new StringReader(callXML));
			} catch (JDOMException e) {
				throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(), e.getMessage(), "", "");
			} catch (IOException e) {
				throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(), e.getMessage(), "", "");
			}

      //Parse the Galsabex element
      GalsabexElement galsabexElement= new GalsabexElement(functionDoc.getRootElement()); 
      galsabexElement.parseElement();
      
      
      //get the file path for the workbook that we are going to open
      FilepathElement filePathElement=galsabexElement.getFilepathElement();
      targetFilePath=filePathElement.getFilepath();
      
      //get the requests from the function call
			ArrayList<RequestElement> requestElements = galsabexElement.getRequestElements();
			
	    // Now we have to process all of the requests to check that the ids are unique
			// and that each Purpose has a valid handler, otherwise the whole call is rejected.
			// We also need to know whether the target workbook will be overwritten
			ArrayList requestIDs = new ArrayList();
			for (int i=0;i < requestElements.size(); i++)
			{
        RequestElement requestElement = requestElements.get(i);
        
				String requestIDAttributeValue = requestElement.getId();
        String requestPurposeAttributeValue = requestElement.getPurpose();
        
        //Ensure that request ids are unique within this request
        if (requestIDs.contains(requestIDAttributeValue)) {
          throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(), "More than one Request element has an id attribute value of '" + requestIDAttributeValue + "'", "", "");
        }
        requestIDs.add(requestIDAttributeValue);

        //get the requested method class from its name and ensure that it has a RequestHandler as its super class...
        try
        {
          // valueOf throws IllegalArgumentException for an unknown Purpose, which is reported as
          // PURPOSE_NOT_SUPPORTED. A null Purpose throws NullPointerException and falls to the
          // generic catch.
          RequestPurposes requestPurpose = RequestPurposes.valueOf(requestPurposeAttributeValue);
          Class handlerClass = requestPurpose.getHandler();
          // Only direct subclasses of RequestHandler are accepted. A handler that subclasses
          // another handler would be rejected.
          if (handlerClass.getSuperclass() == RequestHandler.class)
          {
          	//instantiate a new instance of this class...
          	RequestHandler handler = (RequestHandler)handlerClass.newInstance();
          
		        //The request has been instantiated, now we need to check to see if any call to this instance of Galsabex
		        //is going to overwrite the workbook and we only want to do this once.
		        if (!this.targetWorkbookToBeOverwritten) {
		        	this.targetWorkbookToBeOverwritten=handler.doesRequestOverwriteTargetWorkbook();
		        }
          
          	//Now we have verified that we are all set to go with this request, get it instantiated and store it...
          	requests.add(new FunctionRequest(requestElement, handler));
          } else {
          //throw an exception stating that the Purpose handler class is not what is supported...
            throw new GalsabexException(FunctionReturns.PURPOSE_NOT_SUPPORTED.ordinal(), "The handler class defined for Purpose '" + requestPurposeAttributeValue + "' is not of the expected type ''" + RequestHandler.class.getName() + "'", requestIDAttributeValue, "");
          }
        } catch (java.lang.IllegalArgumentException e) {
		      //throw an exception stating that the method is unknown, ie not found via a IllegalArgumentException
		      throw new GalsabexException(FunctionReturns.PURPOSE_NOT_SUPPORTED.ordinal(), requestPurposeAttributeValue, requestIDAttributeValue, "");
			  } catch (GalsabexException e){
		      throw e;
			  } catch (Exception e){
		      //throw an exception stating that the handler could not be instantiated
		      throw new GalsabexException(FunctionReturns.UNEXPECTED_EXCEPTION_CAUGHT.ordinal(), requestPurposeAttributeValue, requestIDAttributeValue, "The handler class defined for Purpose '" + requestPurposeAttributeValue + "' did not instantiate");
			  } 
      }
      // The workbook is opened only after every request has been validated, so a bad request fails
      // before any file is touched.
      this.targetWorkbook=WorkbookFactory.GetWorkbook(this.targetFilePath, !this.isTargetWorkbookToBeOverwritten(), filePathElement.getOpenPassword());
    } catch (GalsabexXMLException cxe) {
      throw new GalsabexException(FunctionReturns.INVALID_CALL_XML.ordinal(), cxe.getMessage(), "", ""); 
    } catch (GalsabexException ce) {
    	throw ce;
    }
  }
  
  public final boolean isTargetWorkbookToBeOverwritten() {
    return (targetWorkbookToBeOverwritten == null) ? false : targetWorkbookToBeOverwritten;
  }
}
