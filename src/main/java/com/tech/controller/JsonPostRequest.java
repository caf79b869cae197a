/*
 * Posts form-encoded requests to the API address in APIConstant.URL1 and turns the reply into a
 * string. Each sendJson overload puts the JSON text under the field json and a function name under
 * functionName. It hands these pairs to the three-argument doPost with a new DefaultHttpClient,
 * reads the returned stream with inputSteamToString, then shuts down that client's connection
 * manager. doPost returns a body stream only for status 200 and returns null for any other status
 * or a failed request, so callers must check for null before reading.
 */
package com.tech.controller;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

// TO run json , pass two parameters i.e "JSONObject" and function name in "sendJson" method as given below:--
// 1- JsonPostRequest pr=new JsonPostRequest();
// 2- pr.sendJson(JSONObject(), functionName);
// 3- String response=pr.sendJson(JSONObject(), functionName); <convert response in string format like this>
public class JsonPostRequest {
	
	/**
	 * Builds and sends the request in the same way as the three-argument doPost below. The caller
	 * supplies httpClient and is responsible for shutting it down.
	 */
	public static InputStream doPost(String mUrl,ArrayList<String[]> formFields,String username,String password,String[] fields,DefaultHttpClient httpClient)
	{
		HttpPost postMethod= new HttpPost(mUrl);
		
		InputStream inputStream=null;
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	     for(int i=0;i<formFields.size();i++)
		   {
			   // Element 0 of each array is the field name and element 1 its value, so every array
			   // needs at least two elements; {"json", text} becomes json=text in the body.
			   nameValuePairs.add(new BasicNameValuePair(formFields.get(i)[0], formFields.get(i)[1]));
		   }
	    try 
	    {
	    	 // If building the entity fails, the stack trace is printed and the POST still goes
	    	 // out, but with no body.
	    	 postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    } 
	    catch (Exception e) {
	    	
			e.printStackTrace();
		}
	    
	    try 
	    {
	    
			 HttpResponse response = httpClient.execute( postMethod );
			 // Any status other than 200 leaves inputStream null, so callers cannot tell a 500
			 // reply from a network failure.
			 if(response.getStatusLine().getStatusCode() == 200)			 
			 inputStream = response.getEntity().getContent();
			 
		} catch (Exception e) 
	{
		 Log.e("Exception", e.getMessage());
	}
	
	  return inputStream;
	}
	
	/**
	 * The fields go out in the order json, then functionName (the text of schObject_method).
	 * Returns null when no 200 body arrives.
	 */
	public String sendJson(JSONObject schObject,JSONObject schObject_method)
	{
			// Stays null unless doPost returns a stream.
			String response=null;
			String jsonText=schObject.toString();
			ArrayList<String[]> m_fields=new ArrayList<String []>();
			String[] jsonField=new String[2];
			jsonField[0]="json";
			jsonField[1]=jsonText;
		
		
			String[] field_method=new String[2];
		    field_method[0]="functionName";
		    // toString gives the object's JSON text, so functionName carries JSON here rather than
		    // a bare name.
		    field_method[1]=schObject_method.toString();
		
		    m_fields.add(jsonField);
		    m_fields.add(field_method);
		 
			DefaultHttpClient httpClient=new DefaultHttpClient();
		  	InputStream is=doPost(APIConstant.URL1, m_fields, httpClient);	
			
		    if(is!=null)
		    {
				response=inputSteamToString(is);
		    }
		    // Runs only after the body has been read, because the stream belongs to a connection
		    // that this manager owns.
		    httpClient.getConnectionManager().shutdown();
			System.out.println("response in json post request class :-"+response);
		    return response;
	}
	
	/**
	 * Works like the overload above, except the name is sent exactly as given, functionName goes
	 * first and json second, and the JSON text is printed before sending.
	 */
	public String sendJson(JSONObject schObject,String methodName)
	{
			String response=null;
			String jsonText=schObject.toString();
			System.out.println("JsonPostRequest.sendJson()----"+jsonText);
			ArrayList<String[]> m_fields=new ArrayList<String []>();
			String[] jsonField=new String[2];
			jsonField[0]="json";
			jsonField[1]=jsonText;
		
		
			String[] functionField=new String[2];
		    functionField[0]="functionName";
		    functionField[1]=methodName;
		
		    m_fields.add(functionField);
		    m_fields.add(jsonField);
			DefaultHttpClient httpClient=new DefaultHttpClient();
		  	InputStream is=doPost(APIConstant.URL1, m_fields, httpClient);	
		    if(is!=null)
		    {
				response=inputSteamToString(is);
		    }
		    httpClient.getConnectionManager().shutdown();
		    return response;
	}
	
	  /**
	   * Encodes each formFields entry as a name=value pair in a URL-encoded form body, executes
	   * the POST on httpClient and returns the response content stream only for status 200. A
	   * failed request is logged and returns null. The caller owns both the returned stream and
	   * the client.
	   */
	  public static InputStream  doPost(String mUrl,ArrayList<String[]> formFields, DefaultHttpClient httpClient)
		{
			HttpPost postMethod= new HttpPost(mUrl);
			InputStream inputStream=null;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		     for(int i=0;i<formFields.size();i++)
			   {
				   nameValuePairs.add(new BasicNameValuePair(formFields.get(i)[0], formFields.get(i)[1]));
			   }
		    try 
		    {  
		    	UrlEncodedFormEntity entity=new UrlEncodedFormEntity(nameValuePairs);
		    	 postMethod.setEntity(entity);
		    } 
		    catch (Exception ex) {
		    
				ex.printStackTrace();
			}
		    
		    try 
		    {
				 HttpResponse response = httpClient.execute( postMethod );
				 if(response.getStatusLine().getStatusCode() == 200)
				 inputStream = response.getEntity().getContent();
			} catch (Exception e) 
		{
			 Log.e("Exception", e.getMessage());
		} 
 
          return inputStream;  

		}
	  
	 /**
	  * Reads to end of stream as UTF-8 in chunks of up to 4028 characters, then closes it. An
	  * IOException part way through returns whatever was read so far. A null stream throws
	  * NullPointerException, which this method does not catch.
	  */
	 public String inputSteamToString(InputStream is)
	 {
			StringBuffer responseInBuffer= new StringBuffer();
			char b []=new char[4028];
			int n;
			try
			{
				InputStreamReader reader=new InputStreamReader(is, "UTF-8");
				while((n= reader.read(b))!=-1)
				{ 
					// Only the n characters just read are appended; a short read of 972 characters
					// adds those 972 and leaves older characters later in b unused.
					responseInBuffer.append(b,0,n);
				}
				reader.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			return responseInBuffer.toString();
	 }
}
