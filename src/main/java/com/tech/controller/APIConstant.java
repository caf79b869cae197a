/*
 * Keeps app-wide static settings: server and image addresses, storage names, a local image path
 * and account identifiers. None of them is final.
 */
package com.tech.controller;

public class APIConstant {

	public static String URL1 = "https://service.example/dev/medassist/v2/enterprise_iphone_api/medassist_api.php";
	public static String PREDATA = "medassit_pre";
	public static String PASSCODEDATA = "medassit_passcvsetting";
	public static String FLURRY_CODE="YOUR_FLURRY_API_KEY";
	
	public static String DEFAULT_COMPANY_NAME = "Example Health Solutions, LLC";
	public static String IMAGESERVERURL = "https://service.example/dev/medassist/images/uploads/adult_imgs/";
	
	public static String StaticResources = "data/data/com.tech.medassist/images/";
	
	public static String googleId = "account@mail.example";
	
	public static String  colorValue;
	/**
	 * CommonMethods.getIsResponseCame overwrites this with the parsed answer from the
	 * canUserSendQuestion request.
	 */
	public static boolean isFeedback = false;
	

}
